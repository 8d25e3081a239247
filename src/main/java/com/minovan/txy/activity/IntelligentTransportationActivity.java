/*
 * Shows four pull-to-refresh lists for one organisation and one day: to-school and leave-school
 * records from listStartsEndsService, sign-in records from listRecordsService and leave requests
 * from listLeavesService. Each is fetched with JsonAsynTaskXml and parsed from JSON in its
 * completion callback. initData picks the organisation level and entries from the local GRADE
 * database; initView binds the adapters, fills the three-day strip, sets dateTime and loads the
 * first tab. dateTime, orgId and index are shared by every fetch, so date clicks, organisation
 * picks in the popup and pulls all rerun the loader for the selected tab. Row callbacks from the
 * adapters post confirmations, leave approvals and temperature updates, then reload or patch the
 * affected row.
 */
package com.minovan.txy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.ClassAdapter;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ClassEntry;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.DipPxUtil;
import com.example.tongxinyuan.util.PopupHelperUtil;
import com.example.tongxinyuan.view.AbOnListViewListener;
import com.example.tongxinyuan.view.AbPullListView;
import com.minovan.txy.adapter.InfoAdapter;
import com.minovan.txy.adapter.LeaveAdapter;
import com.minovan.txy.adapter.ToSchoolAdapter;
import com.minovan.txy.bean.LeaveBean;
import com.minovan.txy.bean.RecordInfoBean;
import com.minovan.txy.bean.SchoolLeaveBean;
import com.minovan.txy.bean.ToSchoolBean;
import com.minovan.txy.utils.ToastAlone;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import android.widget.Toast;

/**
 * The three listener interfaces are served by onConfigInfo, onHealthInfo and onConfigLeave near
 * the end. Each one sends a single update request for the row at the given position in the given
 * list.
 */
@SuppressLint("ResourceAsColor")
public class IntelligentTransportationActivity extends Activity implements View.OnClickListener, LeaveAdapter.OnConfigLeaveLisener, ToSchoolAdapter.OnConfigInfoLisener, ToSchoolAdapter.OnHealthInfoLisener {

	private RelativeLayout		rr_title_back;
	private Button				bt_appellation;
	private TextView			tv_info;
	private Button				bt_toschool;
	private Button				bt_leaveschool;
	private Button				bt_info;
	private Button				bt_leave;
	/**
	 * lv_toschool, lv_leaveschool, lv_info and lv_leave share one area. The tab buttons in onClick
	 * make exactly one of them visible, and tv_no_date is shared by all four, so each loader sets
	 * it from its own result.
	 */
	private AbPullListView		lv_toschool;
	private AbPullListView		lv_leaveschool;
	/**
	 * 签到信息
	 */
	private AbPullListView		lv_info;
	/**
	 * 请假信息
	 */
	private AbPullListView		lv_leave;
	/**
	 * 暂无数据
	 */
	private TextView			tv_no_date;
	/**
	 * Both the to-school and leave-school adapters are ToSchoolAdapter, built in initView with the
	 * flags "1" and "2". getToSchool fills one or the other with the same kind of parsed data,
	 * depending on isToSchool.
	 */
	private ToSchoolAdapter		toSchoolAdapter;
	private ToSchoolAdapter		leaveSchoolAdapter;
	private InfoAdapter			infoAdapter;
	private LeaveAdapter		leaveAdapter;

	/**
	 * Created anew over listClassEntry each time the organisation popup opens.
	 */
	private ClassAdapter		classAdapter;
	/**
	 * Saved grade-level list, restored when the back row is picked at class level. It is cleared
	 * on return to the top level so that the next grade visit saves a new one.
	 */
	private ArrayList<ClassEntry>	arrayListClass;
	/**
	 * Saved top-level list. It is filled once from listClassEntry on the first drill-down and
	 * restored when the back row is picked at grade level.
	 */
	private ArrayList<ClassEntry>	arrayListSchool;
	/**
	 * Entries currently shown in the popup, replaced in place at each level change. initView also
	 * takes the starting orgId and button label from its first entry.
	 */
	private ArrayList<ClassEntry>	listClassEntry;

	private TextView			week_above;
	private TextView			week_curr;
	private TextView			week_next;
	/**
	 * Filled from intent extras in initData. mAccounts and nikeName go out as username and tname
	 * in onConfigInfo, and mAccounts as teacher_ofuser in onConfigLeave.
	 */
	private String				mAccounts;
	private String				nikeName;
	private String				tenantId;
	private String				orgId;
	/**
	 * Current level of listClassEntry in the popup, following the code's own labels: "1" school,
	 * "2" grade, "3" class. initData sets the starting level, and each drill-down or back step
	 * moves it by one.
	 */
	private String				type					= "1";
	/**
	 * Selected tab: 1 lv_toschool, 2 lv_leaveschool, 3 lv_info, 4 lv_leave. Date clicks and
	 * organisation picks read it to decide which loader to rerun.
	 */
	private int					index					= 1;

	/**
	 * Cleared and refilled by getInfo only when a response has returnCode "000".
	 */
	private List<RecordInfoBean>	recordInfoList		= new ArrayList<RecordInfoBean>();
	/**
	 * Filled by getLeave. It is cleared only when isUp is true, otherwise new rows are appended;
	 * onConfigLeave changes entries in place.
	 */
	private List<LeaveBean>			leaveBeanList		= new ArrayList<LeaveBean>();

	/**
	 * Order matters here. initData must run first because initView reads listClassEntry for the
	 * starting orgId, and initLisener must follow initView because it attaches to the views
	 * initView looks up. The activity is added to ProjectApplication.activitys here and removed
	 * again in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_intelligent_transportation);
		initData();
		initView();
		initLisener();
	}

	/**
	 * Routes all nine clickable views to onClick. A pull on any list reruns that list's own loader
	 * with the current dateTime and orgId.
	 */
	private void initLisener() {
		rr_title_back.setOnClickListener(this);
		bt_appellation.setOnClickListener(this);
		bt_toschool.setOnClickListener(this);
		bt_leaveschool.setOnClickListener(this);
		bt_info.setOnClickListener(this);
		bt_leave.setOnClickListener(this);
		week_above.setOnClickListener(this);
		week_curr.setOnClickListener(this);
		week_next.setOnClickListener(this);

		// The to-school and leave-school lists call the same loader; the flag chooses which
		// adapter receives the result.
		lv_toschool.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				getToSchool(true);
			}

			@Override
			public void onLoadMore() {
			}
		});

		lv_leaveschool.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				getToSchool(false);
			}

			@Override
			public void onLoadMore() {
			}
		});
		// A pull on the sign-in list reloads the full record list for the current day and
		// organisation.
		lv_info.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				getInfo();
			}

			@Override
			public void onLoadMore() {
			}
		});

		lv_leave.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh reloads from row 0 with the number of rows currently shown, but at least
				// 10, and isUp true clears the list first. The visible page size is therefore kept
				// across a refresh.
				getLeave(0, Math.max(leaveAdapter.getCount(), 10), true);
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	String dateTime = "";

	/**
	 * 获取晨检等所有信息
	 */
	private void getToSchool(final boolean isToSchool) {
		// Requests listStartsEndsService for dateTime and orgId. In the callback it builds a new
		// ToSchoolBean list, with each bean carrying its own SchoolLeaveBean list from LEAVE_LIST.
		// isToSchool decides whether toSchoolAdapter or leaveSchoolAdapter gets the list, and
		// whose counters fill the tv_info summary. dayStr drops the dashes, so yyyy-MM-dd is sent
		// as yyyyMMdd.
		String dayStr = dateTime.replace("-", "");
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				List<ToSchoolBean> toSchoolList = new ArrayList<ToSchoolBean>();
				// A null result, a non-"000" returnCode or an exception before the loop leaves
				// toSchoolList empty. The chosen adapter is then given an empty list and
				// tv_no_date is shown.
				if (result != null) {
					try {
						JSONObject rootJson = new JSONObject(result);
						String returnCode = rootJson.getString("returnCode");
						// "000" is the only returnCode treated as success, here and in every other
						// request in this class.
						if ("000".equals(returnCode)) {
							toSchoolList.clear();

							JSONArray listStartsEndsArray = rootJson.getJSONArray("listStartsEnds");
							// An exception part way through the array is caught by the outer
							// catch, so the beans added before it are still shown.
							for (int i = 0; i < listStartsEndsArray.length(); i++) {
								ToSchoolBean toSchoolBean = new ToSchoolBean();
								JSONObject toSchoolObject = listStartsEndsArray.getJSONObject(i);
								String CUID = toSchoolObject.getString("CUID");
								String SNAME = toSchoolObject.getString("SNAME");
								String SNUMBER = toSchoolObject.getString("SNUMBER");
								String TENANT_ID = toSchoolObject.getString("TENANT_ID");
								String START_TIME = toSchoolObject.getString("START_TIME");
								String END_TIME = toSchoolObject.getString("END_TIME");
								String ST_PATH = toSchoolObject.getString("ST_PATH");
								String ET_PATH = toSchoolObject.getString("ET_PATH");
								String TEMPERATURE = toSchoolObject.getString("TEMPERATURE");
								String ST_TIME = toSchoolObject.getString("ST_TIME");
								String ET_TIME = toSchoolObject.getString("ET_TIME");
								String IS_TODAY = toSchoolObject.getString("IS_TODAY");
								String DISTANCE = toSchoolObject.getString("DISTANCE");
								String DIST_TIME = toSchoolObject.getString("DIST_TIME");

								toSchoolBean.setTEMPERATURE(TEMPERATURE);
								toSchoolBean.setIS_TODAY(IS_TODAY);
								toSchoolBean.setST_TIME(ST_TIME);
								toSchoolBean.setET_TIME(ET_TIME);
								toSchoolBean.setCUID(CUID);
								toSchoolBean.setSNAME(SNAME);
								toSchoolBean.setSNUMBER(SNUMBER);
								toSchoolBean.setTENANT_ID(TENANT_ID);
								toSchoolBean.setSTART_TIME(START_TIME);
								toSchoolBean.setEND_TIME(END_TIME);
								toSchoolBean.setET_PATH(ET_PATH);
								toSchoolBean.setST_PATH(ST_PATH);
								toSchoolBean.setDISTANCE(DISTANCE);
								toSchoolBean.setDIST_TIME(DIST_TIME);
								toSchoolList.add(toSchoolBean);

								// This local list hides the field of the same name, so the leave
								// tab's leaveBeanList is untouched. Its own try means a missing or
								// bad LEAVE_LIST affects only this student's leave list, which
								// stays empty or partial; the bean itself was already added above.
								List<SchoolLeaveBean> leaveBeanList = new ArrayList<SchoolLeaveBean>();
								try {
									JSONArray leaveListJsonArray = toSchoolObject.getJSONArray("LEAVE_LIST");
									for (int j = 0; j < leaveListJsonArray.length(); j++) {
										JSONObject leaveObject = leaveListJsonArray.getJSONObject(j);
										String LCUID = leaveObject.getString("CUID");
										String LSTUDENT_NUM = leaveObject.getString("STUDENT_NUM");
										String LSTART_TIME = leaveObject.getString("START_TIME");
										String LEND_TIME = leaveObject.getString("END_TIME");
										String LLEAVE_TYPE = leaveObject.getString("LEAVE_TYPE");
										String LLEAVE_REASON = leaveObject.getString("LEAVE_REASON");
										String LTEACHER_OFUSER = leaveObject.getString("TEACHER_OFUSER");
										String LTEACHER_UPDATE_TIME = leaveObject.getString("TEACHER_UPDATE_TIME");
										String LPARENTS_OFUSER = leaveObject.getString("PARENTS_OFUSER");
										String LLEAVE_STATUS = leaveObject.getString("LEAVE_STATUS");
										String LSTUDENT_NAME = leaveObject.getString("STUDENT_NAME");
										String LTENANT_ID = leaveObject.getString("TENANT_ID");

										SchoolLeaveBean leaveBean = new SchoolLeaveBean();
										leaveBean.setCUID(LCUID);
										leaveBean.setSTUDENT_NUM(LSTUDENT_NUM);
										leaveBean.setSTART_TIME(LSTART_TIME);
										leaveBean.setEND_TIME(LEND_TIME);
										leaveBean.setLEAVE_TYPE(LLEAVE_TYPE);
										leaveBean.setLEAVE_REASON(LLEAVE_REASON);
										leaveBean.setTEACHER_OFUSER(LTEACHER_OFUSER);
										leaveBean.setTEACHER_UPDATE_TIME(LTEACHER_UPDATE_TIME);
										leaveBean.setPARENTS_OFUSER(LPARENTS_OFUSER);
										leaveBean.setLEAVE_STATUS(LLEAVE_STATUS);
										leaveBean.setSTUDENT_NAME(LSTUDENT_NAME);
										leaveBean.setTENANT_ID(LTENANT_ID);
										leaveBeanList.add(leaveBean);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								toSchoolBean.setLEAVE_LIST(leaveBeanList);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The no-data label follows the freshly parsed list, not the adapter's previous
				// contents.
				if (toSchoolList.size() != 0) {
					tv_no_date.setVisibility(View.GONE);
				} else {
					tv_no_date.setVisibility(View.VISIBLE);
				}
				// The header counts are read from the adapter after setList, so they describe the
				// list just shown. getAttenAll and getNoGo take the same flag as isToSchool.
				if (isToSchool) {
					toSchoolAdapter.setList(toSchoolList);
					SpannableStringBuilder stringBuilder = setInfoTitle(toSchoolAdapter.getCount() + "", toSchoolAdapter.getHealthCount(), toSchoolAdapter.getLeaveCount(), toSchoolAdapter.getAtten(), toSchoolAdapter.getAttenAll(true), toSchoolAdapter.getNoGo(true));
					tv_info.setText(stringBuilder);
				} else {
					leaveSchoolAdapter.setList(toSchoolList);
					SpannableStringBuilder stringBuilder = setInfoTitle(leaveSchoolAdapter.getCount() + "", leaveSchoolAdapter.getHealthCount(), leaveSchoolAdapter.getLeaveCount(), leaveSchoolAdapter.getAtten(), leaveSchoolAdapter.getAttenAll(false), leaveSchoolAdapter.getNoGo(false));
					tv_info.setText(stringBuilder);
				}
				// Both lists stop refreshing whichever one was pulled, because this callback is
				// shared by both.
				lv_toschool.stopRefresh();
				lv_leaveschool.stopRefresh();
			}
		}, this, true, false);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("dayStr", dayStr);
		hashMap.put("orgId", orgId);
		// Every list loader uses arg0 "txyTeacherInfo"; arg1 selects listStartsEndsService here.
		jsonAsynTaskXml.setArg0("txyTeacherInfo");
		jsonAsynTaskXml.setArg1("listStartsEndsService");
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}

	/**
	 * 获取签到信息
	 */
	private void getInfo() {
		// Requests listRecordsService for orgId and dateTime and rebuilds recordInfoList from
		// listRecords. The shared list is cleared only after a "000" response, so a null or failed
		// response keeps the previous records, and the no-data view follows that kept content.
		String dayStr = dateTime.replace("-", "");
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				try {
					if (result != null) {
						JSONObject rootJson = new JSONObject(result);
						String returnCode = rootJson.getString("returnCode");
						if ("000".equals(returnCode)) {
							JSONArray listRecords = rootJson.getJSONArray("listRecords");
							recordInfoList.clear();
							for (int i = 0; i < listRecords.length(); i++) {
								RecordInfoBean recordInfoBean = new RecordInfoBean();
								// Each field is read through listRecords.getJSONObject(i). A
								// missing key makes getString throw JSONException, which ends the
								// loop and lands in the catch below.
								recordInfoBean.setID(listRecords.getJSONObject(i).getString("ID"));
								recordInfoBean.setTENANTID(listRecords.getJSONObject(i).getString("TENANTID"));
								recordInfoBean.setCARDTYPE(listRecords.getJSONObject(i).getString("CARDTYPE"));
								recordInfoBean.setCARDID(listRecords.getJSONObject(i).getString("CARDID"));
								recordInfoBean.setSTARTTIME(listRecords.getJSONObject(i).getString("STARTTIME"));
								recordInfoBean.setOPTTYPE(listRecords.getJSONObject(i).getString("OPTTYPE"));
								recordInfoBean.setISVALID(listRecords.getJSONObject(i).getString("ISVALID"));
								recordInfoBean.setCREATE_TIME(listRecords.getJSONObject(i).getString("CREATE_TIME"));
								recordInfoBean.setSNUMBER(listRecords.getJSONObject(i).getString("SNUMBER"));
								recordInfoBean.setSNAME(listRecords.getJSONObject(i).getString("SNAME"));
								recordInfoBean.setORG_ID(listRecords.getJSONObject(i).getString("ORG_ID"));
								recordInfoBean.setIMG_PATH(listRecords.getJSONObject(i).getString("IMG_PATH"));
								recordInfoList.add(recordInfoBean);
							}
							// The adapter is handed the same list object on every refresh.
							infoAdapter.setLists(recordInfoList);
						}
					}
					if (recordInfoList.size() != 0) {
						tv_no_date.setVisibility(View.GONE);
					} else {
						tv_no_date.setVisibility(View.VISIBLE);
					}
					lv_info.stopRefresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this, true, false);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orgId", orgId);
		hashMap.put("dayStr", dayStr);
		jsonAsynTaskXml.setArg0("txyTeacherInfo");
		jsonAsynTaskXml.setArg1("listRecordsService");
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}

	/**
	 * 获取请假信息
	 */
	private void getLeave(int startNum, int endNum, final boolean isUp) {
		// Requests listLeavesService for orgId and dateTime with a limitStr built from startNum
		// and endNum, then appends the listLeaves rows to leaveBeanList. isUp true clears the list
		// first. The tab button, date clicks and organisation picks all call getLeave(0, 10,
		// true), which replaces the list with the rows returned for "limit 0,10".
		String dayStr = dateTime.replace("-", "");
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				try {
					if (result != null) {
						JSONObject rootJson = new JSONObject(result);
						String returnCode = rootJson.getString("returnCode");
						if ("000".equals(returnCode)) {
							JSONArray listRecords = rootJson.getJSONArray("listLeaves");
							// With isUp false, rows would be appended after those already shown.
							if (isUp) {
								leaveBeanList.clear();
							}
							for (int i = 0; i < listRecords.length(); i++) {
								LeaveBean leaveBean = new LeaveBean();
								leaveBean.setCUID(listRecords.getJSONObject(i).getString("CUID"));
								leaveBean.setEND_TIME(listRecords.getJSONObject(i).getString("END_TIME"));
								leaveBean.setLEAVE_REASON(listRecords.getJSONObject(i).getString("LEAVE_REASON"));
								leaveBean.setLEAVE_STATUS(listRecords.getJSONObject(i).getString("LEAVE_STATUS"));
								leaveBean.setLEAVE_TYPE(listRecords.getJSONObject(i).getString("LEAVE_TYPE"));
								leaveBean.setSTART_TIME(listRecords.getJSONObject(i).getString("START_TIME"));
								leaveBean.setSTUDENT_NAME(listRecords.getJSONObject(i).getString("STUDENT_NAME"));
								leaveBean.setSTUDENT_NUM(listRecords.getJSONObject(i).getString("STUDENT_NUM"));
								leaveBean.setTENANT_ID(listRecords.getJSONObject(i).getString("TENANT_ID"));
								leaveBeanList.add(leaveBean);
							}
							leaveAdapter.setLists(leaveBeanList);
						}
					}
					// tv_no_date follows leaveBeanList, which still holds the previous rows after
					// a null or non-"000" response.
					if (leaveBeanList.size() != 0) {
						tv_no_date.setVisibility(View.GONE);
					} else {
						tv_no_date.setVisibility(View.VISIBLE);
					}
					lv_leave.stopRefresh();
					lv_leave.stopLoadMore();
				} catch (Exception e) {
				}
			}
		}, this, true, false);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orgId", orgId);
		hashMap.put("dayStr", dayStr);
		// The two numbers are sent as text. For example, startNum 0 and endNum 10 give "limit
		// 0,10".
		hashMap.put("limitStr", "limit " + startNum + "," + endNum);
		jsonAsynTaskXml.setArg0("txyTeacherInfo");
		jsonAsynTaskXml.setArg1("listLeavesService");
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}

	/**
	 * Looks up views, binds one adapter per list and sets orgId from the first popup entry,
	 * passing it to both ToSchool adapters. It then fills the date strip, sets dateTime to today
	 * and finally loads the to-school tab. The load must stay last, since getToSchool reads both
	 * dateTime and orgId.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initView() {
		tv_info = (TextView) findViewById(R.id.tv_info);
		// Shows all six counts as 0 until the first getToSchool response replaces the header.
		SpannableStringBuilder stringBuilder = setInfoTitle("0", "0", "0", "0", "0", "0");
		tv_info.setText(stringBuilder);

		rr_title_back = (RelativeLayout) findViewById(R.id.tab_backx);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("智慧接送");
		bt_appellation = (Button) findViewById(R.id.bt_appellation);
		bt_toschool = (Button) findViewById(R.id.bt_toschool);
		bt_leaveschool = (Button) findViewById(R.id.bt_leaveschool);
		bt_info = (Button) findViewById(R.id.bt_info);
		bt_leave = (Button) findViewById(R.id.bt_leave);

		lv_toschool = (AbPullListView) findViewById(R.id.lv_toschool);
		lv_leaveschool = (AbPullListView) findViewById(R.id.lv_leaveschool);
		lv_info = (AbPullListView) findViewById(R.id.lv_info);
		lv_leave = (AbPullListView) findViewById(R.id.lv_leave);
		// Only pull-to-refresh is used on the four lists; load-more is switched off for each.
		lv_toschool.setPullLoadEnable(false);
		lv_leaveschool.setPullLoadEnable(false);
		lv_info.setPullLoadEnable(false);
		lv_leave.setPullLoadEnable(false);

		tv_no_date = (TextView) findViewById(R.id.tv_no_date);

		// Every list uses the same circular progress drawable for its header and its footer.
		lv_toschool.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_toschool.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_leaveschool.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_leaveschool.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_info.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_info.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_leave.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_leave.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

		// Each ToSchoolAdapter gets this activity as both its confirm listener and its health
		// listener.
		toSchoolAdapter = new ToSchoolAdapter(this, "1", this, this);
		leaveSchoolAdapter = new ToSchoolAdapter(this, "2", this, this);
		infoAdapter = new InfoAdapter(this, "1");
		leaveAdapter = new LeaveAdapter(this);
		lv_toschool.setAdapter(toSchoolAdapter);
		lv_leaveschool.setAdapter(leaveSchoolAdapter);
		lv_info.setAdapter(infoAdapter);
		lv_leave.setAdapter(leaveAdapter);

		// With no entries from initData, the button stays blank and orgId keeps its default null.
		// Otherwise the first entry at the starting level supplies both the label and orgId.
		if (listClassEntry.size() != 0) {
			bt_appellation.setText(listClassEntry.get(0).getORG_NAME());
			orgId = listClassEntry.get(0).getORG_ID();
		} else {
			bt_appellation.setText("");
		}
		// The ToSchool adapters hold their own orgId. Only a popup pick made on tab 1 or 2 updates
		// them again.
		toSchoolAdapter.setOrgId(orgId);
		leaveSchoolAdapter.setOrgId(orgId);

		week_above = (TextView) findViewById(R.id.week_above);
		week_curr = (TextView) findViewById(R.id.week_curr);
		week_next = (TextView) findViewById(R.id.week_next);

		// Each label enlarges its first two characters to 19dp, converted to pixels. setSpan over
		// 0..2 needs the DateUtil string to have at least two characters.
		SpannableString preSpan = new SpannableString(DateUtil.getPreDay());
		preSpan.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		week_above.setText(preSpan);

		SpannableString currSpan = new SpannableString(DateUtil.getCurrentDay());
		currSpan.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		week_curr.setText(currSpan);

		SpannableString nextSpan = new SpannableString(DateUtil.getNextDay());
		nextSpan.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		week_next.setText(nextSpan);

		// dateTime must be set before the first load below, because every loader derives dayStr
		// from it.
		dateTime = DateUtil.getCurDateStr("yyyy-MM-dd");

		getToSchool(true);
	}

	/**
	 * Builds the tv_info summary as six label, count and 人 groups in a fixed order: total, health
	 * exceptions, leave, expected, present and absent. Each count is sized at 14dp. For example,
	 * six "0" arguments give 总人数0人 卫生保健异常0人 请假0人 应到0人 实到0人 缺勤0人, each group followed by a space.
	 */
	private SpannableStringBuilder setInfoTitle(String allCount, String health, String leave, String atten, String atenAll, String noGo) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		stringBuilder.append("总人数");
		SpannableString span = new SpannableString(allCount);
		span.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 14)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(span);
		stringBuilder.append("人 ");

		stringBuilder.append("卫生保健异常");
		SpannableString span1 = new SpannableString(health);
		span1.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 14)), 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(span1);
		stringBuilder.append("人 ");

		stringBuilder.append("请假");
		SpannableString span2 = new SpannableString(leave);
		span2.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 14)), 0, span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(span2);
		stringBuilder.append("人 ");

		stringBuilder.append("应到");
		SpannableString span3 = new SpannableString(atten);
		span3.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 14)), 0, span3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(span3);
		stringBuilder.append("人 ");

		stringBuilder.append("实到");
		SpannableString span4 = new SpannableString(atenAll);
		span4.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 14)), 0, span4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(span4);
		stringBuilder.append("人 ");

		stringBuilder.append("缺勤");
		SpannableString span5 = new SpannableString(noGo);
		span5.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 14)), 0, span5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(span5);
		stringBuilder.append("人 ");
		return stringBuilder;
	}

	/**
	 * 初始化参数
	 */
	private void initData() {
		// Reads the intent extras and fills listClassEntry from the GRADE database with the first
		// non-empty query among "1010", "1011" and "1012". type is set to "1", "2" or "3" to
		// match. For example, no "1010" rows but some "1011" rows gives type "2" and those rows;
		// if all three are empty, type is "3" and listClassEntry stays empty.
		mAccounts = getIntent().getStringExtra("mAccounts");
		tenantId = getIntent().getStringExtra("TENANT_ID");
		nikeName = getIntent().getStringExtra("nikeName");
		arrayListSchool = new ArrayList<ClassEntry>();
		arrayListClass = new ArrayList<ClassEntry>();
		listClassEntry = new ArrayList<ClassEntry>();
		DBManager dbManager = DBManager.getDbInstance(getApplicationContext(), "GRADE");
		ArrayList<ClassEntry> schools = dbManager.queryGradeType("1010");
		if (schools.size() == 0) {
			ArrayList<ClassEntry> gradge = dbManager.queryGradeType("1011");
			if (gradge.size() == 0) {
				type = "3";
				ArrayList<ClassEntry> classes = dbManager.queryGradeType("1012");
				listClassEntry.addAll(classes);
			} else {
				type = "2";
				listClassEntry.addAll(gradge);
			}
		} else {
			type = "1";
			listClassEntry.addAll(schools);
		}
	}

	/**
	 * The three date labels shift dateTime back a day, to today or forward a day, relabel the
	 * strip from DateUtil.getDates and rerun the loader chosen by index. The four tab buttons set
	 * index, restyle the buttons, show only their own list and load it. The title area finishes
	 * the activity.
	 */
	@Override
	public void onClick(View v) {
		String[] dateTimes;
		switch (v.getId()) {
		case R.id.week_above:
			// Entries 0, 1 and 2 of getDates fill the previous, current and next labels, so the
			// strip stays centred on the new dateTime.
			dateTime = DateUtil.getPreDay(dateTime);
			dateTimes = DateUtil.getDates(dateTime);
			SpannableString preSpan = new SpannableString(DateUtil.formatDateStringToString(dateTimes[0]));
			preSpan.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			week_above.setText(preSpan);
			SpannableString currSpan = new SpannableString(DateUtil.formatDateStringToString(dateTimes[1]));
			currSpan.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			week_curr.setText(currSpan);
			SpannableString nextSpan = new SpannableString(DateUtil.formatDateStringToString(dateTimes[2]));
			nextSpan.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			week_next.setText(nextSpan);
			// Leave reloads always restart at row 0 with 10 rows and clear the list, dropping any
			// rows shown before.
			if (index == 3) {
				getInfo();
			} else if (index == 4) {
				getLeave(0, 10, true);
			} else if (index == 1) {
				getToSchool(true);
			} else if (index == 2) {
				getToSchool(false);
			}
			break;
		case R.id.week_curr:
			// Resets to today using the same yyyy-MM-dd pattern initView used, so the strip can be
			// brought back after stepping away.
			dateTime = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
			dateTimes = DateUtil.getDates(dateTime);
			SpannableString preSpan2 = new SpannableString(DateUtil.formatDateStringToString(dateTimes[0]));
			preSpan2.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			week_above.setText(preSpan2);
			SpannableString currSpan2 = new SpannableString(DateUtil.formatDateStringToString(dateTimes[1]));
			currSpan2.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			week_curr.setText(currSpan2);
			SpannableString nextSpan2 = new SpannableString(DateUtil.formatDateStringToString(dateTimes[2]));
			nextSpan2.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			week_next.setText(nextSpan2);
			if (index == 3) {
				getInfo();
			} else if (index == 4) {
				getLeave(0, 10, true);
			} else if (index == 1) {
				getToSchool(true);
			} else if (index == 2) {
				getToSchool(false);
			}
			break;
		case R.id.week_next:
			// Steps one day forward, the counterpart of the getPreDay step in the first case.
			dateTime = DateUtil.getNextDay(dateTime);
			dateTimes = DateUtil.getDates(dateTime);
			SpannableString preSpan3 = new SpannableString(DateUtil.formatDateStringToString(dateTimes[0]));
			preSpan3.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			week_above.setText(preSpan3);
			SpannableString currSpan3 = new SpannableString(DateUtil.formatDateStringToString(dateTimes[1]));
			currSpan3.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			week_curr.setText(currSpan3);
			SpannableString nextSpan3 = new SpannableString(DateUtil.formatDateStringToString(dateTimes[2]));
			nextSpan3.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(this, 19)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			week_next.setText(nextSpan3);
			if (index == 3) {
				getInfo();
			} else if (index == 4) {
				getLeave(0, 10, true);
			} else if (index == 1) {
				getToSchool(true);
			} else if (index == 2) {
				getToSchool(false);
			}
			break;
		case R.id.bt_toschool:
			// tv_no_date is hidden before the request so the previous tab's no-data state does not
			// linger; the loader sets it again from its result.
			tv_no_date.setVisibility(View.GONE);
			index = 1;
			// The selected button gets white text and a select_lan background. The others get
			// text_unselect and an unselect background.
			bt_toschool.setTextColor(this.getResources().getColor(R.color.white));
			bt_toschool.setBackgroundResource(R.drawable.select_lan_left);
			bt_leaveschool.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_leaveschool.setBackgroundResource(R.drawable.unselect_all);
			bt_info.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_info.setBackgroundResource(R.drawable.unselect_all);
			bt_leave.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_leave.setBackgroundResource(R.drawable.unselect_right);

			lv_toschool.setVisibility(View.VISIBLE);
			lv_leaveschool.setVisibility(View.GONE);
			lv_info.setVisibility(View.GONE);
			lv_leave.setVisibility(View.GONE);

			getToSchool(true);
			break;
		case R.id.bt_leaveschool:
			tv_no_date.setVisibility(View.GONE);
			index = 2;
			bt_leaveschool.setTextColor(this.getResources().getColor(R.color.white));
			bt_leaveschool.setBackgroundResource(R.drawable.select_lan_center);
			bt_toschool.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_toschool.setBackgroundResource(R.drawable.unselect_left);
			bt_info.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_info.setBackgroundResource(R.drawable.unselect_all);
			bt_leave.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_leave.setBackgroundResource(R.drawable.unselect_all);

			lv_toschool.setVisibility(View.GONE);
			lv_leaveschool.setVisibility(View.VISIBLE);
			lv_info.setVisibility(View.GONE);
			lv_leave.setVisibility(View.GONE);

			getToSchool(false);
			break;
		case R.id.bt_info:
			tv_no_date.setVisibility(View.GONE);
			index = 3;
			bt_info.setTextColor(this.getResources().getColor(R.color.white));
			bt_info.setBackgroundResource(R.drawable.select_lan_center);
			bt_leaveschool.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_leaveschool.setBackgroundResource(R.drawable.unselect_all);
			bt_toschool.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_toschool.setBackgroundResource(R.drawable.unselect_left);
			bt_leave.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_leave.setBackgroundResource(R.drawable.unselect_all);

			lv_toschool.setVisibility(View.GONE);
			lv_leaveschool.setVisibility(View.GONE);
			lv_info.setVisibility(View.VISIBLE);
			lv_leave.setVisibility(View.GONE);
			getInfo();
			break;
		case R.id.bt_leave:
			tv_no_date.setVisibility(View.GONE);
			index = 4;
			bt_leave.setTextColor(this.getResources().getColor(R.color.white));
			bt_leave.setBackgroundResource(R.drawable.select_lan_right);
			bt_leaveschool.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_leaveschool.setBackgroundResource(R.drawable.unselect_all);
			bt_info.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_info.setBackgroundResource(R.drawable.unselect_all);
			bt_toschool.setTextColor(this.getResources().getColor(R.color.text_unselect));
			bt_toschool.setBackgroundResource(R.drawable.unselect_left);

			lv_toschool.setVisibility(View.GONE);
			lv_leaveschool.setVisibility(View.GONE);
			lv_info.setVisibility(View.GONE);
			lv_leave.setVisibility(View.VISIBLE);
			getLeave(0, 10, true);
			break;
		case R.id.tab_backx:
			finish();
			break;
		case R.id.bt_appellation:// 切换班级dialog
			showPopuWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * PopupWindow
	 */
	private void showPopuWindow() {
		// Opens a popup over listClassEntry for drilling down one level at a time. A pick at level
		// "1" or "2" replaces the list with a back row at position 0 plus the entries queryDesc1
		// returns for that ORG_ID, and moves one level down. At levels "2" and "3", the back row
		// restores the saved list and moves one level up. Only a non-back pick at level "3" sets
		// orgId, reloads the current tab and closes the popup.
		final PopupWindow window = PopupHelperUtil.newBasicPopupWindow(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup, null);
		// listClassEntry and type persist between openings, so the popup reopens at the level last
		// shown.
		classAdapter = new ClassAdapter(this, listClassEntry);
		ListView lv_class = (ListView) popupView.findViewById(R.id.lv_class);
		lv_class.setAdapter(classAdapter);
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DBManager dbManager = DBManager.getDbInstance(getApplicationContext(), "GRADE");
				// arrayListSchool is filled only while it is empty, so it keeps the first
				// top-level list across later drill-downs.
				if ("1".equals(type)) {// 当前是学校
					ClassEntry classEntry = (ClassEntry) classAdapter.getItem(position);
					ArrayList<ClassEntry> queryDesc1 = dbManager.queryDesc1(classEntry.getORG_ID());
					if (arrayListSchool.size() == 0) {
						arrayListSchool.addAll(listClassEntry);
					}
					listClassEntry.clear();
					ClassEntry classEntry1 = new ClassEntry();
					classEntry1.setORG_NAME("返回上一级");
					listClassEntry.add(classEntry1);
					listClassEntry.addAll(queryDesc1);
					// A size of 1 means queryDesc1 returned nothing and only the back row is
					// listed, so the button shows the back label.
					if (listClassEntry.size() != 1) {
						bt_appellation.setText(listClassEntry.get(1).getORG_NAME());
					} else {
						bt_appellation.setText("返回上一级");
					}
					classAdapter.notifyDataSetChanged();
					type = "2";
				} else if ("2".equals(type)) {// 当前年级
					// The back row is recognised by its label; it was built without an ORG_ID.
					if (listClassEntry.get(position).getORG_NAME().equals("返回上一级")) {
						listClassEntry.clear();
						listClassEntry.addAll(arrayListSchool);
						// Clearing arrayListClass here means the next grade-level drill-down saves
						// that grade's list from scratch.
						arrayListClass.clear();
						bt_appellation.setText(listClassEntry.get(0).getORG_NAME());
						classAdapter.notifyDataSetChanged();
						type = "1";
					} else {
						ClassEntry classEntry = (ClassEntry) classAdapter.getItem(position);
						ArrayList<ClassEntry> queryDesc1 = dbManager.queryDesc1(classEntry.getORG_ID());
						// The grade list is saved once per visit to grade level, for going back
						// from class level.
						if (arrayListClass.size() == 0) {
							arrayListClass.addAll(listClassEntry);
						}
						listClassEntry.clear();
						ClassEntry classEntry1 = new ClassEntry();
						classEntry1.setORG_NAME("返回上一级");
						listClassEntry.add(classEntry1);
						listClassEntry.addAll(queryDesc1);
						if (listClassEntry.size() != 1) {
							bt_appellation.setText(listClassEntry.get(1).getORG_NAME());
						} else {
							bt_appellation.setText("返回上一级");
						}
						classAdapter.notifyDataSetChanged();
						type = "3";
					}
				} else if ("3".equals(type)) {// 当前是班级
					// arrayListClass is not cleared on this way back, so it still holds the grade
					// list when the next class is opened from the same grade.
					if (listClassEntry.get(position).getORG_NAME().equals("返回上一级")) {
						listClassEntry.clear();
						listClassEntry.addAll(arrayListClass);
						bt_appellation.setText(listClassEntry.get(0).getORG_NAME());
						classAdapter.notifyDataSetChanged();
						type = "2";
					} else {
						// This is the only branch that changes orgId. Tabs 1 and 2 also push it
						// into both ToSchool adapters, while tabs 3 and 4 do not. The popup closes
						// only here.
						bt_appellation.setText(listClassEntry.get(position).getORG_NAME());
						orgId = listClassEntry.get(position).getORG_ID();
						if (index == 3) {
							getInfo();
						} else if (index == 4) {
							getLeave(0, 10, true);
						} else if (index == 1) {
							toSchoolAdapter.setOrgId(orgId);
							leaveSchoolAdapter.setOrgId(orgId);
							getToSchool(true);
						} else if (index == 2) {
							toSchoolAdapter.setOrgId(orgId);
							leaveSchoolAdapter.setOrgId(orgId);
							getToSchool(false);
						}
						window.dismiss();
					}
				}
			}
		});
		window.setContentView(popupView);
		// Placement depends on the button's vertical position. For example, with a display height
		// of 1920 pixels and the button top at 300, 300 is less than 960, so the popup drops down
		// 20 pixels below the button; otherwise PopupHelperUtil places it.
		int totalHeight = getWindowManager().getDefaultDisplay().getHeight();
		int[] location = new int[2];
		bt_appellation.getLocationOnScreen(location);
		if (location[1] < totalHeight / 2d) {
			window.setAnimationStyle(R.style.Animations_PopDownMenuRight);
			window.showAsDropDown(bt_appellation, 0, 20);
		} else {
			PopupHelperUtil.showLikeQuickAction(window, popupView, bt_appellation, getWindowManager(), 0, 0);
		}
	}

	/**
	 * Removes the activity from ProjectApplication.activitys, balancing the add in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	/**
	 * Sends the row's cuid, sname and snumber, together with mAccounts, nikeName and tenantId. The
	 * request goes to confirmStartService when type is "1" and to confirmEndService otherwise.
	 * Success needs COLNUM "1" in the first confirmStart or confirmEnd entry; then ST_TIME or
	 * ET_TIME is set to "1" on the bean and the matching list is reloaded. A null result, a
	 * non-"000" code or another COLNUM shows 确认失败.
	 */
	@Override
	public void onConfigInfo(int position, List<ToSchoolBean> lists, final String type) {
		final ToSchoolBean toSchoolBean = lists.get(position);
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				try {
					if (result != null) {
						JSONObject rootJson = new JSONObject(result);
						String returnCode = rootJson.getString("returnCode");
						if ("000".equals(returnCode)) {
							String colnum;
							if ("1".equals(type)) {
								colnum = rootJson.getJSONArray("confirmStart").getJSONObject(0).getString("COLNUM");
							} else {
								colnum = rootJson.getJSONArray("confirmEnd").getJSONObject(0).getString("COLNUM");
							}
							if ("1".equals(colnum)) {
								if ("1".equals(type)) {
									toSchoolBean.setST_TIME("1");
									getToSchool(true);
								} else {
									toSchoolBean.setET_TIME("1");
									getToSchool(false);
								}
								ToastAlone.showToast(IntelligentTransportationActivity.this, "确认成功", Toast.LENGTH_SHORT);
							} else {
								ToastAlone.showToast(IntelligentTransportationActivity.this, "确认失败", Toast.LENGTH_SHORT);
							}
						} else {
							ToastAlone.showToast(IntelligentTransportationActivity.this, "确认失败", Toast.LENGTH_SHORT);
						}
					} else {
						ToastAlone.showToast(IntelligentTransportationActivity.this, "确认失败", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this, true, false);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cuid", toSchoolBean.getCUID());
		hashMap.put("username", mAccounts);
		hashMap.put("tname", nikeName);
		hashMap.put("sname", toSchoolBean.getSNAME());
		hashMap.put("snumber", toSchoolBean.getSNUMBER());
		hashMap.put("tenantId", tenantId);
		jsonAsynTaskXml.setArg0("txyTeacherInfo");
		if ("1".equals(type)) {
			jsonAsynTaskXml.setArg1("confirmStartService");
		} else {
			jsonAsynTaskXml.setArg1("confirmEndService");
		}
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}

	/**
	 * Posts leave_status "1" for the row's cuid, with mAccounts as teacher_ofuser, to
	 * tchUpdateStuLeaveService under txyStudentInfo. On returnCode "000" with COLNUM "1" in the
	 * first tchUpdateStuLeave entry, the bean's status is set to "1" in place and leaveAdapter
	 * redraws it without a reload. A null result or another returnCode shows 确认失败.
	 */
	@Override
	public void onConfigLeave(int position, List<LeaveBean> lists) {
		final LeaveBean leaveBean = lists.get(position);
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				try {
					if (result != null) {
						JSONObject rootJson = new JSONObject(result);
						String returnCode = rootJson.getString("returnCode");
						if ("000".equals(returnCode)) {
							String colnum = rootJson.getJSONArray("tchUpdateStuLeave").getJSONObject(0).getString("COLNUM");
							if ("1".equals(colnum)) {
								leaveBean.setLEAVE_STATUS("1");
								leaveAdapter.notifyDataSetChanged();
								ToastAlone.showToast(IntelligentTransportationActivity.this, "确认成功", Toast.LENGTH_SHORT);
							}
						} else {
							ToastAlone.showToast(IntelligentTransportationActivity.this, "确认失败", Toast.LENGTH_SHORT);
						}
					} else {
						ToastAlone.showToast(IntelligentTransportationActivity.this, "确认失败", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this, true, false);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cuid", leaveBean.getCUID());
		hashMap.put("leave_status", "1");
		hashMap.put("update_content", "");
		hashMap.put("teacher_ofuser", mAccounts);
		jsonAsynTaskXml.setArg0("txyStudentInfo");
		jsonAsynTaskXml.setArg1("tchUpdateStuLeaveService");
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}

	/**
	 * Sends the row's snumber and tenantId, with the chosen status as temperature, to
	 * updateHealthyService. The toast reports 更新成功 only when returnCode is "000" and the first
	 * updateHealthy entry has COLNUM "1".
	 */
	@Override
	public void onHealthInfo(int position, List<ToSchoolBean> lists, final String status) {
		final ToSchoolBean toSchoolBean = lists.get(position);
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				try {
					if (result != null) {
						JSONObject rootJson = new JSONObject(result);
						String returnCode = rootJson.getString("returnCode");
						if ("000".equals(returnCode)) {
							String COLNUM = rootJson.getJSONArray("updateHealthy").getJSONObject(0).getString("COLNUM");
							if ("1".equals(COLNUM)) {
								ToastAlone.showToast(IntelligentTransportationActivity.this, "更新成功", Toast.LENGTH_SHORT);
							} else {
								ToastAlone.showToast(IntelligentTransportationActivity.this, "更新失败", Toast.LENGTH_SHORT);
							}
						} else {
							ToastAlone.showToast(IntelligentTransportationActivity.this, "更新失败", Toast.LENGTH_SHORT);
						}
						// The row's TEMPERATURE is set to status in place and toSchoolAdapter is
						// redrawn, with no reload from the service.
						toSchoolBean.setTEMPERATURE(status);
						toSchoolAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this, true, false);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("snumber", toSchoolBean.getSNUMBER());
		hashMap.put("temperature", status);
		hashMap.put("tenantId", toSchoolBean.getTENANT_ID());
		jsonAsynTaskXml.setArg0("txyTeacherInfo");
		jsonAsynTaskXml.setArg1("updateHealthyService");
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}

}
