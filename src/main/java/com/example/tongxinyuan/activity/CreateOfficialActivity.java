/*
 * Collects a travel request and starts its approval workflow. onCreate trims the department name
 * from prefs, initData loads the school's teachers into listAllUser in the background, and the
 * approver field lists their names in a dialog whose choice comes back through clallBack as
 * indexSenpiren. submit checks the fields in order, stops at the first empty one with a toast,
 * checks the end time against the start and posts the form. lisener reads the reply and, on
 * success, broadcasts the to-do refresh action and finishes with RESULT_OK.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.AllUserBean;
import com.example.tongxinyuan.entry.AllUserBeanList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.AlertDialogTimeUtil;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.TimeCompare;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起差旅申请
 */
public class CreateOfficialActivity extends Activity implements View.OnClickListener,
		AlertDialogTimeUtil.CallBackLisener {
	private Button bt_submit;
	private TextView tv_title;
	private RelativeLayout rr_back, rr_jine;
	private EditText et_biaoti, et_senpiren, et_type, et_mudidi, et_dianhua, et_start, et_end,
			et_yuanyin, et_feiyong, et_jiekuan, et_jine;
	private String Department;
	/**
	 * Filled only by personLisener; until then, or if that reply's returnCode is not "000", the
	 * approver dialog does not open.
	 */
	protected List<AllUserBean> listAllUser;
	/**
	 * -1 means no approver picked; clallBack stores the position in the name list, which is built
	 * in listAllUser order, so the same number indexes listAllUser in submit.
	 */
	int indexSenpiren = -1;
	WebServiceListenerXml personLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				AllUserBeanList listAllUserBeanList = gson.fromJson(result,
						AllUserBeanList.class);
				if ("000".equals(listAllUserBeanList.getReturnCode())) {
					listAllUser = listAllUserBeanList.getListAllUser();
				}
			}
		}
	};
	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A returnCode other than "000" ends with no message; only malformed JSON or a
					// null reply shows the server-error toast.
					if ("000".equals(jsonObject.getString("returnCode"))) {
						JSONArray arrayJsonArray = jsonObject
								.getJSONArray("buildWfBusinesstrip");
						String colnum = ((JSONObject) arrayJsonArray.get(0))
								.getString("COLNUM");
						// Success is COLNUM "1" in the first buildWfBusinesstrip entry; the
						// broadcast intent is also handed back as the result data.
						if ("1".equals(colnum)) {
							Intent data = new Intent();
							data.setAction("android.intent.action.gettodonumber");
							sendBroadcast(data);
							Toast.makeText(getApplicationContext(), "添加成功",
									Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK, data);
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "添加失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Runs after the loan yes/no choice; the amount row shows only for "是", matching submit, which
	 * requires and sends et_jine only in that case.
	 */
	AlertDialogTimeUtil.CallBackAgreeLisener callBackLisener = new AlertDialogTimeUtil.CallBackAgreeLisener() {

		@Override
		public void clallAgreeBack(String index) {
			if ("是".equals(et_jiekuan.getText().toString())) {
				rr_jine.setVisibility(View.VISIBLE);
			} else {
				rr_jine.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_official);
		Department = PrefsUtils.readPrefs(this, "ORG_NAMES");
		// Removes one trailing comma: "A,B," becomes "A,B".
		if (Department.endsWith(",")) {
			Department = Department.substring(0, Department.length() - 1);
		}
		// initData starts the approver request before the views are bound; personLisener touches
		// no views, so this order works.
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
		bt_submit.setOnClickListener(this);
		rr_back.setOnClickListener(this);
		et_senpiren.setOnClickListener(this);
		et_type.setOnClickListener(this);
		et_start.setOnClickListener(this);
		et_end.setOnClickListener(this);
		et_jiekuan.setOnClickListener(this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("发起差旅申请");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		et_biaoti = (EditText) findViewById(R.id.et_biaoti);
		et_senpiren = (EditText) findViewById(R.id.et_senpiren);
		et_type = (EditText) findViewById(R.id.et_type);
		et_mudidi = (EditText) findViewById(R.id.et_mudidi);
		et_dianhua = (EditText) findViewById(R.id.et_dianhua);
		et_start = (EditText) findViewById(R.id.et_start);
		et_end = (EditText) findViewById(R.id.et_end);
		et_yuanyin = (EditText) findViewById(R.id.et_yuanyin);
		et_feiyong = (EditText) findViewById(R.id.et_feiyong);
		et_jiekuan = (EditText) findViewById(R.id.et_jiekuan);
		rr_jine = (RelativeLayout) findViewById(R.id.rr_jine);
		et_jine = (EditText) findViewById(R.id.et_jine);
	}

	private void initData() {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(personLisener, this,
				true, false);
		jsonAsynTask.setArg0("TxyCommon");
		jsonAsynTask.setArg1("listAllTeaOfSchoolService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("schoolId", PrefsUtils.readPrefs(this, "SCHOOLID"));
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.bt_submit:
			if (NetworkUtils.checkNet(this)) {
				submit();
			} else {
				Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.et_senpiren:
			if (listAllUser != null) {
				ArrayList<String> arrayList = new ArrayList<String>();
				for (int i = 0; i < listAllUser.size(); i++) {
					arrayList.add(listAllUser.get(i).getNAME());
				}
				// The flag "senpiren" goes back to clallBack, which ignores it and keeps only the
				// index.
				AlertDialogTimeUtil.setTextViewChooseSingle(et_senpiren, this,
						arrayList, "请选择申批人", this, "senpiren");
			}
			break;
		case R.id.et_type:
			String strs[] = { "飞机", "汽车", "轮渡", "火车(普通)", "火车(动车)", "火车(高铁)" };
			// No callback here: the choice only fills the field.
			AlertDialogTimeUtil.setTextViewChooseSingle(et_type, this, strs, "请选择类型");
			break;
		case R.id.et_start:
			// The chosen text must parse with TimeCompare.StringToDate, which submit applies to
			// both time fields.
			AlertDialogTimeUtil.setTextViewChooseDataTime(et_start, true, this);
			break;
		case R.id.et_end:
			AlertDialogTimeUtil.setTextViewChooseDataTime(et_end, true, this);
			break;
		case R.id.et_jiekuan:
			String strs1[] = { "是", "否" };
			AlertDialogTimeUtil.setTextViewChooseSingle1(et_jiekuan, this, strs1, "请选择类型",
					callBackLisener);
			break;
		}
	}

	/**
	 * 为空吐司提醒并返回true
	 */
	public boolean checkNull(String check, String tishi) {
		// TextUtils.isEmpty treats null and "" alike; true tells submit to stop, so only the first
		// empty field's toast appears.
		boolean flag = false;
		if (TextUtils.isEmpty(check)) {
			Toast.makeText(this, tishi, Toast.LENGTH_SHORT).show();
			flag = true;
		}
		return flag;
	}

	private void submit() {
		if (checkNull(et_biaoti.getText().toString(), "标题不能为空")) return;
		// Passing "" forces the approver message when nothing was picked or the teacher list never
		// loaded, even with text in the field; this guards the listAllUser.get(indexSenpiren)
		// lookup below.
		if (checkNull(indexSenpiren < 0 || listAllUser == null ? "" : et_senpiren.getText().toString(), "审批人不能为空")) return;
		if (checkNull(et_type.getText().toString(), "类型不能为空")) return;
		if (checkNull(et_mudidi.getText().toString(), "目的地不能为空")) return;
		if (checkNull(et_dianhua.getText().toString(), "电话不能为空")) return;
		if (checkNull(et_start.getText().toString(), "开始时间不能为空")) return;
		if (checkNull(et_end.getText().toString(), "结束时间不能为空")) return;
		if (checkNull(et_feiyong.getText().toString(), "估算费用不能为空")) return;
		if (checkNull(et_yuanyin.getText().toString(), "原因不能为空")) return;
		boolean isloan = "是".equals(et_jiekuan.getText().toString());
		if (isloan && checkNull(et_jine.getText().toString(), "借款金额不能为空")) return;
		// compareTime gets end then start in milliseconds, with the "不能小于开始时间" message; when it
		// returns true the request is not sent.
		if (TimeCompare.compareTime(
				TimeCompare.StringToDate(et_end.getText().toString()).getTime(),
				TimeCompare.StringToDate(et_start.getText().toString()).getTime(),
				"不能小于开始时间", this)) {
			return;
		}

		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, this, true,
				false);
		jsonAsynTask.setArg0("TxyBusinesstrip");
		jsonAsynTask.setArg1("buildWfBusinesstripService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("department", Department);
		hashMap.put("type", et_type.getText().toString());
		// Semicolons in title, destination and reason become "@#@#@"; type, contact and times go
		// as typed.
		hashMap.put("title", et_biaoti.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("destination", et_mudidi.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("contact", et_dianhua.getText().toString());
		hashMap.put("starttime", et_start.getText().toString());
		hashMap.put("endtime", et_end.getText().toString());
		hashMap.put("reason", et_yuanyin.getText().toString().replaceAll(";", "@#@#@"));
		// 借款时借款金额放在 remark，估算费用放在 amount（与重新提交相同）
		if (isloan) {
			hashMap.put("isloan", "1");
			hashMap.put("remark", et_jine.getText().toString());
		} else {
			hashMap.put("isloan", "0");
			hashMap.put("remark", "");
		}
		hashMap.put("amount", et_feiyong.getText().toString());
		// The approver is sent as an OPERATOR_ID, looked up with the index the dialog returned.
		hashMap.put("leadership", listAllUser.get(indexSenpiren).getOPERATOR_ID());
		hashMap.put("procKey", "BusinessTripProcess");
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	@Override
	public String clallBack(int index, String flag) {
		// Only the index is kept; the returned null carries nothing.
		indexSenpiren = index;
		return null;
	}
}
