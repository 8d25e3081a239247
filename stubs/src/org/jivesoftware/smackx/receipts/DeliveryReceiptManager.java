// Stand-in for the patched aSmack build's DeliveryReceiptManager: XEP-0184 receipts on smack 3.2.1.
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

public class DeliveryReceiptManager {

	static {
		ProviderManager.getInstance().addExtensionProvider("received", DeliveryReceipt.NAMESPACE,
				new DeliveryReceipt.Provider());
	}

	private XMPPConnection connection;

	private DeliveryReceiptManager(XMPPConnection connection) {
		this.connection = connection;
	}

	/**
	 * Each call builds another manager, and each enableAutoReceipts call adds another listener, so
	 * one connection can send duplicate receipts; Smack keeps one manager per connection, and its
	 * enableAutoReceipts only sets a flag.
	 */
	public static DeliveryReceiptManager getInstanceFor(XMPPConnection connection) {
		return new DeliveryReceiptManager(connection);
	}

	/** 收到带回执请求的消息时自动回执：<message to=发送者><received id=原消息id/></message>（smack 的 disconnect() 会去掉监听器，连接重新连上时再加上） */
	public void enableAutoReceipts() {
		final PacketListener receipts = new PacketListener() {
			public void processPacket(Packet packet) {
				Message received = new Message(packet.getFrom(), Message.Type.normal);
				received.addExtension(new DeliveryReceipt(packet.getPacketID()));
				connection.sendPacket(received);
			}
		};
		final PacketFilter filter = new PacketExtensionFilter("request", DeliveryReceipt.NAMESPACE);
		connection.addPacketListener(receipts, filter);
		Connection.addConnectionCreationListener(new ConnectionCreationListener() {
			public void connectionCreated(Connection created) {
				if (created == connection) connection.addPacketListener(receipts, filter);
			}
		});
	}

	/** 给消息加上回执请求 <request xmlns='urn:xmpp:receipts'/> */
	public static void addDeliveryReceiptRequest(Message message) {
		message.addExtension(new DefaultPacketExtension("request", DeliveryReceipt.NAMESPACE));
	}
}
