/*
 * Shows the current user's requisition applications as a pull-to-refresh list fetched from the
 * TxyRequisition web service. onCreate requests the first ten rows through getInfo, and each later
 * pull-to-refresh asks for the rows after those already held. Every response arrives in lisener,
 * which parses the JSON with Gson and adds the rows to LeaveAdapter's list. That list is created
 * on the first successful response and is the one store that paging offsets, item clicks and row
 * rendering all read. Tapping a row opens the detail screen with that row's process id, and the
 * title-bar back area finishes the activity.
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
import com.example.tongxinyuan.entry.MaterialApplicationBean;
import com.example.tongxinyuan.entry.MaterialApplicationBeanList;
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
 * 领用申请列表
 *
 */
public class MaterialApplicationActiviy extends Activity implements View.OnClickListener {
	private TextView tv_title;
	protected LeaveAdapter leaveAdapter;
	private RelativeLayout rr_title_back;
	private PullListView lv_leave;
	

	/**
	 * Called with the raw response string; a null string or a return code other than "000" leaves
	 * the list unchanged.
	 */
	WebServiceListenerXml lisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String str) {
			
			if (str!=null) {
				Gson gson = new Gson();
				MaterialApplicationBeanList materialApplicationBeanList = gson.fromJson(str, MaterialApplicationBeanList.class);
				if (materialApplicationBeanList!=null) {
					if ("000".equals(materialApplicationBeanList.getReturnCode())) {
						ArrayList<MaterialApplicationBean> selectWfRequisitionList = materialApplicationBeanList.getSelectWfRequisitionList();
						
						// The adapter is created on the first successful response, so leaveAdapter
						// stays null until then and any code reading it must check for null first.
						if (leaveAdapter == null) {
							leaveAdapter = new LeaveAdapter();
							lv_leave.setAdapter(leaveAdapter);
						}
						// Once a list exists, new pages are appended to it rather than replacing
						// it, which keeps the row count equal to the next page offset used by
						// onRefresh.
						if (leaveAdapter.getComapnyNewsBeanList() != null) {
							leaveAdapter.getComapnyNewsBeanList().addAll(selectWfRequisitionList);
						} else {
							leaveAdapter.setList(selectWfRequisitionList);
						}
						leaveAdapter.notifyDataSetChanged();
					}
				}
			}
			// The refresh indicator is stopped whatever the response was.
			lv_leave.stopRefresh();
			
			
			
		}
	};

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the application-wide activitys collection; onDestroy removes
		// it again, so the two calls stay paired.
		ProjectApplication.activitys.add(this); 
		setContentView(R.layout.activity_material_application_activiy);
		// initData sends the request before initView looks up lv_leave; the listener touches
		// lv_leave only once a response is delivered.
		initData();
		initView();
	   	initLisener();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this); 
	}



	private void initLisener() {
		lv_leave.setOnRefreshListViewListener(new OnRefreshListViewListener() {

			@Override
			public void onRefresh() {
				if (NetworkUtils.checkNet(MaterialApplicationActiviy.this)) {
					// The current row count is the offset of the next page, so a refresh fetches
					// the rows after those already loaded. With no rows loaded yet it starts at 0.
					int startNum = (leaveAdapter == null || leaveAdapter.getComapnyNewsBeanList() == null)
							? 0 : leaveAdapter.getComapnyNewsBeanList().size();
					// Asks for up to 10 rows after the loaded ones; for example, with 10 rows held
					// this sends "limit 10, 10".
					getInfo(startNum, 10, true, false);
				} else {
					lv_leave.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {

				
			
			}
		});

		lv_leave.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one because of the list header
				String procid = leaveAdapter.getComapnyNewsBeanList().get(position-1).getPROCID();
				
				Intent intent =new Intent(MaterialApplicationActiviy.this, MaterialApplicationDetailActiviy.class);
				// MaterialApplicationDetailActiviy reads this "procid" extra to request the
				// matching detail record.
				intent.putExtra("procid", procid);
			
				
				
				startActivity(intent);
			}
		});
		rr_title_back.setOnClickListener(this);
	}

	private void initView() {
		TextView tv_add = (TextView)findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		tv_title = (TextView)findViewById(R.id.tv_title_name);
		tv_title.setText("领用申请列表");
		rr_title_back = (RelativeLayout)findViewById(R.id.rr_title_back);
		
		lv_leave = (PullListView)findViewById(R.id.lv_leave);
		lv_leave.getHeaderView().setHeaderProgressBarDrawable(MaterialApplicationActiviy.this.getResources().getDrawable(R.drawable.progress_circular));
		// Pull-to-load-more is turned off, so onRefresh is the only path that fetches further
		// pages.
		lv_leave.setPullLoadEnable(false);
		
	}

	private void initData() {
		if (NetworkUtils.checkNet(this)) {
			// The first page starts at offset 0 with ten rows, giving "limit 0, 10"; without a
			// network only a toast appears and the list stays empty.
			getInfo(0, 10, false, false);
		} else {
			showToast("没有网络");
		}

	}

	/**
	 * Builds one web-service call in which startNum is the offset and endNum the row count placed
	 * into limitStr. The two flags are handed to JsonAsynTaskXml in swapped order, isShow before
	 * isSheep.
	 */
	private void getInfo(int startNum, int endNum, boolean isSheep, boolean isShow) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, this, isShow, isSheep);
		jsonAsynTask.setArg0("TxyRequisition");
		jsonAsynTask.setArg1("selectWfRequisitionListService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		
		// An endNum of 0 drops the count, so the request carries only "limit " plus the offset,
		// e.g. "limit 5".
		if (endNum==0) {
			hashMap.put("limitStr", "limit "+startNum);	
		} else {
			hashMap.put("limitStr", "limit "+startNum+", "+endNum);
		}
		
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();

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

	public void showToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

	private class LeaveAdapter extends BaseAdapter {

		/**
		 * Holds the rows shown by the list; it is null until the first successful response.
		 */
		private List<MaterialApplicationBean> comapnyNewsBeanList;

		public List<MaterialApplicationBean> getComapnyNewsBeanList() {
			return comapnyNewsBeanList;
		}

		public void setList(
				List<MaterialApplicationBean> comapnyNewsBeanList) {
			this.comapnyNewsBeanList = comapnyNewsBeanList;
		}

		@Override
		public int getCount() {
			return comapnyNewsBeanList == null ? 0 : comapnyNewsBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A single holder field is shared across getView calls and reassigned on every call,
		 * either freshly built or taken from the recycled view's tag.
		 */
		ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MaterialApplicationActiviy.this, R.layout.item_to_do,
						null);

				holder = new ViewHolder();

				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Titles longer than 17 characters are cut to their first 17 plus "..."; a
			// 20-character title shows 17 characters and the ellipsis.
			if (comapnyNewsBeanList.get(position).getTITLE().length() > 17) {
				holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE().substring(0, 17)+"...");
			} else {
				
				holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE());
			}
			// The second line joins the applicant and the start date with four spaces.
			holder.tv_name.setText(comapnyNewsBeanList.get(position).getAPPLICANT()+"    "+comapnyNewsBeanList.get(position).getSTARTDATE());
			
			
			
			

			return convertView;
		}
	}

	static class ViewHolder {

		public TextView tv_name;
		public TextView tv_title;
	}

}
