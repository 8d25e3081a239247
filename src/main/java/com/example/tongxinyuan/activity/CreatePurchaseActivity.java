/*
 * Collects a purchase request and starts its approval workflow. onCreate trims the department name
 * from prefs, initData loads the school's teachers into listAllUser in the background, and the
 * approver dialog reports the chosen position through clallBack as indexSenpiren. submit checks
 * title, approver, amount and requirement, stops at the first empty one with a toast and posts the
 * form; lisener finishes with RESULT_OK and a to-do refresh broadcast when the server reports
 * success.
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起采购申请
 */
public class CreatePurchaseActivity extends Activity implements View.OnClickListener,
		AlertDialogTimeUtil.CallBackLisener {
	private Button bt_submit;
	private TextView tv_title;
	private RelativeLayout rr_back;
	private EditText et_title, et_senpiren, et_caigoujine, et_caigouxuqiu, et_yongtu;
	private String Department;
	/**
	 * Filled only by personLisener after a "000" reply; while null the approver dialog does not
	 * open.
	 */
	protected List<AllUserBean> listAllUser;
	/**
	 * -1 means no approver picked; the dialog's names are listed in listAllUser order, so the
	 * stored position also indexes listAllUser.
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
					// A returnCode other than "000" ends with no message; a null reply or
					// malformed JSON shows the server-error toast.
					if ("000".equals(jsonObject.getString("returnCode"))) {
						JSONArray arrayJsonArray = jsonObject
								.getJSONArray("buildWfPurchase");
						String colnum = ((JSONObject) arrayJsonArray.get(0))
								.getString("COLNUM");
						// Success is COLNUM "1" in the first buildWfPurchase entry; the broadcast
						// intent doubles as the result data.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_purchase);
		Department = PrefsUtils.readPrefs(this, "ORG_NAMES");
		// Removes one trailing comma: "A,B," becomes "A,B".
		if (Department.endsWith(",")) {
			Department = Department.substring(0, Department.length() - 1);
		}
		initData();
		initView();
		bt_submit.setOnClickListener(this);
		rr_back.setOnClickListener(this);
		et_senpiren.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("发起采购申请");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		et_title = (EditText) findViewById(R.id.et_title);
		et_senpiren = (EditText) findViewById(R.id.et_senpiren);
		et_caigoujine = (EditText) findViewById(R.id.et_caigoujine);
		et_caigouxuqiu = (EditText) findViewById(R.id.et_caigouxuqiu);
		et_yongtu = (EditText) findViewById(R.id.et_yongtu);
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
				AlertDialogTimeUtil.setTextViewChooseSingle(et_senpiren, this,
						arrayList, "请选择申批人", this, "senpiren");
			}
			break;
		}
	}

	/**
	 * 为空吐司提醒并返回true
	 */
	public boolean checkNull(String check, String tishi) {
		boolean flag = false;
		// TextUtils.isEmpty treats null and "" alike; true tells submit to stop after this toast.
		if (TextUtils.isEmpty(check)) {
			Toast.makeText(this, tishi, Toast.LENGTH_SHORT).show();
			flag = true;
		}
		return flag;
	}

	private void submit() {
		if (checkNull(et_title.getText().toString(), "标题不能为空")) return;
		// Passing "" forces the approver message when no name was chosen or the list never loaded,
		// which also guards the listAllUser.get(indexSenpiren) lookup below.
		if (checkNull(indexSenpiren < 0 || listAllUser == null ? "" : et_senpiren.getText().toString(), "审批人不能为空")) return;
		if (checkNull(et_caigoujine.getText().toString(), "采购金额不能为空")) return;
		if (checkNull(et_caigouxuqiu.getText().toString(), "采购需求不能为空")) return;

		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, this, true,
				false);
		jsonAsynTask.setArg0("TxyPurchase");
		jsonAsynTask.setArg1("buildWfPurchaseService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("department", Department);
		// Semicolons in the free-text fields become "@#@#@"; the amount goes as typed.
		hashMap.put("title", et_title.getText().toString().replaceAll(";", "@#@#@"));
		// 用途放在 demand，采购需求放在 remark（与重新提交相同）
		hashMap.put("demand", et_yongtu.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("remark", et_caigouxuqiu.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("amount", et_caigoujine.getText().toString());
		// The approver is sent as an OPERATOR_ID, looked up with the dialog's index.
		hashMap.put("leadership", listAllUser.get(indexSenpiren).getOPERATOR_ID());
		hashMap.put("procKey", "PurchaseProcess");
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	@Override
	public String clallBack(int index, String flag) {
		indexSenpiren = index;
		return null;
	}
}
