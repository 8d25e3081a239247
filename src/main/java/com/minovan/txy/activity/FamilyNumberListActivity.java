/*
 * Lists the family accounts linked to the logged-in account. onCreate reads the account from prefs
 * and ptitle from the intent, falling back to prefs, then builds the view and queries
 * selectFamilyNumberService. The shared lisener turns each NAME and USERNAME pair into a bean and
 * gives the full list to the adapter. The add button is shown only for two ptitle values. Coming
 * back from the add screen with result 111 runs the same query again, so the list is rebuilt
 * rather than patched.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.adapter.FamilynumberAdapter;
import com.minovan.txy.bean.FamilyNumberlistBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲情号码：家人账号列表，爸爸/妈妈可以添加家人
 */
public class FamilyNumberListActivity extends Activity {
	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private TextView tv_add;
	private ListView lv_familynumberlist;
	private FamilynumberAdapter adapter;
	private String name;
	private String ptitle;
	private String mAccounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_familynumber_list);
		// The logged-in account is the key of the query, sent as ofuser_name.
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		name = getIntent().getStringExtra("name");
		ptitle = getIntent().getStringExtra("ptitle");
		// The intent value wins, and prefs are read only when the extra is missing altogether.
		if (ptitle == null) {
			ptitle = PrefsUtils.readPrefs(this, "PTITLE");
		}
		initView();
		getFamilyNumber();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("亲情号码");
		tv_add = (TextView) findViewById(R.id.tv_add);
		// 爸爸、妈妈才能添加家人
		if (!"140520102558150124".equals(ptitle) && !"140520102558150126".equals(ptitle)) {
			tv_add.setVisibility(View.GONE);
		}
		lv_familynumberlist = (ListView) findViewById(R.id.lv_familynumberlist);
		// tv_no_data shows whenever the adapter is empty, including before the first reply
		// arrives.
		lv_familynumberlist.setEmptyView(findViewById(R.id.tv_no_data));
		adapter = new FamilynumberAdapter(this);
		lv_familynumberlist.setAdapter(adapter);
		rr_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyNumberListActivity.this, AddFamilyNumberAtivity.class);
				intent.putExtra("name", name);
				// The request code is not checked in onActivityResult; only the result code
				// decides whether to refresh.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加成功返回111，刷新列表
		if (resultCode == 111) {
			getFamilyNumber();
		}
	}

	/**
	 * 查询家人账号
	 */
	private void getFamilyNumber() {
		// Every query, first load or refresh, shares the lisener field below.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, this, true, false);
		jsonAsynTask.setArg0("txyUserinfo");
		jsonAsynTask.setArg1("selectFamilyNumberService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ofuser_name", mAccounts);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * Created when the activity object is constructed, so it already exists when onCreate first
	 * queries.
	 */
	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			if (result == null) {
				// On a null result the current list stays on screen unchanged.
				Toast.makeText(getApplicationContext(), "网络不好 ，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if ("000".equals(jsonObject.getString("returnCode"))) {
					JSONArray array = jsonObject.getJSONArray("selectFamilyNumber");
					ArrayList<FamilyNumberlistBean> list = new ArrayList<FamilyNumberlistBean>();
					// A new list is built on each reply. If any item lacks NAME or USERNAME,
					// getString throws, the whole list is dropped and the server-error toast
					// shows.
					for (int i = 0; i < array.length(); i++) {
						FamilyNumberlistBean bean = new FamilyNumberlistBean();
						bean.setName(array.getJSONObject(i).getString("NAME"));
						bean.setUsername(array.getJSONObject(i).getString("USERNAME"));
						list.add(bean);
					}
					adapter.setList(list);
				} else {
					// A returnCode other than "000" keeps the list that was already shown.
					Toast.makeText(getApplicationContext(), "查询家人账号失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	};
}
