package txy.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The account: SMS codes, device lock, change of login number, password reset, parent details and family members.
 * Tables: user (IMEI = the locked device, "" = no lock; BIRTHDAY, DES3 e-mail, ADDRESS, WORKUNIT, COLUMN_22 first
 * contact 1/0), family (USERNAME, CUID, PTITLE) and sms (TO, TEXT, CREATE_TIME): every text the stand-in "sends" to a
 * phone number (tests read them with POST /admin/rows?table=sms&TO=<number>). The password is prosody's (Accounts).
 */
public class AccountService {

	private static final SecureRandom random = new SecureRandom();

	static void register() {
		// LoginLockActivity, VerificationActivity, CloseLockActivity, ForgotPasswordActivity, RecivieSmsActivity
		// (getVcode), AccountVerificationActivity (getMessage): a new code per request, sent by SMS to the account's
		// mobile (to the number itself when it is no account's) and returned for the app to compare.
		for (String method : new String[] { "getVcodeService", "getMessageService" }) {
			Services.add("TxyCommon", method, p -> {
				Map<String, String> user = Store.first("user", "USERNAME", p.get("operatorId"));
				String code = String.format("%06d", random.nextInt(1000000));
				sms(user == null ? p.get("operatorId") : user.get("MOBILE"), code);
				return Services.ok().with("getVcode", Services.rows("VCODE", code));
			});
		}

		// AccountVerificationActivity: the login moves to the new number (password, roster, children, group chats).
		Services.add("TxyCommon", "modifyAccountService", p -> {
			String from = p.get("oldOperatorId"), to = p.get("newOperatorId");
			Map<String, String> user = Store.first("user", "USERNAME", from);
			if (user == null || to.isEmpty() || Store.first("user", "USERNAME", to) != null) {
				return Services.ok().with("insertOfuser", Services.colnum(0));
			}
			Accounts.rename(from, to);
			user.put("USERNAME", to);
			user.put("MOBILE", to);
			Store.update("family", new String[] { "USERNAME", to }, "USERNAME", from);
			Store.update("room_member", new String[] { "USERNAME", to }, "USERNAME", from);
			Store.update("room", new String[] { "CREATEUSER", to }, "CREATEUSER", from);
			rosters(user.get("TENANT_ID"));
			return Services.ok().with("insertOfuser", Services.colnum(1));
		});

		// ParentsPerfectInformationActivity: the parent's details.
		Services.query("TxyCommon", "selectUserDetailService", p -> {
			Map<String, String> u = Store.first("user", "USERNAME", p.get("operatorId"));
			if (u == null) return new ArrayList<Map<String, String>>();
			return Services.rows("BIRTHDAY", u.getOrDefault("BIRTHDAY", ""), "DES3", u.getOrDefault("DES3", ""), "ADDRESS",
					u.getOrDefault("ADDRESS", ""), "WORKUNIT", u.getOrDefault("WORKUNIT", ""), "COLUMN_22",
					u.getOrDefault("COLUMN_22", "0"), "NAME", u.get("NAME"));
		});

		// PhoneBindingActivity: the mobile the lock's code goes to (the account's own password asks).
		Services.query("txyUserinfo", "selectUserInfoService", p -> {
			Map<String, String> u = Store.first("user", "USERNAME", p.get("username"));
			if (u == null || !p.get("password").equals(Accounts.password(u.get("USERNAME")))) return new ArrayList<Map<String, String>>();
			return Services.rows("USERNAME", u.get("USERNAME"), "NAME", u.get("NAME"), "MOBILE", u.get("MOBILE"));
		});

		// SetActivity: the device the account is locked to ("" = no lock).
		Services.query("txyUserinfo", "selectImeiOfDeviceService", p -> {
			Map<String, String> u = Store.first("user", "USERNAME", p.get("operatorId"));
			return u == null ? new ArrayList<Map<String, String>>() : Services.rows("IMEI", u.getOrDefault("IMEI", ""));
		});

		// VerificationActivity (lock on: this phone's IMEI), CloseLockActivity (off: "").
		Services.write("txyUserinfo", "lockDeviceService",
				p -> Store.update("user", new String[] { "IMEI", p.get("imei") }, "USERNAME", p.get("operatorId")));

		// NewAccountInputActivity (the new number must be free), ForgotPasswordActivity (the account must exist).
		Services.query("txyUserinfo", "selectUserIsHasService", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : Store.select("user", "USERNAME", p.get("ofuser_name"))) {
				rows.addAll(Services.rows("USERNAME", u.get("USERNAME"), "NAME", u.get("NAME")));
			}
			return rows;
		});

		// ParentsPerfectInformationActivity.
		Services.write("txyUserinfo", "updateParentService", p -> Store.update("user", new String[] { "BIRTHDAY", p.get("birthday"),
				"DES3", p.get("des3"), "ADDRESS", p.get("address"), "WORKUNIT", p.get("workunit"), "COLUMN_22", p.get("column_22") },
				"USERNAME", p.get("ofuser_name")));

		// ChangeCodePasswordActivity: the new password after the SMS check.
		Services.write("txyUserinfo", "updatePasswordService", p -> {
			if (Store.first("user", "USERNAME", p.get("username")) == null || p.get("password").isEmpty()) return 0;
			Accounts.setPassword(p.get("username"), p.get("password"));
			return 1;
		});

		// FamilyNumberListActivity: the other parents of the user's children.
		Services.query("txyUserinfo", "selectFamilyNumberService", p -> {
			List<String> seen = new ArrayList<String>();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> mine : Store.select("family", "USERNAME", p.get("ofuser_name"))) {
				for (Map<String, String> f : Store.select("family", "CUID", mine.get("CUID"))) {
					Map<String, String> u = Store.first("user", "USERNAME", f.get("USERNAME"));
					if (u == null || seen.contains(f.get("USERNAME")) || f.get("USERNAME").equals(p.get("ofuser_name"))) continue;
					seen.add(f.get("USERNAME"));
					rows.addAll(Services.rows("NAME", u.get("NAME"), "USERNAME", u.get("USERNAME")));
				}
			}
			return rows;
		});

		// AddFamilyNumberAtivity: a relative's parent account for the children, its password sent to the number by
		// SMS. Refused (a reply without returnCode) with 001 when the number is an account, 002 when a child already
		// has a parent of that relation.
		Services.add("txyUserinfo", "insertParentService", p -> {
			String username = p.get("ofuser_name");
			List<String> cuids = UserinfoService.split(p.get("student_cuid"));
			if (Store.first("user", "USERNAME", username) != null) return refusal("001", "用户已存在");
			for (String cuid : cuids) {
				if (Store.first("family", "CUID", cuid, "PTITLE", p.get("ptitle")) != null) return refusal("002", "学生该称谓的家长已存在");
			}
			List<String> stuOrgs = UserinfoService.split(p.get("stuOrg"));
			Map<String, String> org = Store.first("org", "ORG_ID", stuOrgs.isEmpty() ? "" : stuOrgs.get(0));
			Store.insert("user", "USERNAME", username, "NAME", p.get("name"), "PNAME", p.get("pname"), "TYPE", "1012",
					"TENANT_ID", p.get("tenant_id"), "MOBILE", username, "IMEI", "", "ISAD", "0", "ISAPP", "1", "ORG_IDS", "",
					"POSITION", "", "ROLE_ID", "", "GROUPNAME", org == null ? "" : org.get("ORG_NAME") + "家长", "CREDIT", "0",
					"MONEY", "0.00", "NO_BUTTONS", "0", "NO_QUNLIAO", "0", "NO_PARENTS", "0", "BIRTHDAY", p.get("birthday"),
					"DES3", p.get("des3"), "ADDRESS", p.get("address"), "WORKUNIT", p.get("workunit"), "COLUMN_22", p.get("column_22"));
			for (String cuid : cuids) Store.insert("family", "USERNAME", username, "CUID", cuid, "PTITLE", p.get("ptitle"));
			String password = String.format("%06d", random.nextInt(1000000));
			Accounts.setPassword(username, password);
			sms(username, password);
			rosters(p.get("tenant_id"));
			return Services.ok().with("insertOfuser", Services.colnum(1)).with("insertParent", Services.colnum(cuids.size()));
		});
	}

	private static Services.Reply refusal(String code, String msg) {
		return new Services.Reply().with("getVcode", Services.rows("RETURNCODE", code, "MSG", msg));
	}

	/** "Sends" a text message to the number. */
	private static void sms(String to, String text) {
		Store.insert("sms", "TO", to, "TEXT", text, "CREATE_TIME", Store.now());
		Main.log("sms to " + to + ": " + text);
	}

	/** Rewrites the rosters of the tenant's users after an account was added or renamed. */
	private static void rosters(String tenantId) throws Exception {
		List<Map<String, String>> users = Store.select("user", "TENANT_ID", tenantId);
		for (Map<String, String> u : users) Accounts.writeRoster(u.get("USERNAME"), users);
	}
}
