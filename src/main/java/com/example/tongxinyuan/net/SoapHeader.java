/*
 * Builds the account header that goes with each SOAP call, and a signed, URL-encoded login string
 * for the points mall.
 */
package com.example.tongxinyuan.net;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * SOAP 请求头和积分商城的登录串
 */
public class SoapHeader {

	private static final String NAMESPACE = "http://agent.service.example/";

	/**
	 * 请求头: <AuthHeader><account>账号</account></AuthHeader>
	 */
	public static Element[] getElement(String account) {
		Element header = new Element().createElement(NAMESPACE, "AuthHeader");
		Element acc = new Element().createElement(NAMESPACE, "account");
		// The account goes in as plain text inside the account element.
		acc.addChild(Node.TEXT, account);
		header.addChild(Node.ELEMENT, acc);
		return new Element[] { header };
	}

	/**
	 * 商城登录串(URL编码): account=账号&sign=sha1(账号+密码)的十六进制
	 */
	public static String decode(String account, String password) throws Exception {
		// SHA-1 gives 20 bytes, so the sign is always 40 hex characters.
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(
				(account + password).getBytes("utf-8"));
		StringBuilder sign = new StringBuilder();
		for (byte b : digest) {
			// The & 0xff with %02x keeps a leading zero, so the byte 0x0a prints as "0a".
			sign.append(String.format("%02x", b & 0xff));
		}
		// The whole string is encoded, so its "=" and "&" become %3D and %26.
		return URLEncoder.encode("account=" + account + "&sign=" + sign, "utf-8");
	}
}
