package txy.server;

import java.util.List;
import java.util.Map;

/**
 * 童豆 credits: the daily sign-in (table sign: USERNAME, DAY), the credit history (table td_record: USERNAME, CREDIT,
 * CREATE_TIME, TYPE 1 in / 2 out, DESCRIPTION), the vouchers credits buy (table bonus, seed-credit.json) and the
 * vouchers a user holds (table user_bonus: USERNAME, TYPE_ID, TYPE_NAME, TYPE_MONEY, CREATE_TIME, one row a voucher).
 * A user's credits are the CREDIT column of table user.
 */
public class CreditService {

	/** Credits one sign-in adds. */
	static final int SIGN_CREDIT = 5;

	static void register() {
		// MainActivity 我 tab 签到: once a day; a second sign-in the same day writes nothing (sign COLNUM "0").
		Services.add("TxyCommon", "signService", p -> {
			Map<String, String> user = Store.first("user", "USERNAME", p.get("username"));
			if (user == null || Store.first("sign", "USERNAME", p.get("username"), "DAY", CommonService.today()) != null) {
				return Services.ok().with("sign", Services.colnum(0)).with("getCredit", Services.rows("CREDIT", "0"));
			}
			Store.insert("sign", "USERNAME", p.get("username"), "DAY", CommonService.today(), "APP_SOURCE", p.get("appSource"));
			addCredit(user, SIGN_CREDIT, "签到");
			return Services.ok().with("sign", Services.colnum(1)).with("getCredit", Services.rows("CREDIT", Integer.toString(SIGN_CREDIT)));
		});

		// TongDouDetailActivity: the user's records, newest first, and the totals in (TYPE 1) and out (TYPE 2).
		Services.add("TxyCommon", "listTdRecordService", p -> {
			List<Map<String, String>> rows = Store.select("td_record", "USERNAME", p.get("username"));
			java.util.Collections.reverse(rows);
			int in = 0, out = 0;
			for (Map<String, String> r : rows) {
				if ("1".equals(r.get("TYPE"))) in += Integer.parseInt(r.get("CREDIT"));
				else out += Integer.parseInt(r.get("CREDIT"));
			}
			List<Map<String, String>> counts = Services.rows("COUNT", Integer.toString(in), "TYPE", "1");
			counts.addAll(Services.rows("COUNT", Integer.toString(out), "TYPE", "2"));
			return Services.ok().with("listTdRecord", p.limit(rows, "limitStr")).with("listTdCount", counts);
		});

		// ExchangedActivity: the vouchers on offer.
		Services.query("TxyVideoConsume", "listBonusService", p -> Store.select("bonus"));

		// DouAdapter: count vouchers of typeId for count × CREDIT credits; without enough credits nothing is written
		// and getBonus COLNUM is "" (the app shows 兑换失败).
		Services.add("TxyVideoConsume", "getBonusService", p -> {
			Map<String, String> user = Store.first("user", "USERNAME", p.get("username"));
			Map<String, String> bonus = Store.first("bonus", "TYPE_ID", p.get("typeId"));
			int count = p.get("count").matches("\\d{1,4}") ? Integer.parseInt(p.get("count")) : 0;
			if (user == null || bonus == null || count == 0 || credit(user) < count * Integer.parseInt(bonus.get("CREDIT"))) {
				return Services.ok().with("getBonus", Services.rows("COLNUM", ""));
			}
			for (int i = 0; i < count; i++) {
				Store.insert("user_bonus", "USERNAME", user.get("USERNAME"), "TYPE_ID", bonus.get("TYPE_ID"), "TYPE_NAME",
						bonus.get("TYPE_NAME"), "TYPE_MONEY", bonus.get("TYPE_MONEY"), "CREATE_TIME", Store.now());
			}
			addCredit(user, -count * Integer.parseInt(bonus.get("CREDIT")), "兑换" + bonus.get("TYPE_NAME") + "×" + count);
			return Services.ok().with("getBonus", Services.colnum(count));
		});
	}

	static int credit(Map<String, String> user) {
		return Integer.parseInt(user.getOrDefault("CREDIT", "0"));
	}

	/** Adds (or, negative, takes) credits and records it in the history. */
	static void addCredit(Map<String, String> user, int credit, String description) {
		user.put("CREDIT", Integer.toString(credit(user) + credit));
		Store.insert("td_record", "USERNAME", user.get("USERNAME"), "CREDIT", Integer.toString(Math.abs(credit)), "CREATE_TIME",
				Store.now(), "TYPE", credit > 0 ? "1" : "2", "DESCRIPTION", description);
	}
}
