/*
 * Shows school notices in two tabs, received and sent, using one pull-to-refresh list and one
 * adapter. On create it requests the first page of both tabs through JsonAsynTaskXml. Four
 * listeners parse the JSON replies into InformationMessageEntry lists: the full-load listeners
 * clear and replace a list, and the "Refresh" listeners append a further page. The isRecice flag
 * picks which cached list the adapter shows and which request pull-to-refresh and load-more send.
 * A listener updates the view only when its tab is current. Item clicks change read counters on
 * the entry in place and then open the detail screen.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.InformationListAdapter;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileResultBean;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.AbOnListViewListener;
import com.example.tongxinyuan.view.AbPullListView;
import com.google.gson.Gson;
import com.minovan.txy.bean.InformationMessageEntry;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校内通知
 */
public class SchoolInformationListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Log tag; used by addClickLisener.
	 */
	protected static final String TAG = "SchoolInformationListActivity";
	/**
	 * Account id read from prefs in onCreate, sent as operatorId for received notices and userid
	 * for sent ones.
	 */
	private String mAccounts;
	private Button bt_myrecived;
	private Button bt_mysend;
	private AbPullListView lv_list;
	private LinearLayout ll_bottom;
	private InformationListAdapter adapter;
	private TextView tab_title_name;
	private RelativeLayout rr_title_back;
	private TextView tv_add;
	/**
	 * Read once in onCreate and sent by the received-notice requests; the sent-notice requests
	 * re-read prefs into a local of the same name.
	 */
	private String TENANT_ID;
	/**
	 * When this equals "1012", initView hides both tabs, the bottom bar and the add button.
	 */
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered in the application's activity list here and removed again in onDestroy.
		ProjectApplication.activitys.add(SchoolInformationListActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_information);
		// Prefs must be read before initView, because initView already starts requests that use
		// mAccounts and TENANT_ID.
		mAccounts = PrefsUtils.readPrefs(SchoolInformationListActivity.this,
				"mAccounts");
		type = PrefsUtils.readPrefs(getApplicationContext(), "type");
		TENANT_ID = PrefsUtils.readPrefs(SchoolInformationListActivity.this, "TENANT_ID");
		// Order matters: initView finds the views and creates the adapter, and initLisener then
		// attaches listeners to those views, so it cannot run first.
		initData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(SchoolInformationListActivity.this);
	}

	/**
	 * 初始化监听
	 */
	private void initLisener() {
		bt_myrecived.setOnClickListener(this);
		bt_mysend.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		rr_title_back.setOnClickListener(this);
		lv_list.setOnItemClickListener(this);
		lv_list.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// Without a network only the header spinner is stopped, and the list keeps its
				// rows.
				if (!NetworkUtils.checkNet(SchoolInformationListActivity.this)) {
					lv_list.stopRefresh();

				} else {
					if (isRecice) {
						// A refresh reloads the first ten rows through the full-load listener,
						// which replaces the current list instead of appending.
						getReciveInfoFromServer(0, 10, false, true);
					} else {
						getSendInfoFromServer(0, 10, false, true);
					}
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetworkUtils.checkNet(SchoolInformationListActivity.this)) {
					lv_list.stopLoadMore();
				} else {
					if (isRecice) {
						// The rows already shown become the offset, so with 20 rows the request
						// asks for "limit 20, 10". The reply is appended by the matching Refresh
						// listener.
						getReciveInfoFromServerRefresh(adapter.getCount(), 10, false,
								true);
					} else {
						getSendInfoFromServerRefresh(adapter.getCount(), 10, false,
								true);
					}
				}
			}
		});
	}

	
	/**
	 * Load-more handler for received notices: appends one page to reciveLists.
	 */
	WebServiceListenerXml reciveLisenerRefresh = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				// Created here if the first full load has not answered yet.
				if (reciveLists == null) {
					reciveLists = new ArrayList<InformationMessageEntry>();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Rows are parsed only when returnCode is "000". Otherwise nothing is added,
					// but the code after the try still runs.
					if ("000".equals(jsonObject.getString("returnCode"))) {
						JSONArray selectTxyInfo = jsonObject
								.getJSONArray("selectTxyInfo");
						JSONArray selectAttachments = null;
						// The attachments array is optional; without it getMessageEntryFromJson
						// gets null and attaches no files.
						if (jsonObject.has("selectAttachments")) {
							selectAttachments = jsonObject
									.getJSONArray("selectAttachments");
						}
						for (int i = 0; i < selectTxyInfo.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) selectTxyInfo
									.get(i);
							InformationMessageEntry messageEntry = getMessageEntryFromJson(
									jsonObject2, selectAttachments);
							reciveLists.add(messageEntry);
						}
					}
				} catch (JSONException e) {
					// If parsing fails partway, the entries already added stay in the list.
					e.printStackTrace();
				}
				// The view is touched only while the received tab is showing, and the footer
				// spinner is stopped only in that case. Otherwise the appended rows stay cached
				// until the tab is selected in onClick.
				if (isRecice) {

					adapter.notifyDataSetChanged();
					lv_list.stopLoadMore();
				}

			}
		}
	};
	
	
	
	/**
	 * Load-more handler for sent notices; same flow as above, but it reads rows from
	 * "selectMyInfo" and fills sendLists.
	 */
	WebServiceListenerXml sendLisenerRefresh = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				if (sendLists == null) {
					sendLists = new ArrayList<InformationMessageEntry>();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000".equals(jsonObject.getString("returnCode"))) {
						JSONArray selectTxyInfo = jsonObject
								.getJSONArray("selectMyInfo");
						JSONArray selectAttachments = null;
						if (jsonObject.has("selectAttachments")) {
							selectAttachments = jsonObject
									.getJSONArray("selectAttachments");
						}
						for (int i = 0; i < selectTxyInfo.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) selectTxyInfo
									.get(i);
							InformationMessageEntry messageEntry = getMessageEntryFromJson(
									jsonObject2, selectAttachments);
							sendLists.add(messageEntry);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!isRecice) {

					adapter.notifyDataSetChanged();
					lv_list.stopLoadMore();
				}

			}
		}
	};
	
	
	
	/**
	 * Full-load handler for received notices, used on create, on pull-to-refresh and after adding
	 * a notice.
	 */
	WebServiceListenerXml reciveLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				try {
					if (reciveLists == null) {
						reciveLists = new ArrayList<InformationMessageEntry>();
					}
					JSONObject jsonObject = new JSONObject(result);
					if ("000".equals(jsonObject.getString("returnCode"))) {
						JSONArray selectTxyInfo = jsonObject
								.getJSONArray("selectTxyInfo");
						JSONArray selectAttachments = null;
						if (jsonObject.has("selectAttachments")) {
							selectAttachments = jsonObject
									.getJSONArray("selectAttachments");
						}
						// Cleared only after a "000" reply with a row array, so a failed reply
						// leaves the old rows in place.
						reciveLists.clear();
						for (int i = 0; i < selectTxyInfo.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) selectTxyInfo
									.get(i);
							InformationMessageEntry messageEntry = getMessageEntryFromJson(
									jsonObject2, selectAttachments);
							reciveLists.add(messageEntry);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (isRecice) {
					// The true flag marks the list as received notices for the adapter.
					adapter.setMessageEntryList(reciveLists, true);
					lv_list.stopRefresh();
				}

			}
		}
	};

	/**
	 * Cached received notices; null until the first received reply arrives.
	 */
	protected ArrayList<InformationMessageEntry> reciveLists;
	/**
	 * True while the received tab is selected; the default matches the tab shown at start.
	 */
	private boolean isRecice = true;
	/**
	 * Full-load handler for sent notices; it replaces sendLists in the same way.
	 */
	WebServiceListenerXml sendLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				if (sendLists == null) {
					sendLists = new ArrayList<InformationMessageEntry>();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000".equals(jsonObject.getString("returnCode"))) {
						JSONArray selectTxyInfo = jsonObject
								.getJSONArray("selectMyInfo");
						JSONArray selectAttachments = null;
						if (jsonObject.has("selectAttachments")) {
							selectAttachments = jsonObject
									.getJSONArray("selectAttachments");
						}
						sendLists.clear();
						for (int i = 0; i < selectTxyInfo.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) selectTxyInfo
									.get(i);
							InformationMessageEntry messageEntry = getMessageEntryFromJson(
									jsonObject2, selectAttachments);
							sendLists.add(messageEntry);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Applied only while the sent tab is current, with false marking the list as sent
				// notices.
				if (!isRecice) {
					lv_list.stopRefresh();
					adapter.setMessageEntryList(sendLists, false);
				}
			}
		}
	};

	/**
	 * Only logs the reply; appending "" turns a null result into the text "null".
	 */
	WebServiceListenerXml addClickLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			LogUtils.e(TAG, result + "");
		}
	};

	/**
	 * Cached sent notices; null until the first sent reply, which onClick checks before switching
	 * tabs.
	 */
	private ArrayList<InformationMessageEntry> sendLists;

	/**
	 * 加载更多从服务器获取 收到的
	 */
	private void getReciveInfoFromServerRefresh(int startNum, int endNum,
			boolean isShow, boolean isSheep) {
		// Org ids are re-read from prefs on each call.
		String ORG_IDS = PrefsUtils.readPrefs(
				SchoolInformationListActivity.this, "ORG_IDS");
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(reciveLisenerRefresh, this, isShow, isSheep);

		// endPoint2 replaces endPoint1 when LogUtils.DEBUG is set.
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if(LogUtils.DEBUG){
			jsonAsynTask.setEndPoint(Constants.endPoint2);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectTxyInfoService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "1013");
		hashMap.put("orgIds", ORG_IDS);
		hashMap.put("operatorId", mAccounts);
		// A zero second number gives only "limit N". Otherwise both numbers are sent, so (20, 10)
		// becomes "limit 20, 10".
		if (endNum == 0) {
			hashMap.put("limitStr", "limit " + startNum);
		} else {
			hashMap.put("limitStr", "limit " + startNum + ", " + endNum);
		}
		hashMap.put("tenantId", TENANT_ID);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * 加载更多从服务器获取 我发送的
	 */
	private void getSendInfoFromServerRefresh(int startNum, int endNum,
			boolean isShow, boolean isSheep) {
		// Shadows the field and re-reads the tenant id from prefs.
		String TENANT_ID = PrefsUtils.readPrefs(
				SchoolInformationListActivity.this, "TENANT_ID");
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(sendLisenerRefresh, this, isShow, isSheep);

		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if(LogUtils.DEBUG){
			jsonAsynTask.setEndPoint(Constants.endPoint2);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectMyInfoService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "1013");
		// Sent notices are selected by userid, not by orgIds and operatorId.
		hashMap.put("userid", mAccounts);
		hashMap.put("tenantId", TENANT_ID);
		if (endNum == 0) {
			hashMap.put("limitStr", "limit " + startNum);
		} else {
			hashMap.put("limitStr", "limit " + startNum + ", " + endNum);
		}

		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	
	
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		tv_add = (TextView) findViewById(R.id.tv_add);
		String RoleMenu = PrefsUtils.readPrefs(getApplicationContext(),
				"RoleMenu");
		// The add button is shown only when the role menu string contains this fixed id.
		if (!RoleMenu.contains("14032420032858080")) {
			tv_add.setVisibility(View.GONE);
		} else {
			tv_add.setVisibility(View.VISIBLE);
		}
		bt_myrecived = (Button) findViewById(R.id.bt_myrecived);
		bt_mysend = (Button) findViewById(R.id.bt_mysend);
		lv_list = (AbPullListView) findViewById(R.id.lv_list);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// The header and footer spinners share the same circular progress drawable.
		lv_list.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// This runs after the role check above, so type "1012" hides the add button even when the
		// role allows it.
		if ("1012".equals(type)) {
			bt_mysend.setVisibility(View.GONE);
			bt_myrecived.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			findViewById(R.id.tv_add).setVisibility(View.GONE);
		}
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_title_name.setText("校内通知");
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		// The adapter must exist before the requests below, because their listeners call it.
		adapter = new InformationListAdapter(SchoolInformationListActivity.this);
		lv_list.setAdapter(adapter);

		// A non-empty "name" extra is passed to ProjectApplication.deletChatNew.
		String name = getIntent().getStringExtra("name");
		if (name != null && !"".equals(name)) {
			ProjectApplication.deletChatNew(name);
		}
		// Both tabs are loaded at start with isShow true, so switching tabs later needs no
		// request. Each listener only changes the view if its tab is current.
		getReciveInfoFromServer(0, 10, true, false);
		getSendInfoFromServer(0, 10, true, false);
	}

	private void initData() {
		// A non-null "ID" extra is passed to deletChatNew, separately from the "name" extra
		// handled in initView.
		String id = getIntent().getStringExtra("ID");
		if (id != null) {
			ProjectApplication.deletChatNew(id);
		}
	}

	@Override
	protected void onRestart() {
		// Redraws the list on return, so counters changed in onItemClick are shown.
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	private void getSendInfoFromServer(int startNum, int endNum,  boolean isShow, boolean isSheep) {

		// Same local re-read of the tenant id as in getSendInfoFromServerRefresh.
		String TENANT_ID = PrefsUtils.readPrefs(SchoolInformationListActivity.this, "TENANT_ID");
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(sendLisener, this, isShow, isSheep);

		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if(LogUtils.DEBUG){
			jsonAsynTask.setEndPoint(Constants.endPoint2);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectMyInfoService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "1013");
		hashMap.put("userid", mAccounts);
		hashMap.put("tenantId", TENANT_ID);
		if(endNum == 0){
			hashMap.put("limitStr", "limit " + startNum);
		}else{
			hashMap.put("limitStr", "limit " + startNum + ", " + endNum);
		}

		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * 从服务器获取 收到的
	 */
	private void getReciveInfoFromServer(int startNum, int endNum, boolean isShow, boolean isSheep) {

		// First-page request for received notices; the reply goes to reciveLisener, which replaces
		// reciveLists.
		String ORG_IDS = PrefsUtils.readPrefs(
				SchoolInformationListActivity.this, "ORG_IDS");
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(reciveLisener, this, isShow, isSheep);

		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if(LogUtils.DEBUG){
			jsonAsynTask.setEndPoint(Constants.endPoint2);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectTxyInfoService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "1013");
		hashMap.put("orgIds", ORG_IDS);
		hashMap.put("operatorId", mAccounts);
		if(endNum == 0){
			hashMap.put("limitStr", "limit " + startNum);
		}else {
			hashMap.put("limitStr", "limit " + startNum + ", " + endNum);
		}
		hashMap.put("tenantId", TENANT_ID);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * 从返回的字符串中获得一个实体类
	 * 
	 * @param jsonObject
	 * @param selectAttachments
	 * @return
	 */
	private InformationMessageEntry getMessageEntryFromJson(
			JSONObject jsonObject, JSONArray selectAttachments) {
		// Returned even when parsing fails, so the caller always adds an entry, possibly with only
		// some fields set.
		InformationMessageEntry messageEntry = new InformationMessageEntry();
		try {
			// 解析jsonObject数据
			messageEntry.setCreate_time(jsonObject.getString("CREATE_TIME"));
			// Every key is read with getString, so the first missing key throws and the fields
			// after it stay unset.
			messageEntry.setCuid(jsonObject.getString("CUID"));
			messageEntry.setInfo_title(jsonObject.getString("INFO_TITLE"));
			messageEntry.setInfo_type(jsonObject.getString("INFO_TYPE"));
			messageEntry.setInfo_content(jsonObject.getString("INFO_CONTENT"));
			messageEntry.setCreate_user_name(jsonObject
					.getString("CREATE_USER_NAME"));
			messageEntry.setTenant_id(jsonObject.getString("TENANT_ID"));
			messageEntry.setRelease_time(jsonObject.getString("RELEASE_TIME"));
			messageEntry.setCreate_user(jsonObject.getString("CREATE_USER"));
			messageEntry.setDesc2(jsonObject.getString("DES2"));
			messageEntry.setSelfclick(jsonObject.getString("SELF_CLICK"));
			messageEntry.setDesc1(jsonObject.getString("DES1"));
			// An empty DES8, TOTALNUMBER or READNUMBER is stored as "0", because onItemClick calls
			// Integer.parseInt on these and that throws on an empty string.
			if ("".equals(jsonObject.getString("DES8"))) {
				messageEntry.setDesc8("0");
			} else {
				messageEntry.setDesc8(jsonObject.getString("DES8"));
			}
			
			if("".equals(jsonObject.getString("TOTALNUMBER"))){
				messageEntry.setTotalnumber("0");
			}else {
				messageEntry.setTotalnumber(jsonObject.getString("TOTALNUMBER"));
			}
			
			if("".equals(jsonObject.getString("READNUMBER"))){
				messageEntry.setReadnumber("0");
			}else {
				messageEntry.setReadnumber(jsonObject.getString("READNUMBER"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Each entry scans the whole attachment array, so a page of 10 entries and 30 attachments
		// makes 300 Gson parses.
		if (selectAttachments != null) {
			// 遍历加入附件信息
			for (int i = 0; i < selectAttachments.length(); i++) {
				try {
					Gson gson = new Gson();
					String attachmentString = selectAttachments.get(i)
							.toString();
					FileResultBean attachmentEntry = gson.fromJson(
							attachmentString, FileResultBean.class);
					// An attachment belongs to this notice when its TABLE_ID equals the notice's
					// CUID.
					if (messageEntry.getCuid().equals(
							attachmentEntry.getTABLE_ID())) {
						messageEntry.getSelectFileResult()
								.add(attachmentEntry);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return messageEntry;
		} else {
			return messageEntry;
		}
	}

	@Override
	public void onClick(View v) {
		// The title back row, the add button and the two tab buttons all route here.
		switch (v.getId()) {
		case R.id.rr_title_back:
			this.finish();
			break;
		case R.id.tv_add: // 创建
			if (!NetworkUtils.checkNet(this)) {
				Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(SchoolInformationListActivity.this,
					AddSchoolInformationActivity.class);
			// Request code 1 is the one onActivityResult checks before reloading.
			startActivityForResult(intent, 1);
			break;
		case R.id.bt_mysend: // 我发送的
			isRecice = false;
			bt_myrecived.setBackgroundResource(R.drawable.rb_back_unselect);
			bt_mysend.setBackgroundResource(R.drawable.rb_back_select);
			// Switching tabs reuses the cached list without a request. If that list has not
			// arrived yet, the adapter keeps the other tab's rows until sendLisener fills it.
			if (sendLists != null) {
				adapter.setMessageEntryList(sendLists, false);
			}
			break;
		case R.id.bt_myrecived: // 我收到的
			isRecice = true;
			bt_mysend.setBackgroundResource(R.drawable.rb_back_unselect);
			bt_myrecived.setBackgroundResource(R.drawable.rb_back_select);
			// Same cached switch for the received tab.
			if (reciveLists != null) {
				adapter.setMessageEntryList(reciveLists, true);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is shifted by one because the pull list puts a header row at position 0.
		InformationMessageEntry messageEntry = (InformationMessageEntry) adapter
				.getItem(position - 1); // 多了一个头控件
		
		if (NetworkUtils
				.checkNet(SchoolInformationListActivity.this.getApplicationContext())){
			if (isRecice) {
				Intent intent = new Intent(SchoolInformationListActivity.this,
						SchoolInfomationDetailActivity.class);
				intent.putExtra("messageEntry", messageEntry);
				String selfclick = messageEntry.getSelfclick();   //自己是否点击
				// DES8 is parsed before any change; the empty-to-"0" rule in
				// getMessageEntryFromJson keeps this parse from failing on blank data.
				int desc8 = Integer.parseInt(messageEntry.getDesc8());
				// READNUMBER rises only on the user's first open and not when it is already 1. For
				// example, selfclick "0", READNUMBER "3" and DES8 "5" become "4", "1" and "6";
				// with READNUMBER "1" it stays "1".
				if ("0".equals(selfclick)) {
					int readnumber = Integer.parseInt(messageEntry.getReadnumber());
					if (readnumber != 1) {
						messageEntry.setReadnumber(readnumber + 1 +""); //已读一次
					}
				}
				// Marked as clicked, so a second open no longer raises READNUMBER in this tab.
				messageEntry.setSelfclick("1");
				messageEntry.setDesc8(desc8+1 + "");  //总的点击量
				startActivity(intent);
			} else { // 我发送的
				Intent intent = new Intent(SchoolInformationListActivity.this,
						SchoolInfomationDetailActivity.class);
				intent.putExtra("messageEntry", messageEntry);
				// Unlike the received branch, selfclick is not set to "1" here, so READNUMBER
				// rises on every open while selfclick is "0".
				String selfclick = messageEntry.getSelfclick();   //自己是否点击
				int desc8 = Integer.parseInt(messageEntry.getDesc8());
				if ("0".equals(selfclick)) {
					int readnumber = Integer.parseInt(messageEntry.getReadnumber());
					if (readnumber != 1) {
						messageEntry.setReadnumber(readnumber + 1 +""); //已读一次
					}
				}
				messageEntry.setDesc8(desc8 + 1 +""); // 总的已读量.加一次
				startActivity(intent);
			}
		//没有网络 ...这里一个也不动	
		}else{
			// Without a network only the toast is shown, and the counters stay as they were.
			Toast.makeText(SchoolInformationListActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the add screen returns any non-null data, whatever the result code, both tabs
		// reload their first ten rows without a progress dialog.
		if (requestCode == 1) {
			if (data != null) {
				getReciveInfoFromServer(0, 10, false, false);
				getSendInfoFromServer(0, 10, false, false);
			}
		}
	}
}
