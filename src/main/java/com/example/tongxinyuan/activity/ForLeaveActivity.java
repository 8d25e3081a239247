/*
 * Shows the user's leave applications as a pull-to-refresh list, filled in pages of ten rows from
 * the TxyVacation selectWfVacationListService web call. Each request carries the tenant id and
 * operator account read from preferences, plus a limit clause. Replies arrive through one of two
 * listeners that parse the JSON with Gson and, on return code "000", either append the rows (first
 * load and pull) or replace them (after coming back from the create screen). The rows live in the
 * LeaveAdapter's list, which the item click also uses to open the detail screen with the row's
 * PROCID.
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
import com.example.tongxinyuan.entry.LeaveBean;
import com.example.tongxinyuan.entry.LeaveBeanList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.OnRefreshListViewListener;
import com.example.tongxinyuan.view.PullListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class ForLeaveActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rr_back;
	private TextView tv_title;
	private PullListView lv_leave;
	private TextView tv_add;
	/**
	 * Created by the first successful reply, so it is null until then; both listeners and the item
	 * click read its list.
	 */
	protected LeaveAdapter leaveAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Registers this screen in the application-wide activitys collection; onDestroy removes it
        // again, so the two calls stay paired.
        ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_leave);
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
		rr_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		lv_leave.setOnRefreshListViewListener(new OnRefreshListViewListener() {
			
			@Override
			public void onRefresh() {
		
				if (NetworkUtils.checkNet(ForLeaveActivity.this)) {
					// 从已加载的条数之后继续请求
					int startNum = leaveAdapter == null || leaveAdapter.getComapnyNewsBeanList() == null
							? 0 : leaveAdapter.getComapnyNewsBeanList().size();
					// Asks for the next ten rows after those already shown: with 20 rows loaded
					// this sends "limit 20, 10", and lisener appends the reply and stops the
					// animation.
					getInfo(startNum, 10, true, false);
				}else {
					// With no network no reply will arrive to stop the animation, so it is stopped
					// here.
					lv_leave.stopRefresh();
				}
			}
			
			// Does nothing; load-more is switched off in initView.
			@Override
			public void onLoadMore() {
			}
		});
		lv_leave.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (NetworkUtils.checkNet(ForLeaveActivity.this)) {
					
					// Subtracts one from the list position, so position 1 maps to the first bean
					// in the adapter's list; the PROCID goes out as the "procid" extra that
					// ForLeaveDetailActivity reads.
					String procid = leaveAdapter.getComapnyNewsBeanList().get(position-1).getPROCID();
					Intent intent = new Intent(ForLeaveActivity.this, ForLeaveDetailActivity.class);
					intent.putExtra("procid", procid);
					startActivity(intent);
				}else {
					Toast.makeText(getApplicationContext(), R.string.nonet, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initView() {
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("请假申请列表");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		lv_leave = (PullListView) findViewById(R.id.lv_leave);
		lv_leave.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// Only pull-down refresh is used; the footer load-more stays disabled.
		lv_leave.setPullLoadEnable(false);
	}
	private void initData() {
		if (NetworkUtils.checkNet(this)) {
			getInfo(0, 10, false, false);
		}else {
			Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_SHORT).show();
		}
	
	}
	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String result) {
			if (result!=null) {
				Gson gson = new Gson();
				// A null result is ignored, and a return code other than "000" leaves the list
				// untouched.
				LeaveBeanList leaveBeanList = gson.fromJson(result, LeaveBeanList.class);
				if("000".equals(leaveBeanList.getReturnCode())){
					List<LeaveBean> selectWfVacationList = leaveBeanList.getSelectWfVacationList();
						// The adapter is created and attached on the first successful reply, so
						// getCount and getView only run once data can exist.
						if (leaveAdapter==null) {
							leaveAdapter = new LeaveAdapter();
							
							lv_leave.setAdapter(leaveAdapter);
						}
						// On the first fill the adapter keeps the reply's own list object; later
						// replies are appended to it, so rows build up across pulls.
						if (leaveAdapter.getComapnyNewsBeanList()==null) {
							leaveAdapter.setList(selectWfVacationList);
						}else{
							leaveAdapter.getComapnyNewsBeanList().addAll(selectWfVacationList);
						}
						leaveAdapter.notifyDataSetChanged();
					
				}
		}
			// Ends the pull animation whatever the response was, after any new rows have been
			// handed to the adapter.
			lv_leave.stopRefresh();
		}
	};
	/**
	 * Sends one page request and routes the reply to lisener. startNum is the offset and endNum
	 * the row count, with endNum 0 giving an offset-only clause; for example getInfo(0, 10, ...)
	 * sends "limit 0, 10". isSheep and isShow are passed straight to the task.
	 */
	private void getInfo(int startNum, int endNum, boolean isSheep, boolean isShow){
		JsonAsynTaskXml  jsonAsynTask = new JsonAsynTaskXml(lisener, this,isShow,isSheep);
		jsonAsynTask.setArg0("TxyVacation");
		jsonAsynTask.setArg1("selectWfVacationListService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));//租户id
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));//操作人
		if(endNum==0){
			hashMap.put("limitStr", "limit "+startNum);
		}else{
			hashMap.put("limitStr", "limit "+startNum+", "+endNum);	
		}
	
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	public void showToast(String toast) {
		Toast.makeText(ForLeaveActivity.this, toast, Toast.LENGTH_SHORT).show();

	}
	/**
	 * Builds the same request as getInfo but routes the reply to lisenerBack, which replaces the
	 * rows instead of appending them.
	 */
	private void getInfoBack(int startNum, int endNum, boolean isSheep, boolean isShow){
		JsonAsynTaskXml  jsonAsynTask = new JsonAsynTaskXml(lisenerBack, this,isShow,isSheep);
		jsonAsynTask.setArg0("TxyVacation");
		jsonAsynTask.setArg1("selectWfVacationListService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));//租户id
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));//操作人
		if(endNum==0){
			hashMap.put("limitStr", "limit "+startNum);
		}else{
			hashMap.put("limitStr", "limit "+startNum+", "+endNum);	
		}
	
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	/**
	 * Unlike lisener, it does not call stopRefresh.
	 */
	WebServiceListenerXml lisenerBack = new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String result) {
			if (result!=null) {
				Gson gson = new Gson();
				LeaveBeanList leaveBeanList = gson.fromJson(result, LeaveBeanList.class);
				if("000".equals(leaveBeanList.getReturnCode())){
					List<LeaveBean> selectWfVacationList = leaveBeanList.getSelectWfVacationList();
					
						if (leaveAdapter==null) {
							leaveAdapter = new LeaveAdapter();
							lv_leave.setAdapter(leaveAdapter);
						}
						if (leaveAdapter.getComapnyNewsBeanList()==null) {
							leaveAdapter.setList(selectWfVacationList);
						}else{
							// Clears before adding, so after a reload with 0 and 10 the list holds
							// only the first ten rows, not the earlier pages plus those ten.
							leaveAdapter.getComapnyNewsBeanList().clear();
							leaveAdapter.getComapnyNewsBeanList().addAll(selectWfVacationList);
						}
						leaveAdapter.notifyDataSetChanged();
					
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
			Intent intent = new Intent(ForLeaveActivity.this, CreateForLeaveActivity.class);
			// Request code 0; onActivityResult does not check it.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Reloads only when the create screen returned an Intent; resultCode and requestCode are
		// ignored, and a return with no data leaves the list as it was.
		if (data!=null) {
			if (NetworkUtils.checkNet(this)) {
				getInfoBack(0, 10, false, false);
			}else {
				showToast("没有网络");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Holds the rows shown by lv_leave; callers read and extend the list through
	 * getComapnyNewsBeanList rather than through getItem.
	 */
	private class LeaveAdapter extends BaseAdapter{
		private ViewHolder holder;
		private List<LeaveBean> comapnyNewsBeanList;
		
		public List<LeaveBean> getComapnyNewsBeanList() {
			return comapnyNewsBeanList;
		}
		public void setList(List<LeaveBean> comapnyNewsBeanList) {
			this.comapnyNewsBeanList = comapnyNewsBeanList;
		}
		@Override
		public int getCount() {
			// Reports zero rows until setList has been given a list.
			return comapnyNewsBeanList==null?0:comapnyNewsBeanList.size();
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
		
			// On first use, inflates the row and caches its two TextViews in a ViewHolder; a
			// recycled row reuses the holder stored as its tag.
			if (convertView==null) {
				convertView = View.inflate(ForLeaveActivity.this, R.layout.item_to_do, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Titles longer than 17 characters are cut: a 20-character title shows its first 17
			// characters followed by "...", while a 17-character title is shown whole.
			if(comapnyNewsBeanList.get(position).getTITLE().length()>17){
				holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE().substring(0, 17)+"...");
			}else{
				holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE());
			}
			// Applicant and start date share one line, separated by four spaces.
			holder.tv_name.setText(comapnyNewsBeanList.get(position).getAPPLICANT()+"    "+comapnyNewsBeanList.get(position).getSTARTDATE());

			return convertView;
		}
		
	}
	/**
	 * Static, so it holds no reference to the activity; one instance sits as the tag of each row
	 * view.
	 */
	static class ViewHolder{
		public TextView tv_title;
		public TextView tv_name;
	}
}
