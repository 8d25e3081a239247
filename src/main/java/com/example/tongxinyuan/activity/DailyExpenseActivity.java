/*
 * Shows a pull-to-refresh list of expense claims loaded from a web service, ten rows per request.
 * initData checks the network and calls getInfo for the first page. getInfo sends tenant, operator
 * and a "limit" string through JsonAsynTaskXml, and the reply comes back in lisener. lisener
 * parses the JSON with Gson, creates the adapter on the first successful reply, appends later
 * pages to the adapter's list and stops the refresh animation. A pull-down refresh asks for the
 * ten rows after those already loaded, and tapping a row opens DailyExpenseDetailActivity with
 * that row's process id.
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
import com.example.tongxinyuan.entry.DailyExpenseBean;
import com.example.tongxinyuan.entry.DailyExpenseBeanList;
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
 * 描述：报销申请列表
 */
public class DailyExpenseActivity extends Activity implements View.OnClickListener{
	private TextView tv_title;
	private RelativeLayout rr_back;
	protected LeaveAdapter leaveAdapter;
	private PullListView lv_leave;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the shared ProjectApplication.activitys collection; onDestroy
		// removes it again, so the two calls must stay paired.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_daily_expense);
		// initData starts the request before initView assigns lv_leave, and the lisener callback
		// dereferences lv_leave, so the result must be delivered after onCreate has finished.
		initData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}
	/**
	 * 描述：成功获取数据后回调函数
	 */
	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String result) {
			// A null result skips parsing but still reaches stopRefresh, so the spinner never
			// stays on.
			if(result!=null){
				Gson gson=new Gson();
				DailyExpenseBeanList materialApplicationBeanList=gson.fromJson(result, DailyExpenseBeanList.class);
				if(materialApplicationBeanList!=null){
					// Only return code "000" changes the list; any other code leaves the rows
					// already shown untouched.
					if("000".equals(materialApplicationBeanList.getReturnCode())){
						ArrayList<DailyExpenseBean> selectWfDailyexpenseList=materialApplicationBeanList.getSelectWfDailyexpenseList();
						// The adapter is created and attached once, on the first successful reply,
						// so getCount returns 0 until then.
						if(leaveAdapter==null){
							leaveAdapter=new LeaveAdapter();
							lv_leave.setAdapter(leaveAdapter);
						}
						// The first page's list is kept by reference and later pages are added to
						// it, so rows accumulate: 10 rows, then a refresh with 10 more, gives 20.
						if(leaveAdapter.getComapnyNewsBeanList()==null){
							leaveAdapter.setList(selectWfDailyexpenseList);
						}else{
							leaveAdapter.getComapnyNewsBeanList().addAll(selectWfDailyexpenseList);
						}
						leaveAdapter.notifyDataSetChanged();
					}
				}
			}
			// The refresh spinner is stopped whatever the response was.
			lv_leave.stopRefresh();
		}
	};	
	/**
	 * 描述：给控件添加监听事件
	 */
	private void initLisener() {
		/**
		 * 描述：刷新对象
		 */
		lv_leave.setOnRefreshListViewListener(new OnRefreshListViewListener() {//刷新接口(上拉,下拉)
			
			@Override
			public void onRefresh() {
				//下拉刷新的时候，从已加载的条数之后继续获取
				int loaded=(leaveAdapter==null||leaveAdapter.getComapnyNewsBeanList()==null)?0:leaveAdapter.getComapnyNewsBeanList().size();
				// getInfo forwards its last two flags to JsonAsynTaskXml's constructor in the
				// reverse order (isShow, then isSheep).
				getInfo(loaded, 10, true, false);				
			}
			
			@Override
			public void onLoadMore() {//加载更多的时候
				
			}
		});
		//刷新数据对象end
		/**
		 * 描述：用户点击对象
		 */
		lv_leave.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean index is the list position minus one, so position 1 maps to the first
				// bean.
				String procid = leaveAdapter.getComapnyNewsBeanList().get(position-1).getWF_PROCID();
				Intent intent=new Intent(DailyExpenseActivity.this,DailyExpenseDetailActivity.class);
				// The extra key "procid" must match the key DailyExpenseDetailActivity reads in
				// its initData.
				intent.putExtra("procid", procid);
				startActivity(intent);
			}
		});
		//用户点击事件end
		rr_back.setOnClickListener(this);
	}

	/**
	 * 描述：用于获取页面控制权
	 */
	private void initView() {
		
		TextView tv_add=(TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		tv_title=(TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("报销申请列表");
		rr_back=(RelativeLayout) findViewById(R.id.rr_title_back);
		lv_leave=(PullListView) findViewById(R.id.lv_leave);
		lv_leave.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// Pull-up loading is disabled and onLoadMore is empty, so new pages only arrive through
		// pull-down refresh.
		lv_leave.setPullLoadEnable(false);
	}
	/**
	 * 描述：页面加载前执行的事件
	 */
	private void initData() {
		if(NetworkUtils.checkNet(this)){
			// The first page starts at offset 0 with count 10, which becomes "limit 0, 10".
			getInfo(0,10, false,true);//页面加载时从网络上获取报销列表
		}else{
			showToast("没有网络");
		}
	}
	/**
	 * 描述：显示提示信息
	 */
	public void showToast(String toast){
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
	/**	
	 * 描述：从后台获取列表并填充页面方法封装
	 */
	private void getInfo(int startNum,int endNum,boolean isSheep,boolean isShow) {
		JsonAsynTaskXml jsonAsynTask=new JsonAsynTaskXml(lisener, this,isShow,isSheep);
		jsonAsynTask.setArg0("TxyDailyexpense");
		jsonAsynTask.setArg1("selectWfDailyexpenseListService");
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("tenantId",PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("operatorId",PrefsUtils.readPrefs(this, "mAccounts"));
		// An endNum of 0 sends only the offset, for example "limit 5"; otherwise both are sent,
		// for example startNum 20 and endNum 10 give "limit 20, 10".
		if(endNum==0){
			hashMap.put("limitStr","limit "+startNum );
		}else{
			hashMap.put("limitStr","limit "+startNum +", "+endNum);
		}
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	/**
	 * 描述：顶部导航栏监听事件
	 */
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
	/**
	 * 描述：报销申请适配器
	 */
	private class LeaveAdapter extends BaseAdapter{
		/**
		 * Holds the first page's list by reference; it stays null until the first successful
		 * reply.
		 */
		private List<DailyExpenseBean> comapnyNewsBeanList;
		private ViewHolder holder;
		
		public List<DailyExpenseBean> getComapnyNewsBeanList() {
			return comapnyNewsBeanList;
		}
		public void setList(List<DailyExpenseBean> comapnyNewsBeanList) {
			this.comapnyNewsBeanList = comapnyNewsBeanList;
		}
		
		@Override
		public int getCount() {
			if(comapnyNewsBeanList==null){
				return 0;
			}
			return comapnyNewsBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the screen reads beans through
			// getComapnyNewsBeanList instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// Each row view is inflated once and its holder is cached in the tag, so recycled
				// views skip the findViewById calls.
				convertView=View.inflate(DailyExpenseActivity.this, R.layout.item_to_do, null);
				holder=new ViewHolder();
				holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			DailyExpenseBean dailyExpenseBean=comapnyNewsBeanList.get(position);
			// Titles longer than 17 characters keep the first 17 plus "...", so a 20-character
			// title shows 17 characters and the ellipsis.
			if(dailyExpenseBean.getTITLE().length()>17){
				holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE().substring(0, 17)+"...");
			}else{
				holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE());
			}
			// Applicant and apply date share one line, separated by four spaces.
			holder.tv_name.setText(comapnyNewsBeanList.get(position).getAPPLICANT()+"    "+comapnyNewsBeanList.get(position).getAPPLYDATE());
			return convertView;
		}
		
	}
	static class ViewHolder{
		public TextView tv_title;
		public TextView tv_name;
	}
}
