package txy.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * TxyMucroom: the group chats' members, and the group-chat component zkgroupchat.<host>. A group is a room of
 * prosody's MUC (conference.<host>), made by the app's GroupAddActivity, which then stores its members here; nobody
 * joins the MUC room: messages go to <roomId>@zkGroupChat.<host> and this component hands each to the members.
 * Tables (see UserinfoService): room (NAME = room id, NATURALNAME, CREATEUSER, TENANT_ID, CREATE_TIME) and
 * room_member (ROOM, USERNAME, NICKNAME, IS_ADMIN, IS_FORBIDDEN, FAQENTRY = the member's reminder mode: 1 notify,
 * 2 silent, 3 blocked). The app names rooms by bare id or <id>@<service>, users by user@host.
 */
public class GroupChatService {

	private static final Map<String, CompletableFuture<String>> replies = new ConcurrentHashMap<String, CompletableFuture<String>>();
	private static final ExecutorService messages = Executors.newSingleThreadExecutor();

	static void register() {
		// GroupAddActivity (the new room, the creator last in userjid) and GroupListPersonActivity (invited members).
		// A new room takes its name from the MUC room; a room the MUC does not have is refused.
		Services.add("TxyMucroom", "insertRoomMemberService", p -> {
			String room = local(p.get("roomjid"));
			List<String> users = new ArrayList<String>();
			for (String jid : UserinfoService.split(p.get("userjid"))) users.add(local(jid));
			if (Store.first("room", "NAME", room) == null) {
				String name = roomName(room);
				Map<String, String> creator = users.isEmpty() ? null : Store.first("user", "USERNAME", users.get(users.size() - 1));
				if (name == null || creator == null) return Services.fail("001", "no such room");
				Store.insert("room", "NAME", room, "NATURALNAME", name, "CREATEUSER", creator.get("USERNAME"), "TENANT_ID",
						creator.get("TENANT_ID"), "CREATE_TIME", Store.now());
			}
			int n = 0;
			for (String user : users) {
				Map<String, String> u = Store.first("user", "USERNAME", user);
				if (u == null || Store.first("room_member", "ROOM", room, "USERNAME", user) != null) continue;
				Store.insert("room_member", "ROOM", room, "USERNAME", user, "NICKNAME", u.get("NAME"), "IS_ADMIN", "0", "IS_FORBIDDEN", "0",
						"FAQENTRY", "1");
				n++;
			}
			return Services.ok().with("insertRoomMember", Services.colnum(n));
		});

		Services.add("TxyMucroom", "selectRoomByUserService", p -> Services.ok().with("selectRoomByUser", UserinfoService.rooms(local(p.get("userjid")))));

		// The room (CREATEUSERJID) and its members (≠: under selectRoomUserByName); arg4 "tenantId=<id>".
		Services.add("TxyMucroom", "selectRoomByNameService", p -> {
			String room = local(p.get("roomjid"));
			List<Map<String, String>> rooms = new ArrayList<Map<String, String>>(), members = new ArrayList<Map<String, String>>();
			Map<String, String> r = Store.first("room", "NAME", room, "TENANT_ID", Params.parse(p.arg4).get("tenantId"));
			if (r != null) {
				rooms.addAll(Services.rows("NAME", room, "NATURALNAME", r.get("NATURALNAME"), "CREATEUSERJID", UserinfoService.jid(r.get("CREATEUSER"))));
				for (Map<String, String> m : Store.select("room_member", "ROOM", room)) {
					members.addAll(Services.rows("JID", UserinfoService.jid(m.get("USERNAME")), "NICKNAME", m.get("NICKNAME"), "IS_ADMIN",
							m.get("IS_ADMIN"), "IS_FORBIDDEN", m.get("IS_FORBIDDEN")));
				}
			}
			return Services.ok().with("selectRoomByName", rooms).with("selectRoomUserByName", members);
		});

		// The app splits this reply on "-": it holds none.
		Services.write("TxyMucroom", "deleteRoomMemberService", p -> Store.delete("room_member", "ROOM", local(p.get("roomjid")), "USERNAME", local(p.get("userjid"))));
		Services.write("TxyMucroom", "leaveRoomService", p -> Store.delete("room_member", "ROOM", local(p.get("roomjid")), "USERNAME", local(p.get("userjid"))));
		Services.write("TxyMucroom", "setRoomAdminService", p -> member(p, "IS_ADMIN", p.get("isAdmin")));
		Services.write("TxyMucroom", "setRoomForbiddenService", p -> member(p, "IS_FORBIDDEN", p.get("isForbidden")));
		Services.write("TxyMucroom", "roomMsgSetService", p -> member(p, "FAQENTRY", p.get("msgconf")));
		Services.write("TxyMucroom", "deleteRoomByNameService", p -> dissolve(local(p.get("roomjid"))));

		XmppComponent.listener = GroupChatService::stanza;
	}

	/** Sets a column of the member's row; 1 when the member exists. */
	private static int member(Params p, String column, String value) {
		return Store.update("room_member", new String[] { column, value }, "ROOM", local(p.get("roomjid")), "USERNAME", local(p.get("userjid")));
	}

	/** Removes the room and its members. */
	private static int dissolve(String room) {
		Store.delete("room_member", "ROOM", room);
		return Store.delete("room", "NAME", room);
	}

	/** "a@b/c" -> "a" */
	private static String local(String jid) {
		return jid.replaceFirst("@.*", "");
	}

	/** The MUC room's name (its disco#info identity), or null when the MUC has no such room. */
	private static String roomName(String room) throws Exception {
		String id = "disco" + Store.newId();
		CompletableFuture<String> reply = new CompletableFuture<String>();
		replies.put(id, reply);
		try {
			Main.component.send("<iq type='get' id='" + id + "' from='" + Main.component.domain + "' to='" + room + "@conference." + Main.host
					+ "'><query xmlns='http://jabber.org/protocol/disco#info'/></iq>");
			Element iq = InfoService.parse(reply.get(5, TimeUnit.SECONDS));
			if (iq == null || !"result".equals(iq.getAttribute("type"))) return null;
			org.w3c.dom.NodeList ids = iq.getElementsByTagNameNS("*", "identity");
			for (int i = 0; i < ids.getLength(); i++) {
				Element e = (Element) ids.item(i);
				if ("conference".equals(e.getAttribute("category"))) return e.getAttribute("name").isEmpty() ? room : e.getAttribute("name");
			}
			return null;
		} catch (java.util.concurrent.TimeoutException e) {
			return null;
		} finally {
			replies.remove(id);
		}
	}

	/** What prosody routes to the component: answers to its queries, and the messages to the groups. */
	private static void stanza(String xml) {
		if (xml.startsWith("<iq")) {
			Matcher id = Pattern.compile("\\sid=['\"]([^'\"]*)['\"]").matcher(xml);
			CompletableFuture<String> reply = id.find() ? replies.get(id.group(1)) : null;
			if (reply != null) reply.complete(xml);
		} else if (xml.startsWith("<message")) {
			messages.execute(() -> {
				try {
					synchronized (Store.class) {
						message(xml);
					}
				} catch (Exception e) {
					Main.log("group message failed: " + xml);
					e.printStackTrace(System.out);
				}
			});
		}
	}

	/**
	 * A member's message to <roomId>@zkgroupchat.<host> goes to every other member, from the sender, with the subject
	 * {"roomId","roomName","createUserJid"} that marks it a group message for the receivers. The owner's dissolve
	 * message (<deleteroom xmlns='zk:txy:room'/>) goes to every member, the owner too, and removes the room. A muted
	 * member's or a non-member's message is refused: the sender gets a normal message whose body starts
	 * "PacketRejectedException" (the app ignores such bodies).
	 */
	private static void message(String xml) {
		Element m = InfoService.parse(xml);
		if (m == null || "error".equals(m.getAttribute("type"))) return;
		String from = m.getAttribute("from"), to = m.getAttribute("to"), room = local(to), sender = local(from);
		Map<String, String> r = Store.first("room", "NAME", room);
		Map<String, String> member = Store.first("room_member", "ROOM", room, "USERNAME", sender);
		boolean dissolve = InfoService.has(m, "zk:txy:room");
		String refusal = r == null || member == null ? "not a member of the group" : dissolve && !sender.equals(r.get("CREATEUSER"))
				? "only the group's owner dissolves it" : !dissolve && "1".equals(member.get("IS_FORBIDDEN")) ? "muted in the group" : null;
		if (refusal != null) {
			Main.component.send("<message type=\"normal\" id=\"" + Soap.escape(m.getAttribute("id")) + "\" from=\"" + Soap.escape(to) + "\" to=\""
					+ Soap.escape(from) + "\"><body>PacketRejectedException: " + refusal + "</body></message>");
			Main.log("group " + room + ": refused " + from + " (" + refusal + ")");
			return;
		}
		Map<String, String> subject = new LinkedHashMap<String, String>();
		subject.put("roomId", room);
		subject.put("roomName", r.get("NATURALNAME"));
		subject.put("createUserJid", UserinfoService.jid(r.get("CREATEUSER")));
		String inner = xml.endsWith("/>") ? "" : xml.substring(xml.indexOf('>') + 1, xml.lastIndexOf("</"));
		for (Map<String, String> to1 : Store.select("room_member", "ROOM", room)) {
			if (!dissolve && to1.get("USERNAME").equals(sender)) continue;
			Main.component.send("<message type=\"chat\" id=\"" + Soap.escape(m.getAttribute("id")) + "\" from=\"" + Soap.escape(from) + "\" to=\""
					+ UserinfoService.jid(to1.get("USERNAME")) + "\"><subject>" + Soap.escape(Json.write(subject)) + "</subject>" + inner + "</message>");
		}
		if (dissolve) dissolve(room);
		Main.log("group " + room + ": " + (dissolve ? "dissolved by " : "message from ") + from);
	}
}
