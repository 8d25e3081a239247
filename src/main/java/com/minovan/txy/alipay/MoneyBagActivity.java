/*
 * Shows the user's wallet balance with two tabbed lists of recharge and consumption records, and
 * starts a top-up. onCreate registers a broadcast receiver, builds the views, wires the clicks and
 * fetches the balance through getUserCreditService, whose MONEY value replaces the cached MONEY
 * preference shown at first. Tapping the recharge button first creates an order number in
 * orderKey, then opens a bottom dialog of six fixed amounts. Picking one sends the amount and
 * orderKey to rechargeService and, on a success reply, hands both to PayUtils for payment. A
 * broadcast with the Constants.payorder action makes the activity fetch the balance again.
 */
package com.minovan.txy.alipay;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.MyPagerAdapter;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.Fragment.ConsumptionFragment;
import com.minovan.txy.Fragment.RechargeFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包
 */
public class MoneyBagActivity extends FragmentActivity implements
		OnClickListener, OnInfoCallBack {
	private RelativeLayout rr_title_back;
	private ConsumptionFragment consumptionFragment;
	private RechargeFragment rechargeFragment;
	/**
	 * Set to the selected tab's position plus one, so the recharge tab gives 1 and the consumption
	 * tab gives 2.
	 */
	private int index;
	private TextView tv_add;
	private Button btn_chongzhi;
	/**
	 * Order number made by getOutTradeNo and read later by the amount dialog's listener, so it
	 * must be set before that dialog is shown.
	 */
	private String orderKey;
	private TextView tv_headphoto;
	/**
	 * Account name read from the mAccounts preference in initData and sent as the only parameter
	 * of getMoney.
	 */
	String username = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_moneybag);
		// initData must run first: it fills username, which getMoney sends, and registers the
		// receiver that onDestroy later removes.
		initData();
		initView();
		initLisener();
		getMoney();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 充值
		case R.id.btn_chongzhi:
			// orderKey is set here, before the dialog opens, because the amount listener passes it
			// to recharge; each tap of the button makes a new order number.
			getOutTradeNo();
			alertDialog();
			break;

		// 返回键
		case R.id.rr_title_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	protected void initData() {
		username = PrefsUtils.readPrefs(this, "mAccounts");
		IntentFilter intentFilter = new IntentFilter(Constants.payorder);
		// The receiver stays registered from creation until onDestroy, so refresh broadcasts
		// arrive even while the activity is in the background.
		registerReceiver(moneySuccessReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (moneySuccessReceiver != null) {
			// Pairs with the registerReceiver call in initData.
			unregisterReceiver(moneySuccessReceiver);
		}
	}

	/**
	 * 支付成功之后接受消息改变余额
	 */
	BroadcastReceiver moneySuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the payorder action triggers a new balance request; the intent's
			// extras are not read.
			getMoney();

		}
	};

	protected void initView() {

		// 设置标题没有添加按钮
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);

		((TextView) findViewById(R.id.tv_title_name)).setText("我的钱包");
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_headphoto = (TextView) findViewById(R.id.tv_headphoto);
		// Cached balance shown until getMoney's reply arrives; an empty preference leaves the
		// layout's default text.
		String money_left = PrefsUtils.readPrefs(this, "MONEY");
		if (!"".equals(money_left)) {
			tv_headphoto.setText(money_left);
		}
		btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setDividerColor(getResources().getColor(
				android.R.color.transparent));
		tabs.setShouldExpand(true);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				index = arg0 + 1;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// A limit of 3 exceeds the two pages, so both fragments stay alive and are not rebuilt
		// when switching tabs.
		pager.setOffscreenPageLimit(3);
		// 初始化表头
		List<String> titles = new ArrayList<String>();
		titles.add("充值记录");
		titles.add("消费记录");
		// 初始化界面
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		consumptionFragment = new ConsumptionFragment();
		rechargeFragment = new RechargeFragment();
		// Fragments are added in the same order as titles, so the first tab, 充值记录, shows
		// RechargeFragment; the two lists must stay aligned.
		fragments.add(rechargeFragment);
		fragments.add(consumptionFragment);
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(),
				titles, fragments);

		// 加入适配器
		pager.setAdapter(adapter);

		// Converts 4dp to pixels for the current screen; at a density of 2.0 this gives an 8px gap
		// between pages.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		// Bound after the adapter is set, since the tab strip takes its page titles from the
		// pager's adapter.
		tabs.setViewPager(pager);

	}

	protected void initLisener() {
		rr_title_back.setOnClickListener(this);
		btn_chongzhi.setOnClickListener(this);
	}

	@Override
	public void onInfoCallBack(String type, boolean isUp, int count) {

	}

	/**
	 * 生成订单号
	 */
	private String getOutTradeNo() {
		// The key is ten timestamp digits followed by the random int's decimal text, cut to 15
		// characters; a timestamp of 0315142530 with random 1234567890 gives 031514253012345.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		// Stored in the field as well as returned, since onClick ignores the return value and the
		// dialog's listener reads orderKey.
		orderKey = key;
		return orderKey;
	}

	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/*
	 * 获取余额
	 */
	private void getMoney() {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String result) {
						// A null result leaves the current balance text unchanged.
						if (result != null) {
							JSONObject rootJson = null;
							try {
								rootJson = new JSONObject(result);
								String returnCode = rootJson
										.getString("returnCode");
								// Only returnCode 000 updates the view; the balance is the MONEY
								// string of the first getUserCredit entry, shown as it arrives.
								if ("000".equals(returnCode)) {
									JSONArray rankList = rootJson
											.getJSONArray("getUserCredit");
									String jsonResult = rankList
											.getJSONObject(0)
											.getString("MONEY");
									tv_headphoto.setText(jsonResult);
								}
							} catch (JSONException e) {
								// Parse errors are only printed, and the displayed balance stays
								// as it was.
								e.printStackTrace();
							}

						}
					}
				}, this, true, false);

		// Service group and method name for the web call.
		jsonAsynTask.setArg0("TxyCommon");
		jsonAsynTask.setArg1("getUserCreditService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("username", username);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * 充值金额弹出框
	 */
	private void alertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(MoneyBagActivity.this)
				.create();
		// The window's content is set after show(), replacing the dialog's default layout; the
		// window is also aligned to the bottom of the screen.
		dlg.show();
		Window window = dlg.getWindow();
		// 弹出框显示在底部
		window.setGravity(Gravity.BOTTOM);
		View view = View.inflate(MoneyBagActivity.this,
				R.layout.dialog_select_money, null);
		window.setContentView(view);
		View tv_bag0 = view.findViewById(R.id.tv_bag0);
		View tv_bag1 = view.findViewById(R.id.tv_bag1);
		View tv_bag2 = view.findViewById(R.id.tv_bag2);
		View tv_bag3 = view.findViewById(R.id.tv_bag3);
		View tv_bag4 = view.findViewById(R.id.tv_bag4);
		View tv_bag5 = view.findViewById(R.id.tv_bag5);
		View tv_cancle = view.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// Shared by the six amount views, so money is always one of six fixed values; for example,
		// tv_bag3 maps to 800. The dialog closes before the request starts.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				String money = "";
				switch (v.getId()) {
				case R.id.tv_bag0:
					money = "100";
					break;
				case R.id.tv_bag1:
					money = "200";
					break;
				case R.id.tv_bag2:
					money = "500";
					break;
				case R.id.tv_bag3:
					money = "800";
					break;
				case R.id.tv_bag4:
					money = "1000";
					break;
				case R.id.tv_bag5:
					money = "2000";
					break;

				default:
					break;
				}
				// Sends the chosen amount with the orderKey made when the recharge button was
				// tapped.
				recharge(money, orderKey);
			}
		};
		tv_bag0.setOnClickListener(listener);
		tv_bag1.setOnClickListener(listener);
		tv_bag2.setOnClickListener(listener);
		tv_bag3.setOnClickListener(listener);
		tv_bag4.setOnClickListener(listener);
		tv_bag5.setOnClickListener(listener);
	}

	/*
	 * 充值接口
	 */
	public void recharge(final String account_money, final String orderNum) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String result) {

						// No reply at all counts as a failed recharge.
						if (result == null) {
							showToast("充值失败");
						} else {
							JSONObject rootJson = null;
							try {
								rootJson = new JSONObject(result);
								String returnCode = rootJson
										.getString("returnCode");
								JSONArray rankList = rootJson
										.getJSONArray("insertAdvanceLog");
								String jsonResult = rankList.getJSONObject(0)
										.getString("COLNUM");
								// Payment starts only when returnCode is 000 and the first
								// insertAdvanceLog entry has COLNUM 1. The same orderNum and
								// amount then go to PayUtils, with the subject text from
								// R.string.moneybag_apily.
								if ("000".equals(returnCode)
										&& "1".equals(jsonResult)) {
									// 充值记录生成成功，发起支付宝支付
									PayUtils payUtils = new PayUtils(
											MoneyBagActivity.this);
									payUtils.pay(orderNum,
											getResources().getString(
													R.string.moneybag_apily),
											"钱包充值", account_money);

								} else {
									showToast("充值失败");
								}

							} catch (JSONException e) {
								// A reply that cannot be parsed is printed without a toast.
								e.printStackTrace();
							}
						}
					}
				}, this, true, false);
		jsonAsynTask.setArg0("TxyVideoConsume");
		jsonAsynTask.setArg1("rechargeService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Reads the username preference rather than the mAccounts value held in the username
		// field.
		String username = PrefsUtils.readPrefs(this, "username");
		hashMap.put("username", username);
		hashMap.put("order_id", orderNum);
		hashMap.put("money", account_money);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
}
