// Stand-in for the Alipay app SDK's PayTask: no payment is made; it answers "cancelled" (6001) unless a test has switched it to paid
// with the backend stand-in's payment secret.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class PayTask {
	private static volatile String paidForTest;

	/** The real SDK shows its pages over this activity; the stand-in shows none. */
	public PayTask(Activity activity) {
	}

	/** For tests only: the stand-in's secret (stubs/run/pay.secret) makes pay() answer 9000 and notify the order's
	 * notify_url, signed with it, as the payment service would; null answers unpaid again. */
	public static void setPaidForTest(String secret) {
		paidForTest = secret;
	}

	/** Blocks; call it off the main thread. orderInfo is key="value" pairs joined by '&'. */
	public String pay(String orderInfo, boolean showLoading) {
		String secret = paidForTest;
		if (secret == null) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		HashMap<String, String> order = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), pair.substring(eq + 1).replaceAll("^\"|\"$", ""));
			}
		}
		notifyMerchant(order, secret);
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	/** POSTs out_trade_no, total_fee, trade_status=TRADE_SUCCESS and the secret as sign to the order's notify_url. */
	private void notifyMerchant(HashMap<String, String> order, String secret) {
		HttpURLConnection connection = null;
		try {
			String body = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS&sign=" + URLEncoder.encode(secret, "UTF-8");
			connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			Log.i("PayTask", "notify " + connection.getResponseCode());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
