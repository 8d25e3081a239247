package txy.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * TxyInfo: news, notices and the offline messages. Table offline (filled by prosody's mod_txy_offline through
 * /internal/offline): TO (user name), CREATE_TIME, STANZA (the <message> with a jabber:x:delay stamp), MESSAGEID.
 */
public class InfoService {

	static void register() {
		// MainActivity.getOfflineMassage after log-in: the user's offline stanzas sorted the way the app stores them:
		//   listOfflineMsg     type chat with a body: one-to-one and group chat (also a dissolved group's notice)
		//   listOfflineAttMsg  a zk:system:info notice (智慧接送, pick-up)
		//   listOfflineSysMsg  a zk:txySysInfo:info notice (系统通知)
		//   listOfflineInfo    any other message with a body: news and notices (body JSON with infoType), workflow notices
		// Stanzas of none of these (receipts, …) are only handed back for deleting. listOfflineMsgIds[0].MESSAGEID is
		// the comma list of every stanza's MESSAGEID (delOfflineMsgService's idStr); getInfoNum[0].NUM1..NUM5 count
		// the offline news and notices of info types 1010..1014.
		Services.add("TxyInfo", "listOfflineMsgService", p -> {
			List<Map<String, String>> msg = new ArrayList<Map<String, String>>(), info = new ArrayList<Map<String, String>>(),
					att = new ArrayList<Map<String, String>>(), sys = new ArrayList<Map<String, String>>();
			int[] num = new int[5];
			StringBuilder ids = new StringBuilder();
			for (Map<String, String> row : Store.select("offline", "TO", p.get("username"))) {
				ids.append(ids.length() == 0 ? "" : ",").append(row.get("MESSAGEID"));
				Element m = parse(row.get("STANZA"));
				if (m == null) continue;
				List<Map<String, String>> out = has(m, "zk:system:info") ? att : has(m, "zk:txySysInfo:info") ? sys
						: m.getElementsByTagNameNS("*", "body").getLength() == 0 ? null : "chat".equals(m.getAttribute("type")) ? msg : info;
				if (out == null) continue;
				out.addAll(Services.rows("CREATE_TIME", row.get("CREATE_TIME"), "STANZA", row.get("STANZA"), "MESSAGEID", row.get("MESSAGEID")));
				if (out == info) {
					int type = infoType(m.getElementsByTagNameNS("*", "body").item(0).getTextContent());
					if (type >= 1010 && type <= 1014) num[type - 1010]++;
				}
			}
			return Services.ok().with("listOfflineMsg", msg).with("listOfflineInfo", info).with("listOfflineAttMsg", att)
					.with("listOfflineSysMsg", sys)
					.with("listOfflineMsgIds", ids.length() == 0 ? new ArrayList<Object>() : Services.rows("MESSAGEID", ids.toString()))
					.with("getInfoNum", Services.rows("NUM1", "" + num[0], "NUM2", "" + num[1], "NUM3", "" + num[2], "NUM4", "" + num[3], "NUM5", "" + num[4]));
		});

		// After storing them, the app deletes the listed stanzas: idStr = listOfflineMsgIds[0].MESSAGEID.
		Services.write("TxyInfo", "delOfflineMsgService", p -> {
			int n = 0;
			for (String id : p.get("idStr").split(",")) n += Store.delete("offline", "TO", p.get("username"), "MESSAGEID", id);
			return n;
		});
	}

	/** The stanza's root element, or null when it is no XML. */
	static Element parse(String stanza) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(stanza.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			Main.log("offline stanza is no XML: " + stanza);
			return null;
		}
	}

	/** Whether the message carries an element of the namespace. */
	static boolean has(Element m, String namespace) {
		return m.getElementsByTagNameNS(namespace, "*").getLength() > 0;
	}

	/** The infoType of a news/notice body JSON, or 0. */
	@SuppressWarnings("unchecked")
	static int infoType(String body) {
		try {
			Object type = ((Map<String, Object>) Json.parse(body)).get("infoType");
			return type == null ? 0 : Integer.parseInt(type.toString());
		} catch (Exception e) {
			return 0;
		}
	}
}
