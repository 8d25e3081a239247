/*
 * Shows the current user's started workflow requests in a pull-to-refresh list, with a title
 * search and a tap-through to a detail screen chosen by process type. Every fetch goes through
 * getInfo, which sends the tenant id, operator id, a where-clause and a limit clause to a web
 * service. The shared listener parses the JSON reply and creates, fills or extends the adapter's
 * list. The isSearch flag connects the parts: a search sets it so that its reply replaces the
 * rows, and a refresh clears it so that later replies append.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.StartBean;
import com.example.tongxinyuan.entry.StartBeanList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.OnRefreshListViewListener;
import com.example.tongxinyuan.view.PullListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 我的发起
 */
public class StartActivity extends Activity implements View.OnClickListener{

	/**
	 * Created lazily by the first successful reply, so it stays null until then; code that reads
	 * it outside the listener checks for null first.
	 */
	protected StartAdapter startAdapter;
	private TextView tv_title;
	private RelativeLayout rr_back;
	private PullListView lv_start;
	private EditText et_search;
	private Button bt_search;
	/**
	 * True while the rows on screen are search results; a reply that arrives while it is set
	 * clears the list before adding.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application-wide activity list; onDestroy removes it again,
		// so the two calls must stay paired.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_start);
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
		bt_search.setOnClickListener(this);
		//刷新加载
		lv_start.setOnRefreshListViewListener(new OnRefreshListViewListener() {
			@Override
			public void onRefresh() {
				// Refreshing pages forward from the current row count. With 10 rows shown the
				// request is "limit 10, 10", and the reply is appended. After a search the list is
				// cleared first, so paging restarts at "limit 0, 10".
				boolean hasList = startAdapter != null && startAdapter.getComapnyNewsBeanList() != null;
				if (isSearch && hasList) {
					startAdapter.getComapnyNewsBeanList().clear();
				}
				isSearch = false;
				getInfo(" ", hasList ? startAdapter.getComapnyNewsBeanList().size() : 0, 10, true);
			}
			@Override
			public void onLoadMore() {
			}
		});
		lv_start.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
									View view, int position, long id) {
				// The position is reduced by one so that the first data row maps to index 0,
				// skipping the pull header row. Items whose PROCKEY matches no branch open
				// nothing.
				String procid =  startAdapter.getComapnyNewsBeanList().get(position-1).getPROCID();
				if ("VacationProcess".equals(startAdapter.getComapnyNewsBeanList().get(position-1).getPROCKEY())) {//请假申请
					Intent intent = new Intent(StartActivity.this, ForLeaveDetailActivity.class);
					intent.putExtra("procid", procid);
					startActivity(intent);
				}else if ("BusinessTripProcess".equals(startAdapter.getComapnyNewsBeanList().get(position-1).getPROCKEY())) {//公出申请
					Intent intent = new Intent(StartActivity.this, OfficialDetailActivity.class);
					intent.putExtra("procid", procid);
					startActivity(intent);
				}else if ("PurchaseProcess".equals(startAdapter.getComapnyNewsBeanList().get(position-1).getPROCKEY())) {//采购申请
					Intent intent = new Intent(StartActivity.this, PurchaseDetailActivity.class);
					intent.putExtra("procid", procid);
					startActivity(intent);
				}else if ("RequisitionProcess".equals(startAdapter.getComapnyNewsBeanList().get(position-1).getPROCKEY())) {//领料申请
					Intent intent = new Intent(StartActivity.this, MaterialApplicationDetailActiviy.class);
					intent.putExtra("procid", procid);
					startActivity(intent);
				}else if ("DailyExpenseProcess".equals(startAdapter.getComapnyNewsBeanList().get(position-1).getPROCKEY())) {//日常费用申请
					Intent intent = new Intent(StartActivity.this, DailyExpenseDetailActivity.class);
					intent.putExtra("procid", procid);
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("我的发起");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		lv_start = (PullListView) findViewById(R.id.lv_start);
		et_search = (EditText) findViewById(R.id.et_search);
		bt_search = (Button) findViewById(R.id.bt_search);
		lv_start.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_start.setPullLoadEnable(false);
	}

	private void initData() {
		if(NetworkUtils.checkNet(this)){
			if(isSearch){
				startAdapter.getComapnyNewsBeanList().clear();
			}
			isSearch = false;
			getInfo(" ", 0, 10, false);
		}else{
			showToast("没有网络");
		}
	}

	public void showToast(String toast){
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();	
	}

	/**
	 * endNum is a row count, not an end index. Zero sends only "limit startNum", and any other
	 * value sends "limit startNum, endNum". isSheep is passed as both constructor flags: it is
	 * false on the first load and true on refresh and search.
	 */
	private void getInfo(String sqlStr, int startNum, int endNum,boolean isSheep) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, this, isSheep, isSheep);
		jsonAsynTask.setArg0("DfMywork");
		jsonAsynTask.setArg1("selectMyWfListService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		//参数赋值
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("operatorId",PrefsUtils.readPrefs(this, "mAccounts"));
		hashMap.put("sqlStr", sqlStr);
		if(endNum == 0){
			hashMap.put("limitStr", "limit "+startNum);
		}else{
			hashMap.put("limitStr", "limit "+startNum+", "+endNum);
		}
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	WebServiceListenerXml lisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				StartBeanList startBeanList = gson.fromJson(result, StartBeanList.class);
				// Only return code "000" updates the list. Other codes leave the rows unchanged.
				if("000".equals(startBeanList.getReturnCode())){
					List<StartBean>  selectMyWfList =  startBeanList.getSelectMyWfList();
					if(startAdapter == null){
						startAdapter = new StartAdapter();
						lv_start.setAdapter(startAdapter);
					}
					// The first reply's list object becomes the adapter's list itself, so later
					// replies add into that same object.
					if (startAdapter.getComapnyNewsBeanList() == null) {
						startAdapter.setList(selectMyWfList);
					}else{
						if(isSearch){
							startAdapter.getComapnyNewsBeanList().clear();
						}
						startAdapter.getComapnyNewsBeanList().addAll(selectMyWfList);
					}
					startAdapter.notifyDataSetChanged();
				}
			}
			// The refresh indicator is stopped whatever the response was.
			lv_start.stopRefresh();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回按钮返回上一页
			case R.id.rr_title_back:
				finish();
				break;
			case R.id.bt_search:
				if(NetworkUtils.checkNet(StartActivity.this)){
					searchHaveToDo();
				}else{
					showToast("没有网络");
				}
				break;
		}
	}
	/**
	 * 	搜索
	 */
	private void searchHaveToDo() {
		// Set before the request so that the reply clears the old rows instead of appending to
		// them.
		isSearch = true;
		// 转义输入，避免破坏 SQL 字符串字面量
		String keyword = et_search.getText().toString().replace("\\", "\\\\").replace("'", "''");
		String sqlStr = "where wf_pr.title like '%"+keyword+"%' ";
		getInfo(sqlStr, 0,Integer. MAX_VALUE,true);
	}
	
	/**
	 * Adapter over the fetched StartBean list. getCount returns 0 while the list is null, and
	 * getItem and getItemId return fixed values, so clicks read the list directly through
	 * getComapnyNewsBeanList.
	 */
	private class StartAdapter extends BaseAdapter {
		private ViewHolder holder;
		private List<StartBean> comapnyNewsBeanList;
		public List<StartBean> getComapnyNewsBeanList() {
			return comapnyNewsBeanList;
		}
		public void setList(List<StartBean> comapnyNewsBeanList) {
			this.comapnyNewsBeanList = comapnyNewsBeanList;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return comapnyNewsBeanList == null ?0:comapnyNewsBeanList.size();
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
			// Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
			// only once for each inflated row.
			if (convertView == null) {
				convertView = View.inflate(StartActivity.this, R.layout.item_to_do, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Titles longer than 17 characters are cut. A 20-character title shows its first 17
			// characters followed by "...".
			if(comapnyNewsBeanList.get(position).getTITLE().length() > 17){
				holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE().substring(0, 17)+"...");
			}else{
			holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE());
			}
			// The second line shows the applicant and the start date, separated by four spaces.
			holder.tv_name.setText(comapnyNewsBeanList.get(position).getAPPLICANT()
					+"    "+comapnyNewsBeanList.get(position).getSTARTDATE());
			return convertView;
		}

	}
	static class ViewHolder {
		public TextView tv_title;
		public TextView tv_name;
	}
}
