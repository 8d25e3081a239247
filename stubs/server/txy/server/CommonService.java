package txy.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * TxyCommon: credits (童豆) and wallet balance of a user (table user, columns CREDIT and MONEY; a row without them has
 * 0 and 0.00), daily sign-in (table sign: USERNAME, DAY yyyy-MM-dd).
 */
public class CommonService {

	static void register() {
		// MainActivity (我 tab), ExchangedActivity, MoneyBagActivity: the user's credits and wallet balance, and whether
		// the user has signed in today.
		Services.add("TxyCommon", "getUserCreditService", p -> {
			Map<String, String> user = Store.first("user", "USERNAME", p.get("username"));
			if (user == null) return Services.fail("001", "no such user");
			return Services.ok().with("getUserCredit", Services.rows("CREDIT", user.getOrDefault("CREDIT", "0"), "MONEY", user.getOrDefault("MONEY", "0.00")))
					.with("getUserSign", Services.rows("COUNT", Store.first("sign", "USERNAME", p.get("username"), "DAY", today()) == null ? "0" : "1"));
		});
	}

	/** yyyy-MM-dd, the DAY of a sign row. */
	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
