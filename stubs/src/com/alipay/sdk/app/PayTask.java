// Stand-in for the Alipay app SDK's PayTask: no payment is made; it answers "cancelled" (6001) unless a test has switched it to paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class PayTask {
	private static volatile boolean paidForTest;

	/** The real SDK shows its pages over this activity; the stand-in shows none. */
	public PayTask(Activity activity) {
	}

	/** For tests only: true makes pay() answer 9000 and notify the order's notify_url as the payment service would. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Blocks; call it off the main thread. orderInfo is key="value" pairs joined by '&'. */
	public String pay(String orderInfo, boolean showLoading) {
		if (!paidForTest) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		HashMap<String, String> order = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), pair.substring(eq + 1).replaceAll("^\"|\"$", ""));
			}
		}
		notifyMerchant(order);
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	/** POSTs out_trade_no, total_fee and trade_status=TRADE_SUCCESS to the order's notify_url. */
	private void notifyMerchant(HashMap<String, String> order) {
		HttpURLConnection connection = null;
		try {
			String body = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS";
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
