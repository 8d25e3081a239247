package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.example.tongxinyuan.application.Constants;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/** The other side: a plain smack client logged in as a seed account, speaking the app's message formats. */
class Peer {
	static final String HOST = Constants.openfireIp;

	final XMPPConnection connection;
	final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
	final String account;

	Peer(String account) throws Exception {
		this.account = account;
		// The third argument is the XMPP service name. It equals the host, so every JID here is
		// built as name@HOST.
		ConnectionConfiguration config = new ConnectionConfiguration(HOST, 5222, HOST);
		// The login goes without SASL and the stream stays unencrypted, matching the server setup
		// the app is tested against.
		config.setSASLAuthenticationEnabled(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		connection = new XMPPConnection(config);
		connection.connect();
		// The listener is registered before login, so messages the server pushes as soon as the
		// session starts still land in the queue.
		connection.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				// The cast always holds because the PacketTypeFilter passes only Message packets.
				messages.add((Message) packet);
			}
		}, new PacketTypeFilter(Message.class));
		// Every seed account uses the same password. The resource is fixed at "Smack".
		connection.login(account, "123456", "Smack");
	}

	/** Sends a chat message with the body to the account, asking for a receipt as the app does. */
	Message chat(String to, String body) {
		return message(to + "@" + HOST, body);
	}

	/** Sends a chat message with the body to the group, asking for a receipt as the app does. */
	Message send(String room, String body) {
		return message(room + "@zkGroupChat." + HOST, body);
	}

	private Message message(String to, String body) {
		Message m = new Message(to, Message.Type.chat);
		m.setBody(body);
		// This is an empty request element in the receipts namespace. The receiving client answers
		// it with a received element carrying this packet's ID.
		m.addExtension(new DefaultPacketExtension("request", "urn:xmpp:receipts"));
		connection.sendPacket(m);
		return m;
	}

	/** Uploads a file to the chat servlet as the app does, then sends its message (type, extra JSON fields). */
	Message send(String to, String type, byte[] data, String flag, String extra) throws Exception {
		// The nanoTime value serves both as the upload's cuid and as the messageId inside the JSON
		// body, so the server record and the chat message carry the same ID.
		String cuid = "" + System.nanoTime();
		String msg = "{\"type\":\"" + type + "\",\"fromUser\":\"" + account + "\",\"messageId\":\"" + cuid + "\",\"info\":\"/sdcard/x" + flag + "\"," + extra + "}";
		// Chat uploads send type "1000" and repeat the message type in file_str. The group variant
		// below sends "10000", an empty file_str and the full room JID as to_username.
		upload(Constants.servletIp, data, "x" + flag, "cuid", cuid, "type", "1000", "msg_str", msg, "file_str", type, "file_name", "x" + flag,
				"from_username", account, "to_username", to, "file_flag", flag);
		return chat(to, msg);
	}

	/** Uploads a file to the chat servlet as the app does, then sends its group message (type, extra JSON fields). */
	void upload(String room, String type, byte[] data, String flag, String extra) throws Exception {
		String cuid = "" + System.nanoTime();
		String msg = "{\"type\":\"" + type + "\",\"fromUser\":\"" + account + "\",\"messageId\":\"" + cuid + "\",\"info\":\"/sdcard/x" + flag + "\"," + extra + "}";
		upload(Constants.servletIp, data, "x" + flag, "cuid", cuid, "type", "10000", "msg_str", msg, "file_str", "", "file_name", "x" + flag,
				"from_username", account, "to_username", room + "@zkGroupChat." + HOST, "file_flag", flag);
		send(room, msg);
	}

	/** A multipart POST with the file part "file" and the text fields (name, value, …). */
	static void upload(String url, byte[] data, String fileName, String... fields) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
		try (OutputStream out = c.getOutputStream()) {
			// Fields come in name, value pairs. An odd count throws ArrayIndexOutOfBoundsException
			// on the last name.
			for (int i = 0; i < fields.length; i += 2) {
				// Values are written unescaped, so no value may contain the boundary text or the
				// body breaks.
				out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
			}
			out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(data);
			out.write("\r\n--b0undary--\r\n".getBytes("UTF-8"));
		}
		// Reading the response code ends the request after the body stream has closed. Any status
		// other than 200 fails the test.
		assertEquals(200, c.getResponseCode());
	}

	/** Sends the account a normal message with an empty extension element of the namespace (a notice) and the body. */
	void notice(String to, String namespace, String element, String body) {
		Message m = new Message(to + "@" + HOST, Message.Type.normal);
		m.addExtension(new DefaultPacketExtension(element, namespace));
		m.setBody(body);
		connection.sendPacket(m);
	}

	/** Dissolves the group as its owner's app does: the room's name, <deleteroom xmlns='zk:txy:room'/>. */
	void dissolve(String room, String name) {
		Message m = new Message(room + "@zkGroupChat." + HOST, Message.Type.chat);
		m.setBody(name);
		m.addExtension(new DefaultPacketExtension("deleteroom", "zk:txy:room"));
		connection.sendPacket(m);
	}

	/** Acknowledges a message as the app's receipt manager does. */
	void receipt(Message m) {
		// The reply goes to the full sender JID, resource included.
		Message r = new Message(m.getFrom(), Message.Type.normal);
		r.addExtension(new PacketExtension() {
			public String getElementName() {
				return "received";
			}

			public String getNamespace() {
				return "urn:xmpp:receipts";
			}

			public String toXML() {
				// The id must equal the acknowledged message's packet ID, or the sender cannot
				// match the receipt to its message.
				return "<received xmlns='urn:xmpp:receipts' id='" + m.getPacketID() + "'/>";
			}
		});
		connection.sendPacket(r);
	}
}
