package txy.server;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * TxyVideoConsume wallet and orders. The balance is the MONEY column of table user; the pay password is table
 * wallet (USERNAME, PAY_PASSWORD, seed-wallet.json). Money moves are table advance_log (LOG_ID, MEMBER_ID, MONEY,
 * MTIME, ORDER_ID, PAYMETHOD, IMPORT_MONEY, EXPLODE_MONEY, CONSUME_TYPE recharge/buyVideo, STATUS 0 pending / 1 paid);
 * orders are table es_order (ORDER_ID, MEMBER_ID, STATUS 0 / 1 paid, ORDER_AMOUNT, STUDENT_CUID, CREATE_TIME,
 * START_DATE, END_DATE, GOODS months). A recharge is only a pending log row until the payment service's notify
 * (POST /txy/alipay/notify) marks it paid: that is the only thing that adds to a balance. The notify is taken only
 * when it carries the secret made at start (sign) and the stored amount (total_fee); the payment stand-in (PayTask)
 * sends the secret a test hands it, read from the run folder (pay.secret).
 */
public class WalletService {

	/** Made at start and kept in the run folder: what a notify must carry to be taken. */
	static String secret;

	static void makeSecret(File run) throws Exception {
		byte[] b = new byte[16];
		new SecureRandom().nextBytes(b);
		secret = new BigInteger(1, b).toString(16);
		Files.write(new File(run, "pay.secret").toPath(), secret.getBytes(StandardCharsets.UTF_8));
	}

	static void register() {
		// MoneyBagActivity: a pending recharge, then the app pays it through the payment SDK.
		Services.add("TxyVideoConsume", "rechargeService", p -> {
			BigDecimal money = amount(p.get("money"));
			if (Store.first("user", "USERNAME", p.get("username")) == null || money == null || p.get("order_id").isEmpty()
					|| Store.first("advance_log", "ORDER_ID", p.get("order_id")) != null) {
				return Services.ok().with("insertAdvanceLog", Services.colnum(0));
			}
			log(p.get("username"), p.get("order_id"), "alipay", money, "recharge", "0");
			return Services.ok().with("insertAdvanceLog", Services.colnum(1));
		});

		// PayOrderActivity: a video-access order of goods months for money.
		Services.add("TxyVideoConsume", "addOrderService", p -> {
			BigDecimal money = amount(p.get("money"));
			if (Store.first("user", "USERNAME", p.get("username")) == null || money == null || !p.get("goods").matches("\\d{1,3}")
					|| p.get("order_id").isEmpty() || Store.first("es_order", "ORDER_ID", p.get("order_id")) != null) {
				return Services.ok().with("insertAdvanceLog", Services.colnum(0));
			}
			Calendar end = Calendar.getInstance();
			end.add(Calendar.MONTH, Integer.parseInt(p.get("goods")));
			Store.insert("es_order", "ORDER_ID", p.get("order_id"), "MEMBER_ID", p.get("username"), "STATUS", "0", "ORDER_AMOUNT",
					money.toPlainString(), "STUDENT_CUID", p.get("student_cuid"), "CREATE_TIME", Store.now(), "START_DATE",
					CommonService.today(), "END_DATE", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), "GOODS", p.get("goods"));
			return Services.ok().with("insertAdvanceLog", Services.colnum(1));
		});

		// RechargeFragment / ConsumptionFragment: the user's paid records of one kind, newest first.
		Services.query("TxyVideoConsume", "listAdvanceLogService", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>(
					Store.select("advance_log", "MEMBER_ID", p.get("username"), "CONSUME_TYPE", p.get("consume_type"), "STATUS", "1"));
			Collections.reverse(rows);
			return p.limit(rows, "limit");
		});

		// OrderListActivity: the user's orders, newest first.
		Services.query("TxyVideoConsume", "listEsOrderService", p -> {
			List<Map<String, String>> rows = Store.select("es_order", "MEMBER_ID", p.get("username"));
			Collections.reverse(rows);
			return p.limit(rows, "limit");
		});

		// OrderDetailActivity: cancel (pending) or delete (paid) an order.
		Services.write("TxyVideoConsume", "deleteEsOrderService", p -> Store.delete("es_order", "ORDER_ID", p.get("order_id")));

		// PayActivity: pay a pending order of the user from the wallet, with the stored pay password and enough balance.
		Services.add("TxyVideoConsume", "pursePaymentService", p -> {
			Map<String, String> user = Store.first("user", "USERNAME", p.get("username"));
			Map<String, String> order = Store.first("es_order", "ORDER_ID", p.get("order_id"), "MEMBER_ID", p.get("username"), "STATUS", "0");
			Map<String, String> wallet = Store.first("wallet", "USERNAME", p.get("username"));
			if (user == null || order == null) return Services.ok().with("updateAccMoney", Services.colnum(0));
			if (wallet == null || !wallet.get("PAY_PASSWORD").equals(p.get("pw"))) {
				return Services.ok().with("getVcode", Services.rows("RETURNCODE", "005", "MSG", "支付密码错误"));
			}
			BigDecimal price = new BigDecimal(order.get("ORDER_AMOUNT"));
			BigDecimal balance = new BigDecimal(user.getOrDefault("MONEY", "0.00"));
			if (balance.compareTo(price) < 0) {
				return Services.ok().with("getVcode", Services.rows("RETURNCODE", "006", "MSG", "余额不足,请先充值"));
			}
			user.put("MONEY", balance.subtract(price).setScale(2).toPlainString());
			order.put("STATUS", "1");
			log(user.get("USERNAME"), order.get("ORDER_ID"), "purse", price, "buyVideo", "1");
			return Services.ok().with("updateAccMoney", Services.colnum(1));
		});
	}

	/** POST /txy/alipay/notify (form out_trade_no, total_fee, trade_status, sign) from the payment service: a paid recharge
	 * adds its stored amount to the balance; a paid order is marked paid. Each is taken once, with the secret as sign and
	 * total_fee equal to the stored amount. */
	static void notify(HttpExchange ex) throws Exception {
		Map<String, String> f = Uploads.form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String id = f.getOrDefault("out_trade_no", "");
		BigDecimal fee = amount(f.getOrDefault("total_fee", ""));
		boolean taken = false;
		synchronized (Store.class) {
			if ("TRADE_SUCCESS".equals(f.get("trade_status")) && secret.equals(f.get("sign")) && fee != null) {
				Map<String, String> recharge = Store.first("advance_log", "ORDER_ID", id, "CONSUME_TYPE", "recharge", "STATUS", "0");
				Map<String, String> order = Store.first("es_order", "ORDER_ID", id, "STATUS", "0");
				if (recharge != null && fee.compareTo(new BigDecimal(recharge.get("MONEY"))) == 0) {
					Map<String, String> user = Store.first("user", "USERNAME", recharge.get("MEMBER_ID"));
					user.put("MONEY", new BigDecimal(user.getOrDefault("MONEY", "0.00")).add(new BigDecimal(recharge.get("MONEY"))).setScale(2).toPlainString());
					recharge.put("STATUS", "1");
					recharge.put("MTIME", Store.now());
					taken = true;
				} else if (order != null && fee.compareTo(new BigDecimal(order.get("ORDER_AMOUNT"))) == 0) {
					order.put("STATUS", "1");
					log(order.get("MEMBER_ID"), id, "alipay", new BigDecimal(order.get("ORDER_AMOUNT")), "buyVideo", "1");
					taken = true;
				}
			}
		}
		Main.log("alipay notify " + f + (taken ? " taken" : " ignored"));
		Main.send(ex, 200, "text/plain", taken ? "success" : "fail");
	}

	/** A positive amount with at most 2 decimals, or null. */
	private static BigDecimal amount(String s) {
		if (!s.matches("\\d{1,7}(\\.\\d{1,2})?")) return null;
		BigDecimal b = new BigDecimal(s).setScale(2);
		return b.signum() > 0 ? b : null;
	}

	private static void log(String user, String orderId, String payMethod, BigDecimal money, String type, String status) {
		boolean in = "recharge".equals(type);
		Store.insert("advance_log", "LOG_ID", Store.newId(), "MEMBER_ID", user, "MONEY", money.toPlainString(), "MTIME", Store.now(),
				"ORDER_ID", orderId, "PAYMETHOD", payMethod, "IMPORT_MONEY", in ? money.toPlainString() : "0.00", "EXPLODE_MONEY",
				in ? "0.00" : money.toPlainString(), "CONSUME_TYPE", type, "STATUS", status);
	}
}
