package com.minovan.txy.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.tongxinyuan.application.Constants;

/**
 * 支付宝支付: builds the order, pays it on a worker thread and, when the payment service answers
 * 9000, broadcasts Constants.payorder (the wallet refreshes its balance, the video purchase opens
 * the camera list).
 */
public class PayUtils {
	/** 商户PID, issued by the payment service (placeholder). */
	private static final String PARTNER = "2088000000000000";
	private static final int SDK_PAY_FLAG = 1;
	private Activity activity;

	/**
	 * Handler() binds to the looper of the thread that builds PayUtils. Building it on the main
	 * thread is what lets the toasts run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String result = (String) msg.obj;
				// "resultStatus={9000};memo={…};result={…}"
				String resultStatus = result.substring(result.indexOf("resultStatus={") + 14, result.indexOf("};memo="));
				if ("9000".equals(resultStatus)) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					activity.sendBroadcast(new Intent(Constants.payorder));
				} else {
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	public PayUtils(Context context) {
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		this.activity = (Activity) context;
	}

	public void pay(String orderId, String subject, String body, String money) {
		// Each field is key="value", joined by "&". Example:
		// partner="…"&out_trade_no="<orderId>"&subject="…" and so on.
		final String orderInfo = "partner=\"" + PARTNER + "\"&out_trade_no=\"" + orderId + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + money + "\"&notify_url=\"" + Constants.PicturePath
				+ "txy/alipay/notify\"";
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment finishes, which is why it runs on its own
				// thread.
				String result = new PayTask(activity).pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
}
