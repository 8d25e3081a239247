/*
 * Lists the current user's business-trip applications, fetched from the TxyBusinesstrip web
 * service and parsed with Gson into OfficialBeanList. Two response listeners share one
 * OfficialAdapter. lisener appends each page and handles the first load and pull-to-refresh;
 * lisenerBack replaces the whole list after the create screen returns RESULT_OK. Both create the
 * adapter on the first successful reply and treat only return code 000 as success. Tapping a row
 * opens OfficialDetailActivity with that row's PROCID, and the add button opens
 * CreateOfficialActivity for a result.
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
import com.example.tongxinyuan.entry.OfficialBean;
import com.example.tongxinyuan.entry.OfficialBeanList;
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
 * 公出申请列表
 */
public class OfficialActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rr_back;
	private TextView tv_title;
	private PullListView lv_official;
	private TextView iv_add;
	/**
	 * Holds the last page received by lisener. After the first page it is also the adapter's
	 * backing list, because setList keeps the reference rather than copying it.
	 */
	protected ArrayList<OfficialBean> selectWfBusinesstripList;
	protected OfficialAdapter officialAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_official);
		initData();
		initView();
		initLisener();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	public void showToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

	// 从接口获取数据refresh
	WebServiceListenerXml lisenerBack = new WebServiceListenerXml() {

		// Handles the reload after an entry is created. The list is cleared and refilled, so it
		// then shows only this first page. The local list shadows the field of the same name, so
		// the field is left unchanged here. Unlike lisener, this listener neither shows a toast on
		// failure nor stops the refresh indicator.
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				OfficialBeanList entity = gson.fromJson(result, OfficialBeanList.class);
				if ("000".equals(entity.getReturnCode())) {
					ArrayList<OfficialBean> selectWfBusinesstripList = entity.getSelectWfBusinesstripList();
					if (officialAdapter == null) {
						officialAdapter = new OfficialAdapter();
						lv_official.setAdapter(officialAdapter);
					}
					if (officialAdapter.getComapnyNewsBeanList() == null) {
						officialAdapter.setList(selectWfBusinesstripList);
					} else {
						officialAdapter.getComapnyNewsBeanList().clear();
						officialAdapter.getComapnyNewsBeanList().addAll(selectWfBusinesstripList);
					}
					officialAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Sends the same request as getInfo but is answered by lisenerBack; it passes true where
	 * getInfo passes isShow.
	 */
	private void getInfoBack(int offset, int pageSize, boolean isSheep) {
		JsonAsynTaskXml listener = new JsonAsynTaskXml(lisenerBack, this, true, isSheep);
		listener.setArg0("TxyBusinesstrip");
		listener.setArg1("selectWfBusinesstripListService");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		params.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		// A pageSize of 0 yields only a row count, such as "limit 5"; otherwise the offset comes
		// first and the size second, so offset 20 and pageSize 10 give "limit 20, 10".
		if (pageSize == 0) {
			params.put("limitStr", "limit " + offset);
		} else {
			params.put("limitStr", "limit " + offset + ", " + pageSize);
		}

		listener.setParams(params);
		listener.execute();
	}

	private void initLisener() {
		rr_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		lv_official.setOnRefreshListViewListener(new OnRefreshListViewListener() {

			@Override
			public void onRefresh() {
				if (NetworkUtils.checkNet(OfficialActivity.this)) {
					// Pull-to-refresh asks for the next page, with the current item count as
					// offset, and appends it through the other listener; if nothing has loaded yet
					// the first page is requested.
					getInfo((officialAdapter == null || officialAdapter.getComapnyNewsBeanList() == null) ? 0
							: officialAdapter.getComapnyNewsBeanList().size(), 10, true, false);
				} else {
					// With no network no request is made, so the indicator is stopped here instead
					// of in lisener.
					lv_official.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});

		lv_official.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 判断是否有网络，有网络才可以跳转到详情页面
				if (NetworkUtils.checkNet(OfficialActivity.this)) {
					// The position is reduced by one, so position 1 maps to the first bean in the
					// adapter's list.
					String PROCID = officialAdapter.getComapnyNewsBeanList().get(position - 1).getPROCID();
					Intent intent = new Intent(OfficialActivity.this, OfficialDetailActivity.class);
					intent.putExtra("procid", PROCID);//通用业务编码
					startActivity(intent);
				} else {
					Toast.makeText(OfficialActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private void initView() {
		iv_add = (TextView) findViewById(R.id.tv_add);
		iv_add.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("差旅申请列表");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		lv_official = (PullListView) findViewById(R.id.lv_official);
		lv_official.getHeaderView()
				.setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// Only pull-to-refresh is enabled; the load-more footer is turned off.
		lv_official.setPullLoadEnable(false);
	}

	private void initData() {
		if (NetworkUtils.checkNet(this)) {
			// Requests the first page of ten rows, which lisener puts into a new adapter. With no
			// network nothing loads, and the list stays empty until a refresh.
			getInfo(0, 10, false, false);
		}
	}

	// 从接口获取数据
	WebServiceListenerXml lisener = new WebServiceListenerXml() {

		public void onComplete(String result) {
			// 解析从网络端获得的结果,使用GSON解析Json格式的数据
			if (result != null) {
				Gson gson = new Gson();
				OfficialBeanList entity = gson.fromJson(result, OfficialBeanList.class);
				if ("000".equals(entity.getReturnCode())) {
					// When the adapter already has a list, the page is appended to it. Because the
					// refresh offset equals the current size, refreshing a 10-row list asks for
					// "limit 10, 10" and grows the list to at most 20 rows.
					selectWfBusinesstripList = entity.getSelectWfBusinesstripList();
					if (officialAdapter == null) {
						officialAdapter = new OfficialAdapter();
						lv_official.setAdapter(officialAdapter);
					}
					if (officialAdapter.getComapnyNewsBeanList() == null) {
						officialAdapter.setList(selectWfBusinesstripList);
					} else {
						officialAdapter.getComapnyNewsBeanList().addAll(selectWfBusinesstripList);
					}
					officialAdapter.notifyDataSetChanged();
				} else {
					// Any return code other than 000 shows the no-network message.
					Toast.makeText(OfficialActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
				}
			}
			// The refresh indicator is stopped whatever the response was.
			lv_official.stopRefresh();
		}

	};

	private void getInfo(int offset, int pageSize, boolean isSheep, boolean isShow) {
		// isSheep and isShow are passed to JsonAsynTaskXml unchanged; the tenant and operator ids
		// are read from preferences.
		JsonAsynTaskXml listener = new JsonAsynTaskXml(lisener, this, isShow, isSheep);
		listener.setArg0("TxyBusinesstrip");
		listener.setArg1("selectWfBusinesstripListService");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		params.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		if (pageSize == 0) {
			params.put("limitStr", "limit " + offset);
		} else {
			params.put("limitStr", "limit " + offset + ", " + pageSize);
		}

		listener.setParams(params);
		listener.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_add:
			Intent intent = new Intent(OfficialActivity.this, CreateOfficialActivity.class);

			// onActivityResult does not check request code 0; only the result code and a non-null
			// intent matter there.
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that carries no intent is ignored, even when it is RESULT_OK.
		if (data != null) {
			switch (resultCode) {
			case RESULT_OK:
				if (NetworkUtils.checkNet(this)) {
					// Reloads the first ten rows through lisenerBack and replaces what was shown.
					getInfoBack(0, 10, false);
				} else {
					showToast("没有网络");
				}
				break;
			case RESULT_CANCELED:
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Holds the beans in the order the service returned them. getItem and getItemId return
	 * placeholders, so the click handler reads beans directly through getComapnyNewsBeanList.
	 */
	private class OfficialAdapter extends BaseAdapter {
		private List<OfficialBean> comapnyNewsBeanList;
		private ViewHolder holder;

		public List<OfficialBean> getComapnyNewsBeanList() {
			return comapnyNewsBeanList;
		}

		public void setList(List<OfficialBean> comapnyNewsBeanList) {
			this.comapnyNewsBeanList = comapnyNewsBeanList;
		}

		@Override
		public int getCount() {
			// A missing list counts as zero rows, so the adapter can be attached before any data
			// arrives.
			return (comapnyNewsBeanList == null) ? 0 : comapnyNewsBeanList.size();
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
			// Row views are reused through the ViewHolder stored in the tag, so findViewById runs
			// only when a row is inflated.
			if (convertView == null) {
				convertView = View.inflate(OfficialActivity.this, R.layout.item_to_do, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Titles longer than 17 characters are cut to 17 characters plus an ellipsis, so a
			// 25-character title shows as 20 characters.
			if (comapnyNewsBeanList.get(position).getTITLE().length() > 17) {
				holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE().substring(0, 17) + "...");
			} else {
				holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE());
			}
			// The second line shows the applicant and the start date, separated by four spaces.
			holder.tv_name.setText((comapnyNewsBeanList.get(position).getAPPLICANT()) + "    "
					+ comapnyNewsBeanList.get(position).getSTARTDATE());
			return convertView;
		}
	}

	static class ViewHolder {
		public TextView tv_title;
		public TextView tv_name;
	}
}
