/*
 * Shows the signed-in user's tong dou records in a pull-to-refresh list, with income and expense
 * totals above it. onCreate reads the account name from preferences and requests the first ten
 * rows. The list's refresh and load-more callbacks, and a return with request code 1, call getInfo
 * again with other row ranges. getInfo sends the username and a "limit" string to the
 * listTdRecordService web call. Its completion handler fills the shared lists1, hands it to the
 * adapter, updates the totals and the empty-data label, and ends both pull animations.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.TDDetailAdapter;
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
 * 童豆明细
 * 
 */
public class TongDouDetailActivity extends Activity implements View.OnClickListener {
	
	private TextView tv_in;
	private TextView tv_out;
	private TextView tv_nodata;
	private TextView tv_add;
	private RelativeLayout rr_title_back;
	private AbPullListView lv_list;
	private TDDetailAdapter tdAdapter;
	/**
	 * Account name sent with every request; it stays empty until onCreate reads it from
	 * preferences.
	 */
	String username="";
	/**
	 * Rows gathered across pages: cleared on a refresh, appended to on load-more, then passed
	 * whole to the adapter.
	 */
	ArrayList<HashMap<String, String>> lists1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_tongdoudetail);
		initData();
		initView();
		initLisener();
		// Both fields are set before the first getInfo, because its request uses username and its
		// response writes into lists1.
		username = PrefsUtils.readPrefs(this, "mAccounts");
		lists1 = new ArrayList<HashMap<String,String>>();
		getInfo(0,10,false,true);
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

		default:
			break;
		}
	}

	protected void initData() {

	}

	protected void initView(){
		tv_in = (TextView) findViewById(R.id.tv_in);
		tv_out = (TextView) findViewById(R.id.tv_out);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("童豆明细");
		tv_title.setVisibility(View.VISIBLE);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		lv_list = (AbPullListView) findViewById(R.id.lv_list);
		lv_list.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		tdAdapter = new TDDetailAdapter(this);
		lv_list.setAdapter(tdAdapter);
		lv_list.setAbOnListViewListener(new AbOnListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh reloads from row zero but asks for at least as many rows as are shown,
				// so paged-in rows stay loaded: with 25 rows it sends "limit 0, 25".
				if (tdAdapter.getCount()<10) {
					getInfo(0,10,false,true);
				}else{
					getInfo(0,tdAdapter.getCount(),false,true);
				}
			}
			
			@Override
			public void onLoadMore() {
				// With 10 rows loaded this sends "limit 10, 20"; isUp is false, so the reply is
				// appended to lists1 instead of replacing it.
				getInfo(tdAdapter.getCount(),tdAdapter.getCount()+10,false,false);
			}
		});
		
	}

		
	
	protected void initLisener() {
		rr_title_back.setOnClickListener(this);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the rows currently shown after any result for request code 1, whatever the
		// result code.
		if (requestCode==1) {
			getInfo(0,tdAdapter.getCount(),false,true);
		}
	}


	private void getInfo(int startNum,int endNum,boolean isSheep,boolean isUp) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				LogUtils.i("TAG", "订单列表：" + result);
				if (result!=null) {
					try {
						JSONObject rootJson = new JSONObject(result);
						if ("000".equals(rootJson.get("returnCode"))) {
							JSONArray rankList = rootJson.getJSONArray("listTdRecord");
							JSONArray listTdCount = rootJson.getJSONArray("listTdCount");
							// Clearing happens only after a "000" reply, so a failed or
							// unparseable response keeps the previous rows.
							if (isUp) {
								lists1.clear();
							}
							if (listTdCount.length()>0) {
								for (int i = 0; i < listTdCount.length(); i++) {
									JSONObject countObject = listTdCount.getJSONObject(i);
									String COUNT = countObject.getString("COUNT");
									String TYPE = countObject.getString("TYPE");//1收入，2是支出
									// TYPE "1" fills the income label and "2" the expense label;
									// other types are ignored, and a label keeps its old text if
									// its type is absent.
									if ("1".equals(TYPE)) {
										tv_in.setText("收入："+COUNT);
									}
									if ("2".equals(TYPE)) {
										tv_out.setText("支出："+COUNT);
									}
								}
							}
							if (rankList.length()>0) {
								ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
								for (int i = 0; i < rankList.length(); i++) {
									JSONObject object = rankList.getJSONObject(i);
									HashMap<String, String> hm = new HashMap<String, String>();
									hm.put("CREDIT", object.getString("CREDIT"));
									hm.put("CREATE_TIME", object.getString("CREATE_TIME"));
									hm.put("TYPE", object.getString("TYPE"));//1 收入，2支出
									hm.put("DESCRIPTION", object.getString("DESCRIPTION"));//描述
									lists1.add(hm);
								}
							}
						}
						// Also runs when returnCode is not "000", showing the unchanged rows
						// again.
						tdAdapter.setLists(lists1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs even on a null result or a JSON error, so the empty label reflects whatever
				// the adapter holds.
				if (tdAdapter.getCount()==0) {
					tv_nodata.setVisibility(View.VISIBLE);
				}else{
					tv_nodata.setVisibility(View.GONE);
				}
				
				lv_list.stopLoadMore();
				lv_list.stopRefresh();
			}
			
		},this,false,isSheep);
		jsonAsynTask.setArg0("TxyCommon");
		jsonAsynTask.setArg1("listTdRecordService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("username", username);
		// An endNum of zero, which onActivityResult passes when the list is empty, sends only
		// "limit 0".
		if (endNum==0) {
			hashMap.put("limitStr", "limit "+startNum);
		}else{
			hashMap.put("limitStr", "limit "+startNum+", "+endNum);
		}
		jsonAsynTask.setParams(hashMap);
		LogUtils.i("TAG", "请求："+hashMap.toString());
		jsonAsynTask.execute();
		
	}
	
	
	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
}
