package txy.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * GET /txy/page/<name>: the web pages the app opens in its WebView.
 *   help              the "page" row NAME=help (AboutActivity, Constants.helpurl)
 *   baby?id=<acct>    the "page" row NAME=baby, greeting the user, then the parenting articles (table article:
 *                     CUID, TITLE, CONTENT) (育儿知识, Constants.baby)
 *   <name>            any other "page" row (the ads' pages)
 *   mall?account=<a>&sign=<hex sha1(a + password)>   points mall (Constants.mallurl + SoapHeader.decode): the sign
 *                     is checked against the account's current password; shows the user's CREDIT.
 */
public class Pages {

	static void handle(HttpExchange ex) throws Exception {
		String name = ex.getRequestURI().getPath().substring("/txy/page/".length());
		Map<String, String> q = Uploads.form(ex.getRequestURI().getRawQuery());
		String title, body;
		synchronized (Store.class) {
			Map<String, String> page = Store.first("page", "NAME", name);
			Map<String, String> user = Store.first("user", "USERNAME", "mall".equals(name) ? q.getOrDefault("account", "") : q.getOrDefault("id", ""));
			if ("mall".equals(name)) {
				String pw = user == null ? null : Accounts.password(user.get("USERNAME"));
				boolean ok = pw != null && sha1(user.get("USERNAME") + pw).equals(q.get("sign"));
				title = "积分商城";
				body = ok ? "<p>welcome " + Soap.escape(user.get("NAME")) + ", credits " + user.get("CREDIT") + "</p>" : "<p>sign-in failed</p>";
			} else if (page != null) {
				title = page.get("TITLE");
				body = ("baby".equals(name) && user != null ? "<p>" + Soap.escape(user.get("NAME")) + "，您好</p>" : "") + page.get("CONTENT");
				if ("baby".equals(name)) {
					for (Map<String, String> a : Store.select("article")) body += "<h4>" + Soap.escape(a.get("TITLE")) + "</h4>" + a.get("CONTENT");
				}
			} else {
				Main.send(ex, 404, "text/plain", "no such page");
				return;
			}
		}
		Main.send(ex, 200, "text/html;charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Soap.escape(title)
				+ "</title></head><body><h3>" + Soap.escape(title) + "</h3>" + body + "</body></html>");
	}

	static String sha1(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
