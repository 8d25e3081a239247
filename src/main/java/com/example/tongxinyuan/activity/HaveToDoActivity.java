/*
 * Lists the user's completed workflow items, fetched page by page from the TxyMywork web service
 * and parsed with Gson, and opens a detail screen chosen by each item's process key. onCreate
 * requests the first page in initData before initView looks up the views; because the request is
 * asynchronous, the lisener callback runs once they exist, creating the adapter on its first
 * successful response and then appending to or replacing its list. Pull-to-refresh asks for the
 * next page starting at the current item count, while the search button sends a title filter and
 * sets isSearch so the response replaces the list. The adapter's list and isSearch are shared by
 * refresh, search and the callback.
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

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.HaveToDoBean;
import com.example.tongxinyuan.entry.HaveToDoBeanList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.OnRefreshListViewListener;
import com.example.tongxinyuan.view.PullListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class HaveToDoActivity extends Activity implements android.view.View.OnClickListener {
	private TextView tv_title;
	private RelativeLayout rr_back;
	private Button bt_search;
	private EditText et_search;
	private PullListView lv_havetodo;
	
	protected HaveToDoAdapter haveToDoAdapter;//已办列表的适配器
	/**
	 * Set by searchHaveToDo, reset by initData and onRefresh, and read by the callback when a
	 * response arrives to choose between replacing and appending.
	 */
	private boolean isSearch = false;// 判断刷新事件是否为搜索事件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_have_to_do);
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
		bt_search.setOnClickListener(this);
		rr_back.setOnClickListener(this);
		lv_havetodo.setOnRefreshListViewListener(new OnRefreshListViewListener() {

			@Override
			public void onRefresh() {
				// Before the first successful response there is no adapter or list, so refresh
				// then starts from offset 0.
				boolean hasList = haveToDoAdapter != null && haveToDoAdapter.getComapnyNewsBeanList() != null;
				if (isSearch && hasList) {
					// After a search the list holds only filtered rows, so it is emptied and the
					// refresh restarts from offset 0.
					haveToDoAdapter.getComapnyNewsBeanList().clear();
				}
				isSearch = false;
				// The offset is the number of items already loaded, with a page size of 10; e.g.
				// with 20 items the request carries "limit 20, 10" and the callback appends those
				// rows.
				getInfo(" ", hasList ? haveToDoAdapter.getComapnyNewsBeanList().size() : 0,10,true);
			}

			@Override
			public void onLoadMore() {
			}
		});
		lv_havetodo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/*
				 *每一个item的点击事件 
				 */
				String procid = haveToDoAdapter.getComapnyNewsBeanList().get(position-1).getPROCID();
				// Each known process key opens its own detail screen with the item's procid; any
				// other key does nothing.
				if("VacationProcess".equals(haveToDoAdapter.getComapnyNewsBeanList().get(position-1).getPROCKEY())){
					//请假流程
					Intent intent = new Intent(HaveToDoActivity.this,ForLeaveDetailActivity.class);
					intent.putExtra("procid", procid);
					startActivity(intent);
				}else if ("BusinessTripProcess".equals(haveToDoAdapter.getComapnyNewsBeanList().get(position-1).getPROCKEY())) {
					//出差流程
					Intent intent = new Intent(HaveToDoActivity.this,OfficialDetailActivity.class);
					intent.putExtra("procid", procid);
					startActivity(intent);
				}else if ("PurchaseProcess".equals(haveToDoAdapter.getComapnyNewsBeanList().get(position-1).getPROCKEY())) {
					//采购流程
					Intent intent = new Intent(HaveToDoActivity.this,PurchaseDetailActivity.class);
					intent.putExtra("procid", procid);
					startActivity(intent);
				}else if ("RequisitionProcess".equals(haveToDoAdapter.getComapnyNewsBeanList().get(position-1).getPROCKEY())) {
					//领用流程
					Intent intent = new Intent(HaveToDoActivity.this,MaterialApplicationDetailActiviy.class);
					intent.putExtra("procid", procid);
					startActivity(intent);
				}else if ("DailyExpenseProcess".equals(haveToDoAdapter.getComapnyNewsBeanList().get(position-1).getPROCKEY())) {
					//日常费流程
					Intent intent = new Intent(HaveToDoActivity.this,DailyExpenseDetailActivity.class);
					intent.putExtra("procid", procid);
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("我的已办");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		lv_havetodo = (PullListView) findViewById(R.id.lv_havetodo);
		et_search = (EditText) findViewById(R.id.et_search);
		bt_search = (Button) findViewById(R.id.bt_search);
		lv_havetodo = (PullListView) findViewById(R.id.lv_havetodo);
		lv_havetodo.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_havetodo.setPullLoadEnable(false);
	}

	
	private void initData() {
		// On first launch isSearch is false, so the clear is skipped while the adapter does not
		// yet exist.
		if (isSearch) {
			haveToDoAdapter.getComapnyNewsBeanList().clear();
		}
		isSearch = false;
		// First page: offset 0 and 10 rows, sent as "limit 0, 10"; a single space as sqlStr means
		// no filter.
		getInfo(" ",0,10,false);
	}
	/**
	 * 已办列表接口的回调
	 */
	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			// A null result skips parsing, and only return code "000" changes the list; the
			// refresh indicator is stopped either way.
			if (result != null) {
				Gson gson = new Gson();
				HaveToDoBeanList haveToDoBeanList = gson.fromJson(result, HaveToDoBeanList.class);
				if ("000".equals(haveToDoBeanList.getReturnCode())) {//接口返回成功
					List<HaveToDoBean> selectDoneList = haveToDoBeanList.getSelectDoneList();
					if (haveToDoAdapter == null) {
						haveToDoAdapter = new HaveToDoAdapter();
						lv_havetodo.setAdapter(haveToDoAdapter);
					}
	
					// The first successful response hands its list object to the adapter; later
					// responses add their rows to that same list.
					if (haveToDoAdapter.getComapnyNewsBeanList() == null) {
						haveToDoAdapter.setList(selectDoneList);
					} else {
						// For a search response the old rows are dropped, so only the matches
						// remain.
						if (isSearch) {
							haveToDoAdapter.getComapnyNewsBeanList().clear();
						}
						haveToDoAdapter.getComapnyNewsBeanList().addAll(selectDoneList);
					}
					haveToDoAdapter.notifyDataSetChanged();
				}
			}
			// The refresh indicator is stopped whatever the response was.
			lv_havetodo.stopRefresh();
		};
	};
	// 获取已办列表
	private void getInfo(String sqlStr,int startNum,int endNum,boolean isSheep) {

		// Every request reports to the same lisener, so replies share one adapter and one isSearch
		// flag.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, this , false,
				isSheep);
		// 要调的方法名 arg1要调的方法
		jsonAsynTask.setArg0("TxyMywork");//连接的接口名是TxyMywork
		jsonAsynTask.setArg1("selectDoneListService");//WebService中的方法名为selectDoneListService
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		// Callers here pass 10 or Integer.MAX_VALUE, so the two-number form below is what gets
		// sent.
		if (endNum == 0) {
			hashMap.put("limitStr","limit "+ startNum );//分页查询的条数
		}else {
			// e.g. a search sends "limit 0, 2147483647", asking for every matching row.
			hashMap.put("limitStr","limit "+ startNum +", "+endNum);//分页查询的起始位置和条数
		}
		hashMap.put("sqlStr", sqlStr);//查询条件
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.bt_search:
			searchHaveToDo();
			break;
		}
	}

	private void searchHaveToDo() {
		isSearch = true;
		// 转义搜索内容中的反斜杠和单引号
		String keyword = et_search.getText().toString().replace("\\", "\\\\").replace("'", "''");
		String sqlStr = "where wf_pr.title like '%"+keyword+"%' ";
		// Offset 0 with the largest int as row count, and isSearch already true, so the callback
		// replaces the list with all matches.
		getInfo(sqlStr,0,Integer.MAX_VALUE,true);
	}
	//给已办列表的每一项放置相对应的数据
		private class HaveToDoAdapter extends BaseAdapter {
			/**
			 * Reassigned on every getView call from the row's tag or a new holder.
			 */
			private ViewHolder holder;
			private List<HaveToDoBean> comapnyNewsBeanList;

			public List<HaveToDoBean> getComapnyNewsBeanList() {
				return comapnyNewsBeanList;
			}

			public void setList(List<HaveToDoBean> comapnyNewsBeanList) {
				this.comapnyNewsBeanList = comapnyNewsBeanList;
			}

			@Override
			public int getCount() {
				return comapnyNewsBeanList == null ? 0 : comapnyNewsBeanList.size();
			}

			@Override
			public Object getItem(int position) {
				// getItem and getItemId return placeholders; clicks read items through
				// getComapnyNewsBeanList instead.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(HaveToDoActivity.this, R.layout.item_to_do,
							null);
					holder = new ViewHolder();
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Titles longer than 17 characters are cut; e.g. a 20-character title shows its
				// first 17 characters plus "...".
				if (comapnyNewsBeanList.get(position).getTITLE().length() > 17) {
					holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE().substring(0, 17)+"...");
				}else {
					holder.tv_title.setText(comapnyNewsBeanList.get(position).getTITLE());
				}
				// Applicant and end time share one line, separated by four spaces.
				holder.tv_name.setText(comapnyNewsBeanList.get(position).getAPPLICANT()+"    "+comapnyNewsBeanList.get(position).getEND_TIME_());
				
				return convertView;
			}
		}
		
		/**
		 * Cached in each row view's tag so a recycled row skips the findViewById lookups.
		 */
		static class ViewHolder {
			/**
			 * 申请人和结束时间
			 */
			public TextView tv_name;

			/**
			 * 标题
			 */
			public TextView tv_title;

		}
}
