package txy.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * txyUserinfo: log-in and the account. Tables: user (USERNAME, NAME, TYPE 1010 staff / 1012 parent, TENANT_ID,
 * MOBILE, IMEI, ISAD, ISAPP, ORG_IDS comma list for staff, POSITION, ROLE_ID, GROUPNAME = contact group, NO_BUTTONS,
 * NO_QUNLIAO, NO_PARENTS), org, school, student, family (parent USERNAME, child CUID, PTITLE), role_menu
 * (ROLE_ID, NODE_ID), room and room_member; the password is prosody's (Accounts). A user row without IMEI, ISAD or
 * NO_* answers "" (no device lock) and "0".
 */
public class UserinfoService {

	static void register() {
		// LoginInterface (log-in screen) and ChatService.getUserInfo (auto-login): everything the app keeps about the
		// user. A wrong password gives an empty selectUserInfo; a user without an org an empty selectOrgInfo.
		Services.add("txyUserinfo", "selectLoginInfoService", p -> {
			String username = p.get("username");
			Map<String, String> user = Store.first("user", "USERNAME", username);
			String password = Accounts.password(username);
			if (user == null || password == null || !password.equals(p.get("password"))) {
				return Services.ok().with("selectUserInfo", new ArrayList<Object>());
			}
			boolean parent = "1012".equals(user.get("TYPE"));
			Services.Reply reply = Services.ok()
					.with("selectUserInfo", Services.rows("USERNAME", username, "NAME", user.get("NAME"), "TYPE", user.get("TYPE"),
							"TENANT_ID", user.get("TENANT_ID"), "MOBILE", user.get("MOBILE"), "IMEI", user.getOrDefault("IMEI", ""),
							"ISAD", user.getOrDefault("ISAD", "0"), "NO_BUTTONS", user.getOrDefault("NO_BUTTONS", "0"),
							"NO_QUNLIAO", user.getOrDefault("NO_QUNLIAO", "0"), "NO_PARENTS", user.getOrDefault("NO_PARENTS", "0")))
					.with("selectOrgInfo", orgInfo(user, parent))
					.with("selectSchoolInfo", schoolInfo(user.get("TENANT_ID")))
					.with("listContactList", contacts(user.get("TENANT_ID")))
					.with("selectRoomByUser", rooms(username));
			if (parent) {
				return reply.with("selectChildrenInfo", children(username));
			}
			return reply.with("selectPositionInfo", Services.rows("POSITION", user.get("POSITION")))
					.with("selectMenuInfo", menu(user.get("ROLE_ID")))
					.with("listChildOrg", childOrgs(user.get("ORG_IDS")));
		});
	}

	/** A parent's orgs are the children's classes, a staff member's the orgs of ORG_IDS: [{ORG_ID, ORG_NAME}]. */
	static List<Map<String, String>> orgInfo(Map<String, String> user, boolean parent) {
		List<String> ids = new ArrayList<String>();
		if (parent) {
			for (Map<String, String> c : children(user.get("USERNAME"))) {
				if (!ids.contains(c.get("CHILDORG"))) ids.add(c.get("CHILDORG"));
			}
		} else {
			ids.addAll(split(user.get("ORG_IDS")));
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String id : ids) {
			Map<String, String> org = Store.first("org", "ORG_ID", id);
			if (org != null) rows.addAll(Services.rows("ORG_ID", id, "ORG_NAME", org.get("ORG_NAME")));
		}
		return rows;
	}

	/** The tenant's schools: name, id, position (JD longitude, WD latitude) and the pick-up windows ST1-ST2, ET1-ET2. */
	static List<Map<String, String>> schoolInfo(String tenantId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : Store.select("school", "TENANT_ID", tenantId)) {
			rows.addAll(Services.rows("SCHOOL_NAME", s.get("SCHOOL_NAME"), "SCHOOL_ID", s.get("SCHOOL_ID"), "WD", s.get("WD"),
					"JD", s.get("JD"), "ST1", s.get("ST1"), "ST2", s.get("ST2"), "ET1", s.get("ET1"), "ET2", s.get("ET2")));
		}
		return rows;
	}

	/** The address book: every user of the tenant (the same people as the roster), grouped by GROUPNAME. */
	static List<Map<String, String>> contacts(String tenantId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> u : Store.select("user", "TENANT_ID", tenantId)) {
			rows.addAll(Services.rows("GROUPNAME", u.get("GROUPNAME"), "NAME", u.get("NAME"), "MOBILE", u.get("MOBILE"),
					"TYPE", u.get("TYPE"), "ISAPP", u.get("ISAPP"), "POSITION", u.get("POSITION"), "OPERATOR_ID", u.get("USERNAME")));
		}
		return rows;
	}

	/** The group chats the user belongs to, each with all its members: NAME is the room id, JIDs are user@host. */
	static List<Map<String, Object>> rooms(String username) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, String> m : Store.select("room_member", "USERNAME", username)) {
			Map<String, String> room = Store.first("room", "NAME", m.get("ROOM"));
			if (room == null) continue;
			List<Map<String, String>> members = new ArrayList<Map<String, String>>();
			for (Map<String, String> rm : Store.select("room_member", "ROOM", room.get("NAME"))) {
				members.addAll(Services.rows("JID", jid(rm.get("USERNAME")), "NICKNAME", rm.get("NICKNAME"), "FAQENTRY", rm.get("FAQENTRY")));
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("NAME", room.get("NAME"));
			row.put("NATURALNAME", room.get("NATURALNAME"));
			row.put("CREATEUSERJID", jid(room.get("CREATEUSER")));
			row.put("ROOM_MEMBER", members);
			rows.add(row);
		}
		return rows;
	}

	/** A parent's children: [{SNAME, SNUMBER, CHILDORGNAME, CHILDORG, CUID, PTITLE}]. */
	static List<Map<String, String>> children(String username) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : Store.select("family", "USERNAME", username)) {
			Map<String, String> s = Store.first("student", "CUID", f.get("CUID"));
			if (s == null) continue;
			rows.addAll(Services.rows("SNAME", s.get("SNAME"), "SNUMBER", s.get("SNUMBER"), "CHILDORGNAME",
					ChildService.orgName(s.get("CHILDORG")), "CHILDORG", s.get("CHILDORG"), "CUID", s.get("CUID"), "PTITLE", f.get("PTITLE")));
		}
		return rows;
	}

	/** The role's menu nodes (pref RoleMenu): [{NODE_ID, NODE_NAME}]. */
	static List<Map<String, String>> menu(String roleId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : Store.select("role_menu", "ROLE_ID", roleId)) {
			rows.addAll(Services.rows("NODE_ID", m.get("NODE_ID"), "NODE_NAME", m.get("NODE_NAME")));
		}
		return rows;
	}

	/** The orgs of ORG_IDS and every org below them (table GRADE): [{ORGID, ORGTYPE, ORGNAME, PARENTORGID}]. */
	static List<Map<String, String>> childOrgs(String orgIds) {
		List<String> ids = new ArrayList<String>(split(orgIds));
		for (int i = 0; i < ids.size(); i++) {
			for (Map<String, String> o : Store.select("org", "PARENTORGID", ids.get(i))) {
				if (!ids.contains(o.get("ORG_ID"))) ids.add(o.get("ORG_ID"));
			}
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String id : ids) {
			Map<String, String> o = Store.first("org", "ORG_ID", id);
			if (o != null) {
				rows.addAll(Services.rows("ORGID", id, "ORGTYPE", o.get("ORGTYPE"), "ORGNAME", o.get("ORG_NAME"), "PARENTORGID", o.get("PARENTORGID")));
			}
		}
		return rows;
	}

	/** A user's bare JID. */
	static String jid(String username) {
		return username + "@" + Main.host;
	}

	/** "a,b" -> [a, b]; "" -> []. */
	static List<String> split(String list) {
		return list == null || list.isEmpty() ? new ArrayList<String>() : Arrays.asList(list.split(","));
	}
}
