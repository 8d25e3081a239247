/*
 * Shows a child's pick-up and drop-off attendance as a month calendar marked with start and end
 * times, plus a list of card records, both filled from one service reply per month. The student
 * number, org and tenant come from the launching intent, and the account and user type come from
 * preferences. onCreate reads these before building the views, because building them immediately
 * requests the current month. The calendar calls onNext and onPrevious as the user pages through
 * months, and each call reloads the data. For user type "1012", a preview button checks camera
 * access and opens a notice, a payment screen or the video list.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.entry.ChildEntry;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.mustafaferhan.attendance.CardMFCalendarView;
import com.mustafaferhan.attendance.ParentAttend;
import com.minovan.txy.adapter.InfoAdapter;
import com.minovan.txy.alipay.PayOrderActivity;
import com.minovan.txy.bean.RecordInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calendar view reports month changes through the NextAndPrevious callbacks below; initView
 * registers them with setPNext.
 */
public class ParentIntellgentActivity extends Activity implements CardMFCalendarView.NextAndPrevious {

	private CardMFCalendarView calendarCard;
	private RelativeLayout rr_title_back;
	private ListView lv_intell;
	private InfoAdapter infoAdapter;
	private Button bt_preview;


	/**
	 * Record rows shown in lv_intell; they are cleared and refilled on each successful monthly
	 * reply, then handed to infoAdapter.
	 */
	private List<RecordInfoBean> recordInfoList = new ArrayList<RecordInfoBean>();
	private String snumber;
	private String type;
	private String mAccounts;
	private String tenantId;
	private String orgId;
	/**
	 * Start and end times for the calendar marks, rebuilt from "listMonthAttOfBaby" on each
	 * successful reply.
	 */
	private List<ParentAttend> list = new ArrayList<ParentAttend>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_intellgent);
		// Read before initView, which uses it to decide whether the preview button is shown.
		type = PrefsUtils.readPrefs(this, "type");
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {
		rr_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bt_preview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVideoList();
			}
		});
	}

	private void initView() {
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		calendarCard = (CardMFCalendarView) findViewById(R.id.calendarCard);
		calendarCard.setPNext(this);
		findViewById(R.id.tv_add).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title_name)).setText("智慧接送");

		bt_preview = (Button) findViewById(R.id.bt_preview);
		// Only type "1012" makes the button visible and sets its label; for other types it keeps
		// the visibility set in the layout.
		if ("1012".equals(type)) {
			bt_preview.setVisibility(View.VISIBLE);
			bt_preview.setText("看宝宝");
		}

		lv_intell = (ListView) findViewById(R.id.lv_intell);
		infoAdapter = new InfoAdapter(this, "2");
		lv_intell.setAdapter(infoAdapter);

		
		// The first load uses the current time as formatted by DateUtil as the month key; later
		// months come from the calendar callbacks.
		getChildInfo(DateUtil.formatDate(System.currentTimeMillis()));
	}

	private void initData() {
		Intent intent = getIntent();
		snumber = intent.getStringExtra("snumber");
		orgId = intent.getStringExtra("orgId");
		tenantId =intent.getStringExtra("TENANT_ID");
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");

	}

	/**
	 * Requests one month of attendance for snumber from "listMonthAttOfBabyService". On a "000"
	 * reply it replaces both the calendar marks and the record list. A null reply, any other
	 * return code or a parse error stops handling, and only the steps already done before an
	 * exception take effect.
	 */
	private void getChildInfo(String time) {
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String s) {
				try {
					if (s != null) {

						JSONObject rootJson = new JSONObject(s);
						String returnCode = rootJson.getString("returnCode");
						if ("000".equals(returnCode)) {
							//日历提示数据
							JSONArray listSchoolCamerasArray = rootJson.getJSONArray("listMonthAttOfBaby");
							// Clearing first keeps the marks of the month shown before from mixing
							// into this one.
							list.clear();
							for (int i = 0; i < listSchoolCamerasArray.length(); i++) {
								String startTime = listSchoolCamerasArray.getJSONObject(i).getString("START_TIME");
								String enfTime = listSchoolCamerasArray.getJSONObject(i).getString("END_TIME");
								ParentAttend parentAttend = new ParentAttend();
								parentAttend.START_TIME =startTime;
								parentAttend.END_TIME = enfTime;
								list.add(parentAttend);
							}
							calendarCard.setAttendanceBean(list);
							
							
							// 进出信息列表数据
							recordInfoList.clear();
							// A missing "listRecords" throws into the catch below, after the
							// calendar has already received the new marks.
							JSONArray listRecords = rootJson.getJSONArray("listRecords");
							for (int i = 0; i < listRecords.length(); i++) {
								RecordInfoBean recordInfoBean = new RecordInfoBean();
								recordInfoBean.setID(listRecords.getJSONObject(i).getString("ID"));
								recordInfoBean.setTENANTID(listRecords.getJSONObject(i).getString("TENANTID"));
								recordInfoBean.setCARDTYPE(listRecords.getJSONObject(i).getString("CARDTYPE"));
								recordInfoBean.setCARDID (listRecords.getJSONObject(i).getString("CARDID"));
								recordInfoBean.setSTARTTIME (listRecords.getJSONObject(i).getString("STARTTIME"));
								recordInfoBean.setOPTTYPE (listRecords.getJSONObject(i).getString("OPTTYPE"));
								recordInfoBean.setISVALID (listRecords.getJSONObject(i).getString("ISVALID"));
								recordInfoBean.setCREATE_TIME (listRecords.getJSONObject(i).getString("CREATE_TIME"));
								recordInfoBean.setSNUMBER (listRecords.getJSONObject(i).getString("SNUMBER"));
								recordInfoBean.setSNAME (listRecords.getJSONObject(i).getString("SNAME"));
								recordInfoBean.setIMG_PATH (listRecords.getJSONObject(i).getString("IMG_PATH"));
								recordInfoList.add(recordInfoBean);
							}
							infoAdapter.setLists(recordInfoList);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, this, false, false);
		
		// endPoint3 is the default; when LogUtils.DEBUG is set, the second call replaces it with
		// endPoint1.
		jsonAsynTaskXml.setEndPoint(Constants.endPoint3);
		if(LogUtils.DEBUG){
			jsonAsynTaskXml.setEndPoint(Constants.endPoint1);
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("monthStr", time);
		hashMap.put("snumber", snumber);
		jsonAsynTaskXml.setArg0("txyStudentInfo");
		jsonAsynTaskXml.setArg1("listMonthAttOfBabyService");
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}

	@Override
	public void onNext(String time) {
		// Every "-" is removed from the calendar's month string before use, so "12-34" becomes
		// "1234"; onPrevious does the same.
		getChildInfo(time.replaceAll("-", ""));
	}

	@Override
	public void onPrevious(String time) {
		getChildInfo(time.replaceAll("-", ""));
	}
	
	/**
	 * Checks camera access for the first school in the "SCHOOLID" preference and opens the screen
	 * that matches the reply. When several ids are separated by commas only the first is used, so
	 * "7,9" gives "7"; an empty preference sends an empty schoolId.
	 */
	private void getVideoList() {
		String schoolid = PrefsUtils.readPrefs(this, "SCHOOLID");
		String schoolId = "";
		if (!"".equals(schoolid)) {
			if (schoolid.contains(",")) {
				schoolId = schoolid.split(",")[0];
			} else {
				schoolId = schoolid;
			}
		}
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String s) {
				try {
					if (s != null) {
						JSONObject rootJson = new JSONObject(s);
						String returnCode = rootJson.getString("returnCode");
						if ("000".equals(returnCode)) {

							// type is read from preferences again when the reply arrives, and
							// nothing opens unless it is "1012".
							String type = PrefsUtils.readPrefs(ParentIntellgentActivity.this, "type");
							if ("1012".equals(type)) {
								// All four arrays are read before any branch is taken, so a
								// missing key throws into the catch and no screen opens.
								JSONArray getVideoAuthority = rootJson.getJSONArray("getVideoAuthority");
								JSONArray selectVideoPrice = rootJson.getJSONArray("selectVideoPrice");
								JSONArray freeVideoAuthority = rootJson.getJSONArray("freeVideoAuthority");
								JSONArray getSchoolVideoAuthority = rootJson.getJSONArray("getSchoolVideoAuthority");
								// The order sets the route. With no school-level access the
								// not-enabled notice opens. With school access but an empty user
								// access array, PayOrderActivity opens with the prices and
								// free-access data as JSON text. Otherwise the video list opens.
								if(getSchoolVideoAuthority.length()==0){
								   startActivity(new Intent(ParentIntellgentActivity.this, OpenAlertActivity.class));
								}else if (getVideoAuthority.length() == 0) {
									Intent intent = new Intent(ParentIntellgentActivity.this, PayOrderActivity.class);
									intent.putExtra("selectVideoPrice", selectVideoPrice.toString());
									intent.putExtra("freeVideoAuthority", freeVideoAuthority.toString());
									
									startActivity(intent);
								} else {
									Intent intent = new Intent(ParentIntellgentActivity.this, VideoListActivity.class);
									intent.putExtra("TENANT_ID", tenantId);
									intent.putExtra("orgId", orgId);
									intent.putExtra("mAccounts", mAccounts);
									// FLAG_ACTIVITY_NEW_TASK is set only on this route; the notice
									// and payment screens start in the current task.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("type", type);
									startActivity(intent);
								
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, this, true, false);
		// The student's CUID comes from the first row returned by queryChildDesc1; when there are
		// no rows, an empty string is sent.
		DBManager dbInstance = DBManager.getDbInstance(this, "child");
		List<ChildEntry> childEntry = dbInstance.queryChildDesc1();
		String cuid = "";
		if (childEntry.size() != 0) {
			cuid = childEntry.get(0).getCUID();
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", tenantId);
		hashMap.put("schoolId", schoolId);
		hashMap.put("username",mAccounts);
		hashMap.put("student_cuid", cuid);

		// Sent to "listSchoolCamerasService" under "TxyCommon" with the tenant, school, account
		// and student id.
		jsonAsynTaskXml.setArg0("TxyCommon");
		jsonAsynTaskXml.setArg1("listSchoolCamerasService");
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}
}
