/*
 * Static helpers that send chat, system and group-control messages and read or write one custom
 * vCard field over XMPP. Some use XmppConnection.getConnection and others take the connection as a
 * parameter. Each catch calls ProjectApplication.connectAndLogin and prints the error rather than
 * rethrowing it. Only the vCard methods report failure, returning null or false.
 */
package com.example.tongxinyuan.xmpp;

import android.content.Context;

import com.example.tongxinyuan.application.ProjectApplication;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

public class XmppService {

	/**
	 * 给某个好友发送消息
	 * @param friendJID     好友jid
	 * @param msgBody       消息内容
	 */
	public static void sendChatMessage(String friendJID, String msgBody,String mid,Context context) {
		try {
			Message message = new Message(friendJID, Message.Type.chat);
			// Adds a receipt request so the recipient's client sends back a receipt that
			// references this packet id.
			DeliveryReceiptManager.addDeliveryReceiptRequest(message);
			// Using the caller's mid as the packet id lets the later receipt be matched to the
			// message the caller stored.
			message.setPacketID(mid);
			message.setBody(msgBody);
			XMPPConnection connection = XmppConnection.getConnection();
			// With no connection the message is dropped silently and no reconnect is started.
			if(connection != null) {
				connection.sendPacket(message);
			}
		} catch (Exception e) {
			//还没有登录时
			ProjectApplication.connectAndLogin();	
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取具体vCard名片
	 * @param connection
	 * @param jidString
	 * @return
	 */
	public static String getVCard(XMPPConnection connection, String jidString) {
		try {
			VCard vCard = new VCard();
			vCard.load(connection,jidString);
			// Returns null both when the card lacks this field and, via the catch, when loading
			// fails.
			String status = vCard.getField("ZK_OFMODEL");
			return status;
		} catch (XMPPException e) {
			// 如果账号没有登录或者网络去请求个人信息失败，就会抛出异常，
			ProjectApplication.connectAndLogin();	
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 设置vCard
	 * @param connection
	 * @param staus
	 * @return
	 */
	public static boolean setVCard(XMPPConnection connection, String staus) {
		try {
			// The card saved holds only this field, because nothing is loaded into it before save.
			VCard vCard = new VCard();
			vCard.setField("ZK_OFMODEL", staus); // 扩展字段
			vCard.save(connection);
			return true;
		} catch (XMPPException e) {
			//当登录过期时
			ProjectApplication.connectAndLogin();	
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * 群聊发送解散群信息
	 * @param connection
	 * @param message
	 */
	public static void sendDleteGroupMessage(XMPPConnection connection,Message message) {
		// A null connection throws here, and the catch treats that the same as a send failure.
		try {
			DeliveryReceiptManager.addDeliveryReceiptRequest(message);
			connection.sendPacket(message);
		} catch (Exception e) {
			//还没有登录时
			ProjectApplication.connectAndLogin();	
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 发送系统消息
	 * @param friendJID
	 * @param msgBody
	 */
	public static void sendSystemMessage(String friendJID, String msgBody) {
		try {
			// No type is given, so the message uses Smack's default normal type rather than chat.
			Message message = new Message(friendJID);
			DeliveryReceiptManager.addDeliveryReceiptRequest(message);
			// The element name and namespace returned here must match the XML in toXML for the
			// notice to be written and parsed consistently.
			message.addExtension(new PacketExtension() {
				
				@Override
				public String toXML() {
					return "<notice xmlns=\"zk:system:info\"/>";
				}
				
				@Override
				public String getNamespace() {
					return "zk:system:info";
				}
				
				@Override
				public String getElementName() {
					return "notice";
				}
			});
			message.setBody(msgBody);
			XMPPConnection connection = XmppConnection.getConnection();
			if(connection != null) {
				connection.sendPacket(message);
			}
		} catch (Exception e) {
			ProjectApplication.connectAndLogin();	
			e.printStackTrace();
		}
	}
	
	/**
	 * 群聊成员禁言
	 * @param friendJID
	 * @param msgBody
	 */
	public static void sendGagMessage(String friendJID, String msgBody) {
		try {
			// Unlike the other send methods, no delivery receipt is requested for this message.
			Message message = new Message(friendJID);
			message.addExtension(new PacketExtension() {
				
				@Override
				public String toXML() {
					return "<gag xmlns=\"zk:mucroom:gag\"/>";
				}
				
				@Override
				public String getNamespace() {
					return "zk:mucroom:gag";
				}
				
				@Override
				public String getElementName() {
					return "gag";
				}
			});
			message.setBody(msgBody);
			XMPPConnection connection = XmppConnection.getConnection();
			if(connection != null) {
				connection.sendPacket(message);
			}
		} catch (Exception e) {
			//还没有登录时
			ProjectApplication.connectAndLogin();	
			e.printStackTrace();
		}
	}
	
}
