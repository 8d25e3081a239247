/*
 * Shows the signed-in account's purchase orders in a pull-to-refresh list that is filled from a
 * remote service. onCreate reads the account name and requests the first page. Pulling down
 * reloads from offset 0, pulling up asks for the rows after those already shown, and coming back
 * from an order's detail screen reloads the current count. Every request goes through getInfo. Its
 * callback rebuilds or extends the shared lists1, hands it to the adapter, toggles the empty-state
 * text and ends both pull animations.
 */
package com.minovan.txy.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.OrderAdapter;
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
 * 我的购买订单
 * 
 */
public class OrderListActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rr_title_back;// 返回
	private AbPullListView lv_list;
	private TextView tv_add;
	private TextView tv_nodata;
	private OrderAdapter orderAdapter;
	/**
	 * Sent as the username parameter of every request; stays empty until onCreate reads it from
	 * preferences.
	 */
	String username = "";
	/**
	 * Row store shared by all requests and given to the adapter: cleared on reloads, appended to
	 * on load-more.
	 */
	ArrayList<HashMap<String, String>> lists1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_purchase_orderlist);
		initData();
		initView();
		initLisener();
		// Must be read before the first getInfo call, because getInfo builds the request
		// parameters from it when it is called.
		username = PrefsUtils.readPrefs(OrderListActivity.this, "mAccounts");
		lists1 = new ArrayList<HashMap<String, String>>();
		getInfo(0, 10, false, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void initData() {

	}

	protected void initView() {
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("我的订单");
		tv_title.setVisibility(View.VISIBLE);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		lv_list = (AbPullListView) findViewById(R.id.lv_list);

		// 使用自定义的Drawable.
		lv_list.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

		orderAdapter = new OrderAdapter(OrderListActivity.this);
		lv_list.setAdapter(orderAdapter);

		lv_list.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// A reload keeps as many rows as are visible: with 7 rows the request is "limit 0,
				// 10", with 25 rows it is "limit 0, 25".
				if (orderAdapter.getCount() < 10) {
					getInfo(0, 10, false, true);
				} else {
					getInfo(0, orderAdapter.getCount(), false, true);
				}
			}

			@Override
			public void onLoadMore() {
				// Asks for rows after the current ones; with 20 rows shown, the request string
				// becomes "limit 20, 30".
				getInfo(orderAdapter.getCount(), orderAdapter.getCount() + 10, false, false);
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> hMap = (HashMap<String, String>) parent.getAdapter().getItem(position);
				HashMap<String, String> hm = (HashMap<String, String>) parent.getAdapter().getItem(position);
				Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
				// The whole row map, not just its id, goes to the detail screen under the ORDER_ID
				// key.
				intent.putExtra("ORDER_ID", hm);
				// Request code 1 is what onActivityResult checks before reloading.
				startActivityForResult(intent, 1);
			}
		});
	}

	protected void initLisener() {
		rr_title_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Reloads with the current row count whatever result code the detail screen returned.
			getInfo(0, orderAdapter.getCount(), false, true);
		} 
	}

	/**
	 * startNum and endNum become the limit string, isUp chooses between replacing and appending
	 * rows, and isSheep is only passed on to JsonAsynTaskXml.
	 */
	private void getInfo(final int startNum, final int endNum, boolean isSheep, final boolean isUp) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				LogUtils.i("TAG", "订单列表：" + result);
				if (result != null) {
					try {
						JSONObject rootJson = new JSONObject(result);
						// Only a "000" return code clears or adds rows; any other code leaves
						// lists1 as it was, and it is still handed to the adapter below.
						if ("000".equals(rootJson.get("returnCode"))) {
							JSONArray rankList = rootJson.getJSONArray("listEsOrder");
							// A refresh replaces the list; a load-more keeps the earlier rows and
							// appends to them.
							if (isUp) {
								lists1.clear();
							}
							if (rankList.length() > 0) {
								ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
								for (int i = 0; i < rankList.length(); i++) {
									JSONObject object = rankList.getJSONObject(i);
									HashMap<String, String> hm = new HashMap<String, String>();
									hm.put("ORDER_ID", object.getString("ORDER_ID"));
									hm.put("MEMBER_ID", object.getString("MEMBER_ID"));
									hm.put("STATUS", object.getString("STATUS"));
									hm.put("ORDER_AMOUNT", object.getString("ORDER_AMOUNT"));
									hm.put("STUDENT_CUID", object.getString("STUDENT_CUID"));
									hm.put("CREATE_TIME", object.getString("CREATE_TIME"));
									hm.put("START_DATE", object.getString("START_DATE"));
									hm.put("END_DATE", object.getString("END_DATE"));
									// Each order becomes a map of eight string fields; a missing
									// field throws JSONException, which skips setLists for this
									// response.
									lists1.add(hm);
								}
							}
						}
						orderAdapter.setLists(lists1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Also runs for a null result or a parse error, so the empty text follows whatever
				// the adapter already holds.
				if (orderAdapter.getCount() == 0) {
					tv_nodata.setVisibility(View.VISIBLE);
				} else {
					tv_nodata.setVisibility(View.GONE);
				}
				// Both are stopped because the same callback serves refresh and load-more.
				lv_list.stopLoadMore();
				lv_list.stopRefresh();
			}
		}, OrderListActivity.this, false, isSheep);

		jsonAsynTask.setArg0("TxyVideoConsume");
		jsonAsynTask.setArg1("listEsOrderService");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		// With endNum 0 only the offset is sent, e.g. "limit 0"; otherwise the string is "limit
		// start, end".
		if (endNum == 0) {
			params.put("limit", "limit " + startNum);
		} else {
			params.put("limit", "limit " + startNum + ", " + endNum);
		}
		jsonAsynTask.setParams(params);
		LogUtils.i("TAG", "请求：" + params.toString());

		jsonAsynTask.execute();
	}

	/**
	 * 显示吐司
	 * 
	 * @param string
	 */
	private void showToast(String string) {
		Toast.makeText(OrderListActivity.this, string, Toast.LENGTH_SHORT).show();
	}
}
