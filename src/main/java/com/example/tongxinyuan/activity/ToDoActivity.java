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
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.entry.ToDoBean;
import com.example.tongxinyuan.entry.ToDoBeanList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.OnRefreshListViewListener;
import com.example.tongxinyuan.view.PullListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class ToDoActivity extends Activity implements View.OnClickListener{

	private TextView tv_title;
	private RelativeLayout rr_back;
	private PullListView lv_todo;
	private EditText et_search;
	private Button bt_search;
	
	
	private ToDoAdapter toDoAdapter;
	private CustomProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application-wide list; onDestroy removes it again so the
		// two calls stay paired.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_to_do);
		// initData starts the first request before initView binds the views, and its listener uses
		// lv_todo, so this order relies on the response arriving after onCreate has finished.
		initData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	};

	private void initLisener() {
		bt_search.setOnClickListener(this);
		rr_back.setOnClickListener(this);
		lv_todo.setOnRefreshListViewListener(new OnRefreshListViewListener() {
			
			@Override
			public void onRefresh() {
				// When offline, stopRefresh is still called so the pull header does not stay in
				// its loading state.
				if (NetworkUtils.checkNet(ToDoActivity.this)) {
					getRefresh(true);
				}else{
					lv_todo.stopRefresh();
				}
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
		lv_todo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list's header view takes position 0
				ToDoBean toDoBean = (ToDoBean) toDoAdapter.getItem(position-1);
				// Each PROCKEY maps to its own detail screen and request code 0 to 4; an item with
				// any other key does nothing when tapped.
				if ("VacationProcess".equals(toDoBean.getPROCKEY())) {//请假流程
					Intent intent = new Intent(ToDoActivity.this,ToDoForLeaveActivity.class);
					intent.putExtra("toDoBean", toDoBean);
					ToDoActivity.this.startActivityForResult(intent, 0);
				}else if ("BusinessTripProcess".equals(toDoBean.getPROCKEY())) {//出差流程
					Intent intent = new Intent(ToDoActivity.this,ToDoOfficialActivity.class);
					intent.putExtra("toDoBean", toDoBean);
					ToDoActivity.this.startActivityForResult(intent, 1);
				}else if ("PurchaseProcess".equals(toDoBean.getPROCKEY())) {//采购流程
					Intent intent = new Intent(ToDoActivity.this,ToDoPurchaseActivity.class);
					intent.putExtra("toDoBean", toDoBean);
					ToDoActivity.this.startActivityForResult(intent, 2);
				}else if ("RequisitionProcess".equals(toDoBean.getPROCKEY())) {//领料流程
					Intent intent = new Intent(ToDoActivity.this,ToDoMaterialApplicationActiviy.class);
					intent.putExtra("toDoBean", toDoBean);
					ToDoActivity.this.startActivityForResult(intent, 3);
				}else if ("DailyExpenseProcess".equals(toDoBean.getPROCKEY())) {//日常费用流程
					Intent intent = new Intent(ToDoActivity.this,ToDoDailyExpenseActivity.class);
					intent.putExtra("toDoBean", toDoBean);
					ToDoActivity.this.startActivityForResult(intent, 4);
				}
			}
		});
	}
	/**
	 * Used by getRefresh; the header is stopped first, so it stops even when the result is null or
	 * the return code is not "000".
	 */
	WebServiceListenerXml lisenerRefresh = new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String result) {
			lv_todo.stopRefresh();
			if (result != null) {
				Gson gson = new Gson();
				ToDoBeanList toDoBeanList = gson.fromJson(result, ToDoBeanList.class);
				if (toDoBeanList!=null&&"000".equals(toDoBeanList.getReturnCode())) {
					List<ToDoBean> list = toDoBeanList.getSelectToDoList();
					// If a refresh finishes before the first load has built the adapter, the
					// adapter is created and attached here.
					if (toDoAdapter==null) {
						toDoAdapter = new ToDoAdapter(list);
						lv_todo.setAdapter(toDoAdapter);
					}
					toDoAdapter.setList(list);
					toDoAdapter.notifyDataSetChanged();
					lv_todo.stopRefresh();
				}
			}
		}
	};
	/**
	 * The two boolean flags passed to JsonAsynTaskXml swap with isRefresh: true passes (false,
	 * true) and false passes (true, false).
	 */
	private void getRefresh(boolean isRefresh) {
		JsonAsynTaskXml jsonAsynTask;
		if (isRefresh) {
			jsonAsynTask = new JsonAsynTaskXml(lisenerRefresh, this, false, true);
		}else{
			jsonAsynTask = new JsonAsynTaskXml(lisenerRefresh, this, true, false);
		}
		jsonAsynTask.setArg0("TxyMywork");
		jsonAsynTask.setArg1("selectToDoListService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		// A single space means no filter, unlike searchToDo, which sends a where clause here.
		hashMap.put("sqlStr", " ");
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("我的待办");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		lv_todo = (PullListView) findViewById(R.id.lv_todo);
		et_search = (EditText) findViewById(R.id.et_search);
		bt_search = (Button) findViewById(R.id.bt_search);
		lv_todo.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		lv_todo.setPullLoadEnable(false);
	}

	/**
	 * The progress dialog exists only when the device is online; when offline, no request is made
	 * and the list stays empty until a pull refresh.
	 */
	private void initData() {
		if (NetworkUtils.checkNet(this)) {
			progressDialog = new CustomProgressDialog(this,R.style.progressDialog);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			getInfo(false, false);
		}else{
			showToast("没有网络");
		}
	}

	/**
	 * isShow is passed to the constructor before isSheep, which is the reverse of this method's
	 * parameter order.
	 */
	private void getInfo(boolean isSheep, boolean isShow) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, this, isShow, isSheep);
		jsonAsynTask.setArg0("TxyMywork");
		jsonAsynTask.setArg1("selectToDoListService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		hashMap.put("sqlStr", " ");
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	
	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				ToDoBeanList toDoBeanList = gson.fromJson(result, ToDoBeanList.class);
				if (toDoBeanList!=null&&"000".equals(toDoBeanList.getReturnCode())) {
					List<ToDoBean> list = toDoBeanList.getSelectToDoList();
					if (toDoAdapter==null) {
						toDoAdapter = new ToDoAdapter(list);
					}
					// setAdapter is called on every successful response, which resets the list
					// with the current adapter.
					lv_todo.setAdapter(toDoAdapter);
				}
			}
			// Dismissed whatever the outcome, including a null result or a failed return code.
			progressDialog.dismiss();
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.bt_search:
			searchToDo();
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the initial load and refresh paths, this method does not check the network first.
	 */
	private void searchToDo() {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisenerSearch, this, true, false);
		jsonAsynTask.setArg0("TxyMywork");
		jsonAsynTask.setArg1("selectToDoListService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		String et_content = et_search.getText().toString();
		et_content = et_content.replaceAll(";", "@#@#@");
		// escape backslashes and quotes so the input stays inside the SQL string literal
		et_content = et_content.replace("\\", "\\\\").replace("'", "''");
		String sqlStr = "where todolist.title like '%"+et_content+"%'";
		hashMap.put("sqlStr", sqlStr);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	WebServiceListenerXml lisenerSearch = new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				ToDoBeanList toDoBeanList = gson.fromJson(result, ToDoBeanList.class);
				if (toDoBeanList!=null&&"000".equals(toDoBeanList.getReturnCode())) {
					List<ToDoBean> list = toDoBeanList.getSelectToDoList();
					if (toDoAdapter==null) {
						toDoAdapter = new ToDoAdapter(list);
						lv_todo.setAdapter(toDoAdapter);
					}
					// setList itself calls notifyDataSetChanged, so the new results are shown
					// without another call here.
					toDoAdapter.setList(list);
					lv_todo.stopRefresh();
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes only when data is non-null and the result is RESULT_OK; requestCode is not
		// checked, so all five detail screens are treated the same way.
		if (data!=null) {
			switch (resultCode) {
			case RESULT_OK:
				getRefresh(true);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds the bean list from the latest successful response; setList replaces the whole list
	 * rather than merging it.
	 */
	private class ToDoAdapter extends BaseAdapter{
		private List<ToDoBean> toDoBeanList;
		private ViewHolder holder;
		public void setList(List<ToDoBean> toDoBeanList){
			this.toDoBeanList = toDoBeanList;
			notifyDataSetChanged();
		}
		public ToDoAdapter(List<ToDoBean> toDoBeanList){
			this.toDoBeanList = toDoBeanList;
		}
		@Override
		public int getCount() {
			return toDoBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return toDoBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a new row is inflated only when there is no convertView, and
			// its TextViews are cached in a ViewHolder stored as the view's tag.
			if (convertView==null) {
				convertView = View.inflate(ToDoActivity.this, R.layout.item_to_do, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Titles longer than 17 characters are cut. For example, a 20-character title shows
			// its first 17 characters followed by "...", and a title of 17 characters or fewer is
			// shown in full.
			if (toDoBeanList.get(position).getTITLE().length()>17) {
				holder.tv_title.setText(toDoBeanList.get(position).getTITLE().substring(0, 17)+"...");
			}else{
				holder.tv_title.setText(toDoBeanList.get(position).getTITLE());				
			}
			// The second line shows the applicant and the start date separated by four spaces.
			holder.tv_name.setText(toDoBeanList.get(position).getAPPLICANT()+"    "+toDoBeanList.get(position).getSTARTDATE());
			return convertView;
		}
	}
	
	private void showToast(String toast) {
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
	}
	static class ViewHolder{
		public TextView tv_title;
		public TextView tv_name;
	}
}
