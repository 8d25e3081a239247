/*
 * Shows one order handed in by the starting activity and lets the user cancel or delete it on the
 * server, or move on to payment. initData takes the order as a HashMap under the ORDER_ID extra,
 * initView fills the labels from that map and picks the button set by its STATUS, and onClick acts
 * only when an order id is present. Cancelling calls deleteEsOrderService and, on success, returns
 * result code 1 and closes; paying opens PayActivity with the amount and order id. A password
 * dialog feeds onPayment, which calls pursePaymentService to pay from the wallet and reports the
 * outcome in toasts.
 */
package com.minovan.txy.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetailActivity extends Activity implements OnClickListener {

	private Button btn_pay, btn_cancelpay;
	private RelativeLayout rr_title_back;
	private TextView tv_add, tv_username, tv_opentime, tv_ordernum, tv_num,
			tv_price;
	private LinearLayout ll_rechargetype;
	/**
	 * Starts empty so initView can still read keys when no order extra was passed; replaced by the
	 * map from the intent.
	 */
	private HashMap<String, String> hm = new HashMap<String, String>();
	/**
	 * Stays empty when there is no order, which makes the cancel and pay buttons do nothing.
	 */
	String orderID = "";
	private TextView tv_money;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_orderdetail);
		initData();
		initView();
		initLisener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.btn_cancelpay:
			if (!"".equals(orderID)) {
				delOrder(false);
			}
			break;
		case R.id.btn_pay:
			if (!"".equals(orderID)) {
				Intent intent = new Intent(OrderDetailActivity.this,
						PayActivity.class);
				// tv_money holds ORDER_AMOUNT only for orders whose STATUS is not 1, the only case
				// in which the pay button is visible.
				intent.putExtra("money", tv_money.getText().toString());
				intent.putExtra("orderKey", hm.get("ORDER_ID"));
				startActivity(intent);
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	protected void initData() {
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			if (intent.getExtras().get("ORDER_ID") != null) {
				// The ORDER_ID extra holds the whole order map, not just the id; the id itself is
				// that map's own ORDER_ID entry.
				hm = (HashMap<String, String>) intent.getExtras()
						.get("ORDER_ID");
				orderID = hm.get("ORDER_ID");
			}

		}
	}

	protected void initView() {
		ll_rechargetype = (LinearLayout) findViewById(R.id.ll_rechargetype);
		((TextView) findViewById(R.id.tv_title_name)).setText("订单详情");
		((TextView) findViewById(R.id.tv_title_name)).setVisibility(View.VISIBLE);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_cancelpay = (Button) findViewById(R.id.btn_cancelpay);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_opentime = (TextView) findViewById(R.id.tv_opentime);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_money = (TextView) findViewById(R.id.tv_money);
		// STATUS 1 shows the status label, hides payment and turns the second button into delete;
		// any other value, including a missing STATUS, shows the pay button and the amount.
		if ("1".equals(hm.get("STATUS"))) {
			((TextView) findViewById(R.id.tv_status)).setVisibility(View.VISIBLE);
			btn_pay.setVisibility(View.GONE);
			btn_cancelpay.setText("删除订单");
		} else {
			btn_pay.setVisibility(View.VISIBLE);
			btn_cancelpay.setText("取消订单");
			tv_money.setText(hm.get("ORDER_AMOUNT"));
			((TextView) findViewById(R.id.tv_status)).setVisibility(View.GONE);
		}
		tv_username.setText(hm.get("MEMBER_ID"));
		// Shows the period as start and end joined by 到, so values A and B display as A到B.
		tv_opentime.setText(hm.get("START_DATE") + "到" + hm.get("END_DATE"));
		tv_ordernum.setText((String) hm.get("ORDER_ID"));
		tv_price.setText((String) hm.get("ORDER_AMOUNT"));
		tv_num.setText((String) hm.get("CREATE_TIME"));
	}

	protected void initLisener() {
		rr_title_back.setOnClickListener(this);
		btn_cancelpay.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
	}

	/*
	 * 删除或取消订单
	 */
	private void delOrder(final boolean isSheep) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String result) {
						LogUtils.i("TAG", "删除：" + result);
						if (result != null) {
							JSONObject rootJson = null;
							try {
								rootJson = new JSONObject(result);
								// returnCode is read as a plain Object, so the check passes only
								// when the server sends it as the string 000, not as a number.
								Object returnCode = rootJson.get("returnCode");
								if ("000".equals(returnCode)) {
									JSONArray rankList = rootJson
											.getJSONArray("deleteEsOrder");
									// An empty deleteEsOrder array ends the callback with no
									// message.
									if (rankList.length() > 0) {
										List<String> returnList = new ArrayList<String>();
										String jsonResult = rankList
												.getJSONObject(0).getString(
														"COLNUM");
										if ("1".equals(jsonResult)) {
											Toast.makeText(
													OrderDetailActivity.this,
													"订单删除成功",
													Toast.LENGTH_SHORT).show();
											// Result code 1 tells the starting activity the order
											// was removed; it is set before finish() so the caller
											// receives it.
											setResult(1);
											finish();
										} else {
											Toast.makeText(
													OrderDetailActivity.this,
													"订单删除失败",
													Toast.LENGTH_SHORT).show();
										}

									}
								}
							} catch (JSONException e) {
								// Any parse error is reported as a failed deletion.
								Toast.makeText(OrderDetailActivity.this,
										"订单删除失败", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					}
				}, this, true, isSheep);
		jsonAsynTask.setArg0("TxyVideoConsume");
		jsonAsynTask.setArg1("deleteEsOrderService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The only parameter is the order id taken from the passed map.
		hashMap.put("order_id", orderID);
		jsonAsynTask.setParams(hashMap);
		LogUtils.i("TAG", "请求：" + hashMap.toString());
		jsonAsynTask.execute();
	}

	/*
	 * 提醒输入密码
	 */
	private void setPwdDialog(final String money, final String orderKey) {
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this).setTitle("请输入支付密码").setView(et)
				.setNegativeButton("确认付款", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String str = et.getText().toString();
						// An empty password only shows a toast: no request is sent, and the dialog
						// closes as the button is tapped.
						if ("".equals(str)) {
							showToast("请输入支付密码");
						} else {
							onPayment(money, orderKey, str);
						}
					}
				}).create().show();
	}

	/*
	 * 支付接口
	 */
	private void onPayment(final String account_money, final String orderNum,
			final String pay_pwd) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String result) {
						LogUtils.i("TAG", "钱包支付：" + result);
						if (result == null) {
							showToast("钱包支付失败");
						} else {
							JSONObject rootJson = null;
							try {
								rootJson = new JSONObject(result);
								String returnCode = rootJson
										.getString("returnCode");
								JSONArray rankList = rootJson
										.getJSONArray("updateAccMoney");
								String jsonResult = rankList.getJSONObject(0)
										.getString("COLNUM");

								// Success needs returnCode 000 and COLNUM 1 in the first
								// updateAccMoney entry; the activity then closes.
								if ("000".equals(returnCode)
										&& "1".equals(jsonResult)) {
									showToast("钱包支付成功");
									finish();
								} else if (rootJson
										.getJSONArray("getVcode") != null
										&& "005".equals(rootJson
												.getJSONArray(
														"getVcode")
												.getJSONObject(0)
												.getString("RETURNCODE"))) {
									showToast(rootJson
											.getJSONArray("getVcode")
											.getJSONObject(0).getString("MSG"));
								} else {
									showToast("钱包支付失败");
								}

							} catch (JSONException e) {
								// Reached when a required key is absent. Once the root has parsed,
								// an existing getVcode array has its first MSG shown, while a
								// missing one throws again and only stack traces are printed.
								try {
									if (rootJson
											.getJSONArray("getVcode") == null
											&& !"005".equals(rootJson
													.getJSONArray(
															"getVcode")
													.getJSONObject(0)
													.getString("RETURNCODE"))
											&& !"006".equals(rootJson
													.getJSONArray(
															"getVcode")
													.getJSONObject(0)
													.getString("RETURNCODE"))) {
										showToast("钱包支付失败");
									} else {
										showToast(rootJson
												.getJSONArray(
														"getVcode")
												.getJSONObject(0)
												.getString("MSG"));
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								e.printStackTrace();
							}
						}
					}
				}, this, true, false);
		jsonAsynTask.setArg0("TxyVideoConsume");
		jsonAsynTask.setArg1("pursePaymentService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The payer comes from the username preference; money, order_id and the typed password go
		// in the same map.
		String username = PrefsUtils.readPrefs(this, "username");
		hashMap.put("username", username);
		hashMap.put("money", account_money);
		hashMap.put("order_id", orderNum);
		hashMap.put("pw", pay_pwd);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

}
