/*
 * Pays for an order handed over by the calling screen, either from the in-app wallet with a
 * password or through PayUtils. initData reads the amount and order key from the intent, the
 * account and tenant from preferences and the child's organisation from the local database. It
 * also registers a receiver for the Constants.payorder broadcast. A successful wallet payment
 * sends that broadcast itself, and the receiver then opens VideoListActivity with the stored
 * identifiers and closes this screen. Both pay buttons first check the order key and close the
 * screen if it is empty.
 */
package com.minovan.txy.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ChildEntry;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.MyEditText;
import com.minovan.txy.activity.VideoListActivity;

import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.util.LogUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 *
 */
public class PayActivity extends Activity implements View.OnClickListener {

	private TextView tv_moneypay, tv_title_name, tv_add;
	private LinearLayout ll_zhifubao;
	private RelativeLayout rr_title_back;
	/**
	 * Passed on to VideoListActivity when the payment broadcast arrives.
	 */
	String tenantId;
	/**
	 * Organisation of the first child row in the local database; stays null when the query returns
	 * no rows.
	 */
	String childorg;
	/**
	 * Starts empty so a launch without extras is caught by the empty-key checks in onClick.
	 */
	private String orderKey = "";
	String mAccounts;
	/**
	 * Amount sent both to the wallet service and to PayUtils; empty when the intent carried no
	 * extras.
	 */
	String money = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_pay);
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {
		tv_moneypay.setOnClickListener(this);
		ll_zhifubao.setOnClickListener(this);
		rr_title_back.setOnClickListener(this);
	}

	private void initView() {
		tv_moneypay = (TextView) findViewById(R.id.tv_moneypay);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		tv_title_name.setText("看宝宝");
	}

	private void initData() {
		IntentFilter intentFilter = new IntentFilter(Constants.payorder);
		// Registered before any payment can start, so the success broadcast sent from onPayment
		// reaches this screen.
		registerReceiver(orderSuccessReceiver, intentFilter);

		tenantId = PrefsUtils.readPrefs(PayActivity.this, "TENANT_ID");
		mAccounts = PrefsUtils.readPrefs(PayActivity.this, "mAccounts");

		DBManager mgr = DBManager.getDbInstance(PayActivity.this, "child");
		List<ChildEntry> childDesc = mgr.queryChildDesc1();
		// Only the first row is used, whatever else the query returns.
		if(childDesc.size()!=0){
			childorg  = childDesc.get(0).getCHILDORG();
		}
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			money = intent.getExtras().getString("money");
			orderKey = intent.getExtras().getString("orderKey");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_moneypay:
			// An empty order key closes the screen with a message instead of opening the password
			// prompt.
			if ("".equals(orderKey)) {
				finish();
				Toast.makeText(PayActivity.this, "订单无效请重新购买", Toast.LENGTH_SHORT).show();
				return;
			}
			setPwdDialog();
			break;
		case R.id.ll_zhifubao:
			if ("".equals(orderKey)) {
				finish();
				Toast.makeText(PayActivity.this, "订单无效请重新购买", Toast.LENGTH_SHORT).show();
				return;
			}
			PayUtils pu = new PayUtils(this);
			// The same string resource is given as both the second and the third argument.
			pu.pay(orderKey, getResources().getString(R.string.video_apily), getResources().getString(R.string.video_apily), money);

			break;
		default:
			break;
		}

	}

	/**
	 * 密码
	 */
	private void setPwdDialog() {
		// A new field is created for each dialog, so every prompt starts empty.
		final MyEditText et = new MyEditText(this);
		et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The negative button is the dialog's only button and carries the confirm-payment label.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("请输入支付密码").setView(et).setNegativeButton("确认付款", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String str = et.getText().toString();
				// An empty password shows a prompt and sends nothing; the dialog closes anyway,
				// since AlertDialog buttons dismiss it after the click.
				if ("".equals(str)) {
					showToast("请输入支付密码");
					return;
				} else {
					onPayment(money, orderKey, str);
					dialog.cancel();
				}
			}
		}).create();
		dialog.show();
	}

	/**
	 * The result arrives in the callback; success needs a "000" return code together with COLNUM
	 * "1" in the first updateAccMoney entry.
	 */
	private void onPayment(String account_money, final String orderNum, String pay_pwd) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				LogUtils.i("TAG", "钱包支付1：" + result);
				if (result == null) {
					showToast("钱包支付失败");
				} else {
					JSONObject rootJson = null;
					try {
						rootJson = new JSONObject(result);
						String bill_id = rootJson.getString("returnCode");
						// getJSONArray throws when updateAccMoney is absent, which sends control
						// to the catch block before the checks below run.
						String creditStatus = rootJson.getJSONArray("updateAccMoney").getJSONObject(0).getString("COLNUM");
						if ("000".equals(bill_id) && "1".equals(creditStatus)) {
							showToast("钱包支付成功");
							Intent intent = new Intent(Constants.payorder);
							sendBroadcast(intent);
						} else if (rootJson.getJSONArray("getVcode")!=null && "005".equals(rootJson.getJSONArray("getVcode").getJSONObject(0).getString("RETURNCODE"))) {
							showToast(rootJson.getJSONArray("getVcode").getJSONObject(0).getString("MSG"));
						} else {
							showToast("钱包支付失败");
						}
					} catch (JSONException e) {
						try {
							// rootJson is null only when the response is not valid JSON, which
							// gives the generic failure toast. Otherwise, when getVcode is
							// present, the else branch shows its first MSG; when it is absent, the
							// lookup throws and the exception is only printed.
							if (rootJson == null || (rootJson.getJSONArray("getVcode") == null
									&& !"005".equals(rootJson.getJSONArray("getVcode").getJSONObject(0).getString("RETURNCODE"))
									&& !"006".equals(rootJson.getJSONArray("getVcode").getJSONObject(0).getString("RETURNCODE")))) {
								showToast("钱包支付失败");
							} else {
								showToast(rootJson.getJSONArray("getVcode").getJSONObject(0).getString("MSG"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						e.printStackTrace();
					}
				}
			}
		}, PayActivity.this, true, false);
		// Unlike the order-list request, this one sets its endpoint explicitly.
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		jsonAsynTask.setArg0("TxyVideoConsume");
		jsonAsynTask.setArg1("pursePaymentService");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", mAccounts);
		params.put("money", account_money);
		params.put("order_id", orderNum);
		params.put("pw", pay_pwd);
		// 日志中不输出支付密码
		HashMap<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("pw");
		LogUtils.i("TAG", "钱包支付上传参数：" + logParams.toString());
		// The full map, password included, is what gets sent; only the copy above is logged.
		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();
	}

	BroadcastReceiver orderSuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// type is read from preferences when the broadcast arrives, not when the screen is
			// created.
			String type = PrefsUtils.readPrefs(PayActivity.this, "type");
			Intent intent1 = new Intent(PayActivity.this, VideoListActivity.class);
			intent1.putExtra("TENANT_ID", tenantId);
			intent1.putExtra("orgId", childorg);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.putExtra("mAccounts", mAccounts);
			intent1.putExtra("type", type);
			startActivity(intent1);
			// Closes the pay screen after starting the video list.
			finish();
		}
	};

	/**
	 * 显示吐司
	 *
	 * @param string
	 */
	private void showToast(String string) {
		Toast.makeText(PayActivity.this, string, Toast.LENGTH_SHORT).show();
	}
}
