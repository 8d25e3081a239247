// Stand-in for the patched aSmack build's DeliveryReceipt: the XEP-0184 <received/> extension.
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class DeliveryReceipt implements PacketExtension {
	public static final String NAMESPACE = "urn:xmpp:receipts";

	private String id;

	public DeliveryReceipt(String id) {
		this.id = id;
	}

	/** 被回执的消息的id */
	public String getId() {
		return id;
	}

	public String getElementName() {
		return "received";
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public String toXML() {
		return "<received xmlns='" + NAMESPACE + "' id='" + StringUtils.escapeForXML(id) + "'/>";
	}

	public static class Provider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			return new DeliveryReceipt(parser.getAttributeValue("", "id"));
		}
	}
}
