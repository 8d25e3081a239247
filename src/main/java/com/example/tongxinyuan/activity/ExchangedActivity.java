/*
 * Shows the user's bean balance, taken from the launching intent, above a pull-to-refresh list of
 * coupons loaded from a web service. onCreate fills tongDou first, builds the views and then
 * starts the first load. getInfo runs an async request whose callback turns the "listBonus" JSON
 * entries into string maps in lists1, hands that list and the balance to DouAdapter, toggles the
 * empty-state label and stops the list's refresh and load-more indicators. A separate credit
 * request, with creditLisener as its callback, can replace the shown balance with the value the
 * server returns.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.DouAdapter;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.AbOnListViewListener;
import com.example.tongxinyuan.view.AbPullListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 童豆兑换页面，展示可兑换的优惠券列表
 */
public class ExchangedActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rr_title_back; // 返回
	private TextView tv_ok, tv_dou, tv_nodata, tv_add;
	private AbPullListView lv_list;

	/**
	 * Row maps shared by the getInfo callback and the adapter; they are replaced on a refresh
	 * (isUp) and are only appended to otherwise.
	 */
	ArrayList<HashMap<String, String>> lists1;
	private DouAdapter douAdapter;
	String username = "";

	/**
	 * Stays "0" only until initData copies the intent extra; every list update passes it on to the
	 * adapter again.
	 */
	String tongDou = "0";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_exchanged);
		// initData must run before initView, because initView writes tongDou into tv_dou.
		// initLisener must run after initView, because it attaches listeners to views found there.
		initData();
		initView();
		initLisener();
		username = PrefsUtils.readPrefs(this, "mAccounts");

		// The list must exist before getInfo, because the callback clears it and appends to it.
		lists1 = new ArrayList<HashMap<String, String>>();
		getInfo(0, 10, false, true);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_ok:
			startActivity(new Intent(this, TongDouDetailActivity.class));
			break;
		default:
			break;
		}
	}

	protected void initData() {
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		tongDou = getIntent().getExtras().getString("TongDou");
	}

	protected void initView() {
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setText("童豆明细");
		tv_ok.setVisibility(View.VISIBLE);
		tv_dou = (TextView) findViewById(R.id.tv_dou);
		tv_dou.setText(tongDou);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);

		TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("童豆兑换");
		tv_title.setVisibility(View.VISIBLE);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);

		lv_list = (AbPullListView) findViewById(R.id.lv_list);
		lv_list.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		douAdapter = new DouAdapter(this);
		lv_list.setAdapter(douAdapter);

		lv_list.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// Asks for at least 10 rows, or as many as are shown now: with 4 rows the request
				// is 0..10, and with 25 rows it is 0..25.
				if (douAdapter.getCount() < 10) {
					getInfo(0, 10, false, true);
				} else {
					getInfo(0, douAdapter.getCount(), false, true);
				}

			}

			@Override
			public void onLoadMore() {
				// Load-more only dismisses the footer; no further page is requested.
				lv_list.stopLoadMore();
			}

		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> hashMap = (HashMap<String, String>) arg0.getAdapter().getItem(postion);

			}
		});

	}

	protected void initLisener() {
		rr_title_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads with the current row count when an activity started for request code 1 returns.
		if (requestCode == 1) {
			getInfo(0, douAdapter.getCount(), false, true);
		}
	}

	/** 获取优惠券列表 */
	private void getInfo(int startPage, int endPage, boolean isSheep, final boolean isUp) {

		// isUp must be final because the anonymous listener reads it when the request finishes.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				LogUtils.i("TAG", "优惠券列表：" + result);
				// A null result skips parsing, but the empty-state check and the indicator stops
				// below still run.
				if (result != null) {
					JSONObject rootJson;
					try {
						rootJson = new JSONObject(result);
						// Only returnCode "000" changes lists1; any other code leaves the rows as
						// they were, and they are still passed to the adapter again at the next
						// step.
						if ("000".equals(rootJson.get("returnCode"))) {
							JSONArray rankList = rootJson.getJSONArray("listBonus");
							if (isUp) {
								lists1.clear();
							}

							if (rankList.length() > 0) {
								ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
								// getString throws JSONException if an entry lacks any of these
								// keys. Parsing then stops, the rows added so far stay in lists1,
								// and setLists is skipped for this response.
								for (int i = 0; i < rankList.length(); i++) {
									JSONObject object = rankList.getJSONObject(i);
									HashMap<String, String> hm = new HashMap<String, String>();
									hm.put("TYPE_ID", object.getString("TYPE_ID"));
									hm.put("TYPE_NAME", object.getString("TYPE_NAME"));
									hm.put("TYPE_MONEY", object.getString("TYPE_MONEY")); // 面值
									hm.put("CREDIT", object.getString("CREDIT"));
									hm.put("SEND_START_DATE", object.getString("SEND_START_DATE"));// 开始时间
									hm.put("SEND_END_DATE", object.getString("SEND_END_DATE")); // 结束时间
									hm.put("USE_START_DATE", object.getString("USE_START_DATE")); // 开始时间
									hm.put("USE_END_DATE", object.getString("USE_END_DATE")); // 结束时间
									hm.put("MIN_GOODS_AMOUNT", object.getString("MIN_GOODS_AMOUNT"));
									hm.put("RECOGNITION", object.getString("RECOGNITION"));
									lists1.add(hm);
								}
							}
						}
						// Hands both the rows and the balance to the adapter on every parsed
						// reply, successful or not.
						douAdapter.setLists(lists1, tongDou);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// The empty-state label follows the adapter's count, so it also covers null and
				// unparsable replies.
				if (douAdapter.getCount() == 0) {
					tv_nodata.setVisibility(View.VISIBLE);
				} else {
					tv_nodata.setVisibility(View.GONE);
				}
				// Both indicators are stopped whichever one started the request.
				lv_list.stopLoadMore();
				lv_list.stopRefresh();
			}

		}, this, false, isSheep);
		// arg0 and arg1 name the remote service and operation; this call sets no extra params.
		jsonAsynTask.setArg0("TxyVideoConsume");
		jsonAsynTask.setArg1("listBonusService");
		jsonAsynTask.execute();
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads CREDIT from the first element of "getUserCredit" into tv_dou. A null reply leaves the
	 * text unchanged, and a missing or empty array throws JSONException, which is caught here.
	 */
	WebServiceListenerXml creditLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			String creditnum;
			if (result != null) {
				JSONObject rootJson;
				try {
					rootJson = new JSONObject(result);
					JSONArray jsonArray = rootJson.getJSONArray("getUserCredit");
					JSONObject jsonObject = (JSONObject) jsonArray.get(0);// 积分

					creditnum = jsonObject.getString("CREDIT"); // 童豆
					tv_dou.setText(creditnum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Sends the given account as "username" to the credit service; the reply is handled by
	 * creditLisener.
	 */
	public void getCreditcount(String mAccounts) {

		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(creditLisener, this, true, false);
		jsonAsynTask.setArg0("TxyCommon");
		jsonAsynTask.setArg1("getUserCreditService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("username", mAccounts);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();

	}
}
