/*
 * Lists purchase requests for the current tenant and operator from the TxyPurchase service's
 * selectWfPurchaseListService, parsing the JSON reply with Gson into a pull-to-refresh list.
 * getInfo and getInfoBack build the same request and differ only in their callback: lisener
 * appends each page to the adapter's list, and lisenerBack replaces the list. Startup and
 * pull-to-refresh use getInfo. A RESULT_OK return from the create screen uses getInfoBack to
 * reload the first 10 rows. Tapping a row opens the detail screen with that row's PROCID.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.PurchaseBean;
import com.example.tongxinyuan.entry.PurchaseBeanList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.OnRefreshListViewListener;
import com.example.tongxinyuan.view.PullListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 采购申请列表界面
 *
 */
public class PurchaseActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rr_back;
	private TextView tv_title;
	private PullListView lv_purchase;
	protected PurchaseActivity.PurchaseAdapter purchaseAdapter;
	protected PurchaseBeanList purchaseBeanList;
	protected ArrayList<PurchaseBean> selectWfPurchaseList;
	private TextView iv_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(PurchaseActivity.this);
		setContentView(R.layout.activity_purchase);
		initData();
		initView();
		initLisener();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(PurchaseActivity.this);
	}


	/**
	 * Used only after the create screen returns; its reply goes to lisenerBack, which replaces
	 * rather than appends.
	 */
	private void getInfoBack(int startNum, int endNum, boolean isSheep) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisenerBack,
				PurchaseActivity.this, false, isSheep);
		jsonAsynTask.setArg0("TxyPurchase");
		jsonAsynTask.setArg1("selectWfPurchaseListService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId",
				PrefsUtils.readPrefs(PurchaseActivity.this, "TENANT_ID"));
		hashMap.put(
				"operatorId",
				PrefsUtils.readPrefs(PurchaseActivity.this, "mAccounts"));
		// endNum 0 sends a single number, e.g. "limit 5"; otherwise start and count go together,
		// e.g. startNum 20 and endNum 10 give "limit 20, 10".
		if (endNum == 0) {
			hashMap.put("limitStr", "limit " + startNum);
		}else{
			hashMap.put("limitStr", "limit " + startNum + ", " + endNum);
		}
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	private void initLisener() {
		rr_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		lv_purchase.setOnRefreshListViewListener(new OnRefreshListViewListener() {

			@Override
			public void onRefresh() {
				// The next page starts after the rows already held; with 10 rows this sends "limit
				// 10, 10" and the reply is appended, not reloaded.
				if (NetworkUtils.checkNet(PurchaseActivity.this)) {
					// purchaseAdapter is null until the first successful response; before that the
					// first page is requested.
					getInfo((purchaseAdapter == null || purchaseAdapter.getComapnyNewsBeanList() == null) ? 0
							: purchaseAdapter.getComapnyNewsBeanList().size(), 10, true, false);
				}else{
					// Without a request there is no callback to end the refresh animation, so it
					// is stopped here.
					lv_purchase.stopRefresh();
					Toast.makeText(PurchaseActivity.this, R.string.nonet,
							Toast.LENGTH_SHORT).show();
				}
			}

			// Left empty because pull-to-load is turned off in initView.
			@Override
			public void onLoadMore() {

			}
		});

		lv_purchase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is reduced by one before indexing the adapter's list, so row
				// position 1 opens the first bean.
				String procid = purchaseAdapter
						.getComapnyNewsBeanList().get(position - 1).getPROCID();
				Intent intent = new Intent(PurchaseActivity.this,
						PurchaseDetailActivity.class);
				intent.putExtra("procid", procid);
				startActivity(intent);
			}
		});

	}

	private void initView() {
		iv_add = (TextView) findViewById(R.id.tv_add);
		iv_add.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("采购申请列表");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		lv_purchase = (PullListView) findViewById(R.id.lv_purchase);
		lv_purchase
				.getHeaderView()
				.setHeaderProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));
		// Only pull-down refresh is active, so onLoadMore is never needed.
		lv_purchase.setPullLoadEnable(false);
	}

	private void initData() {
		// The first page is 10 rows from offset 0; with no network nothing is requested and no
		// adapter is attached yet.
		if (NetworkUtils.checkNet(this)) {
			getInfo(0, 10, false, false);
		}else{
			showToast("没有网络");
		}
	}

	public void showToast(String toast){
		Toast.makeText(PurchaseActivity.this, toast, Toast.LENGTH_SHORT)
		.show();
	}


	/**
	 * isSheep and isShow are passed to JsonAsynTaskXml unchanged.
	 */
	private void getInfo(int startNum, int endNum, boolean isSheep, boolean isShow) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener,
				PurchaseActivity.this, isShow, isSheep);
		jsonAsynTask.setArg0("TxyPurchase");
		jsonAsynTask.setArg1("selectWfPurchaseListService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId",
				PrefsUtils.readPrefs(PurchaseActivity.this, "TENANT_ID"));
		hashMap.put(
				"operatorId",
				PrefsUtils.readPrefs(PurchaseActivity.this, "mAccounts"));
		if (endNum == 0) {
			hashMap.put("limitStr", "limit " + startNum);
		}else{
			hashMap.put("limitStr", "limit " + startNum + ", " + endNum);
		}
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	WebServiceListenerXml lisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			// A null result or a return code other than "000" leaves the list as it was.
			if (result != null) {
				Gson gson = new Gson();
				purchaseBeanList = gson.fromJson(
						result,
						PurchaseBeanList.class);
				if ("000".equals(purchaseBeanList.getReturnCode())) {
					selectWfPurchaseList = purchaseBeanList
							.getSelectWfPurchaseList();
					// The adapter is made on the first successful reply, which is why onRefresh
					// checks it for null.
					if (purchaseAdapter == null) {
						purchaseAdapter = new PurchaseAdapter();
						lv_purchase.setAdapter(purchaseAdapter);
					}
					// setList keeps the parsed list itself, so later pages are added to that same
					// list object.
					if (purchaseAdapter.getComapnyNewsBeanList() == null) {
						purchaseAdapter.setList(selectWfPurchaseList);
					} else {
						purchaseAdapter.getComapnyNewsBeanList()
								.addAll(selectWfPurchaseList);
					}
					purchaseAdapter.notifyDataSetChanged();
				}
			}
			// Only this listener ends the pull-refresh animation, whatever the response was.
			lv_purchase.stopRefresh();
		}

	};

	/**
	 * Same parsing as lisener, but it clears the held rows first, so after a new request is
	 * created the list shows only the fresh first page. It does not stop the refresh animation.
	 */
	WebServiceListenerXml lisenerBack = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				purchaseBeanList = gson.fromJson(
						result,
						PurchaseBeanList.class);
				if ("000".equals(purchaseBeanList.getReturnCode())) {
					selectWfPurchaseList = purchaseBeanList
							.getSelectWfPurchaseList();
					if (purchaseAdapter == null) {
						purchaseAdapter = new PurchaseAdapter();
						lv_purchase.setAdapter(purchaseAdapter);
					}
					if (purchaseAdapter.getComapnyNewsBeanList() == null) {
						purchaseAdapter.setList(selectWfPurchaseList);
					} else {
						purchaseAdapter.getComapnyNewsBeanList().clear();
						purchaseAdapter.getComapnyNewsBeanList()
								.addAll(selectWfPurchaseList);
					}
					purchaseAdapter.notifyDataSetChanged();
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_add:
			Intent intent = new Intent(PurchaseActivity.this,
					CreatePurchaseActivity.class);
			// Request code 0; onActivityResult looks only at resultCode and data.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A reply without an Intent is ignored, even when its result is RESULT_OK.
		if (data != null) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (NetworkUtils.checkNet(this)) {
					getInfoBack(0, 10, false);
				}else{
					showToast("没有网络");
				}

				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Backs the list with a mutable list that both listeners change in place before calling
	 * notifyDataSetChanged.
	 */
	private class PurchaseAdapter extends BaseAdapter {

		private ViewHolder holder;
		private List<PurchaseBean> comapnyNewsBeanList;

		public List<PurchaseBean> getComapnyNewsBeanList() {
			return comapnyNewsBeanList;
		}

		public void setList(List<PurchaseBean> comapnyNewsBeanList) {
			this.comapnyNewsBeanList = comapnyNewsBeanList;
		}

		@Override
		public int getCount() {
			// Stays 0 until setList has been called with data.
			return this.comapnyNewsBeanList == null ? 0 : this.comapnyNewsBeanList
					.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PurchaseActivity.this,
						R.layout.item_to_do, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Titles over 17 characters are cut; a 20-character title shows its first 17
			// characters plus "...".
			if (comapnyNewsBeanList.get(position)
					.getTITLE().length() > 17) {
				holder.tv_title.setText(comapnyNewsBeanList
						.get(position).getTITLE().substring(0, 17)
						+ "...");
			} else {
				holder.tv_title.setText(comapnyNewsBeanList
						.get(position).getTITLE());
			}
			// Applicant and apply date share one line, separated by four spaces.
			holder.tv_name.setText(comapnyNewsBeanList
					.get(position).getAPPLICANT()
					+ "    "
					+ comapnyNewsBeanList.get(position)
							.getAPPLYDATE());
			return convertView;
		}
	}

	/**
	 * Caches a row's two TextViews in its tag so reused rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView tv_title;
		public TextView tv_name;
	}

}
