/*
 * Shows a leave-request form, fills its approver and leave-type pickers from two web-service
 * lookups started in onCreate, and submits the validated form to a vacation service. The lookups
 * run asynchronously and store their results in listAllUser and selectCode; the pickers show names
 * from those lists, and clallBack records the chosen position in indexSenpiren or indexType.
 * submit() later uses those indices to read the approver's operator id and the type's AUTOID from
 * the same lists. A submit result whose COLNUM is "1" sends a broadcast, sets RESULT_OK and closes
 * the screen.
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
import com.example.tongxinyuan.entry.SelectCode;
import com.example.tongxinyuan.entry.SelectCodeList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.AlertDialogTimeUtil;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.TimeCompare;
import com.google.gson.Gson;
import com.minovan.txy.utils.ToastAlone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateForLeaveActivity extends Activity implements View.OnClickListener,
		AlertDialogTimeUtil.CallBackLisener {
	private Button bt_submit;
	private TextView tv_title;
	private RelativeLayout rr_back;
	private EditText et_senpiren, et_start, et_end,
			et_title, et_yuanyin, et_siyou;
	private TextView et_type;
	/**
	 * Gson maps the reply onto AllUserBeanList; listAllUser is assigned only when the return code
	 * equals "000", otherwise it stays null and tapping the approver field does nothing.
	 */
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
	/**
	 * Null until personLisener succeeds; its order must match the names shown in the picker,
	 * because indexSenpiren indexes directly into it.
	 */
	protected List<AllUserBean> listAllUser;
	private int cursorPos;
	private String tmp;
	private boolean resetText;
	/**
	 * Starts as an empty list rather than null, so tapping the type field before typeLisener
	 * succeeds shows the missing-configuration toast instead of failing.
	 */
	protected List<SelectCode> selectCode = new ArrayList<SelectCode>();
	WebServiceListenerXml typeLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				SelectCodeList listSelectCodeList = gson.fromJson(result,
						SelectCodeList.class);
				if ("000".equals(listSelectCodeList.getReturnCode())) {
					selectCode = listSelectCodeList.getSelectCode();

				}
			}

		}
	};
	/**
	 * Handles the submit reply: it reads the buildWfVacation array and checks COLNUM on its first
	 * element. A returnCode other than "000" shows nothing, while null or malformed JSON shows the
	 * server-error toast.
	 */
	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String reString = jsonObject.getString("returnCode");
					if ("000".equals(reString)) {
						JSONArray arrayJsonArray = jsonObject
								.getJSONArray("buildWfVacation");
						// On an empty array, get(0) throws JSONException, which lands in the catch
						// below and shows the server-error toast.
						String colnum = ((JSONObject) arrayJsonArray.get(0))
								.getString("COLNUM");
						if ("1".equals(colnum)) {
							Intent data = new Intent();
							data.setAction("android.intent.action.gettodonumber");
							sendBroadcast(data);
							Toast.makeText(getApplicationContext(), "添加成功",
									Toast.LENGTH_SHORT).show();
							// The same Intent used for the broadcast is returned to the caller as
							// result data.
							setResult(RESULT_OK, data);
							finish();
						}else {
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
		// Added before super.onCreate and removed in onDestroy, so the shared
		// ProjectApplication.activitys list holds this screen only while it exists.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_for_leave);

		// The stored value may end with a comma, which is trimmed, e.g. "A,B," becomes "A,B"; the
		// result is sent as the department on submit.
		Department = PrefsUtils.readPrefs(this, "ORG_NAMES");
		if (Department.endsWith(",")) {
			Department = Department.substring(0, Department.length()-1);
		}
		// initData only starts the requests, so it does not depend on the views. initLisener must
		// follow initView because it calls setOnClickListener on the fields that initView assigns.
		initData();
		initView();

		initLisener();
	}

	private void initLisener() {
		bt_submit.setOnClickListener(this);
		rr_back.setOnClickListener(this);
		et_start.setOnClickListener(this);
		et_type.setOnClickListener(this);
		et_end.setOnClickListener(this);
		et_senpiren.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("发起请假申请");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		et_start = (EditText) findViewById(R.id.et_start);
		et_end = (EditText) findViewById(R.id.et_end);
		et_type = (TextView) findViewById(R.id.et_type);
		et_title = (EditText) findViewById(R.id.et_title);
		et_yuanyin = (EditText) findViewById(R.id.et_yuanyin);
		et_siyou = (EditText) findViewById(R.id.et_siyou);
		et_senpiren = (EditText) findViewById(R.id.et_senpiren);
	}

    private String Department ;
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each task reports to its own listener, so the teacher list and the type list are filled
		// independently of each other.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(personLisener, this,
				true, false);
		jsonAsynTask.setArg0("TxyCommon");
		jsonAsynTask.setArg1("listAllTeaOfSchoolService");

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("schoolId", PrefsUtils.readPrefs(this, "SCHOOLID"));

		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
		JsonAsynTaskXml jsonAsynTaskType = new JsonAsynTaskXml(typeLisener,
				this, true, false);
		jsonAsynTaskType.setArg0("TxyCommon");
		jsonAsynTaskType.setArg1("selectCodeService");

		HashMap<String, String> hashMap1 = new HashMap<String, String>();
		hashMap1.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap1.put("pcode", "424");

		jsonAsynTaskType.setParams(hashMap1);
		jsonAsynTaskType.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rr_title_back:
			finish();
			break;
		case R.id.bt_submit:
			// The network check runs before any field validation, so an offline tap only shows the
			// no-network toast.
			if (NetworkUtils.checkNet(this)) {
				submit();
			} else {
				Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.et_senpiren:
			// Names are added in list order, so the position the picker reports back through
			// clallBack lines up with listAllUser.
			if (listAllUser != null) {
				ArrayList<String> arrayList = new ArrayList<String>();
				for (int i = 0; i < listAllUser.size(); i++) {
					arrayList.add(listAllUser.get(i).getNAME());
				}
				// The flag "senpiren" routes the picked index into indexSenpiren, because
				// clallBack treats any flag other than "type" as the approver.
				AlertDialogTimeUtil.setTextViewChooseSingle(et_senpiren, this,
						arrayList, "请选择申批人", this, "senpiren");
			}
			break;
		case R.id.et_type:

			List<String> typeList = new ArrayList<String>();
			if (selectCode != null && selectCode.size() != 0) {
				for (int i = 0; i < selectCode.size(); i++) {
					typeList.add(selectCode.get(i).getCODENAME());
				}
				AlertDialogTimeUtil.setTextViewChooseSingle(et_type, this,
						typeList, "请选择类型", this, "type");
			} else {
				Toast.makeText(getApplicationContext(), "无此配置数据！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.et_start:
			// The start and end fields share the same date-time picker; the two texts are later
			// parsed by TimeCompare.StringToDate during submit.
			AlertDialogTimeUtil.setTextViewChooseDataTime(et_start, true, this);
			break;
		case R.id.et_end:
			AlertDialogTimeUtil.setTextViewChooseDataTime(et_end, true, this);

			break;
		}
	}

	/**
	 * 判断是否为空
	 * 
	 * @param check
	 * @param tishi
	 * @return 为空吐司提醒 返回true
	 */
	public boolean checkNull(String check, String tishi) {
		// TextUtils.isEmpty treats null and "" alike; a true result means the toast was already
		// shown and the caller should stop.
		boolean flag = false;
		if (TextUtils.isEmpty(check)) {
			Toast.makeText(this, tishi, Toast.LENGTH_SHORT).show();
			flag = true;
		}
		return flag;

	}

	/**
	 * 提交
	 */
	private void submit() {
		// Checks run in this order and only the first failing one shows its toast, e.g. an empty
		// title and an empty approver produce only the title message.
		if (checkNull(et_title.getText().toString(), "标题不能为空")) {
			return;
		}
		if (checkNull(et_senpiren.getText().toString(), "审批人不能为空")) {
			return;
		}
		if (checkNull(et_type.getText().toString(), "请假类型不能为空")) {
			return;
		}
		if (checkNull(et_start.getText().toString(), "开始时间不能为空")) {
			return;
		}
		if (checkNull(et_end.getText().toString(), "结束时间不能为空")) {
			return;
		}
		if ( selectCode == null ||selectCode.size()==0) {
			ToastAlone.showToast(this, "请假类型不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (checkNull(et_yuanyin.getText().toString(), "请假原因不能为空")) {
			return;
		}
		if (checkNull(et_siyou.getText().toString(), "交办事项不能为空")) {
			return;
		}

		// The end time is passed first and the start time second, along with the message; a true
		// result from compareTime stops the submission.
		if (TimeCompare.compareTime(
				TimeCompare.StringToDate(et_end.getText().toString())
						.getTime(),
				TimeCompare.StringToDate(et_start.getText().toString())
						.getTime(), "不能小于开始时间", this)) {
			return;
		}
		
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, this, true,
				false);
		jsonAsynTask.setArg0("TxyVacation");
		jsonAsynTask.setArg1("buildWfVacationService");

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("department", 
				Department);
		// indexType is the position picked in the type dialog and indexes selectCode, whose AUTOID
		// is what the service receives.
		hashMap.put("type", selectCode.get(indexType).getAUTOID());
		// Contact and agent are always sent as empty strings.
		hashMap.put("contact", "");
		hashMap.put("agent", "");
		hashMap.put("starttime", et_start.getText().toString());
		hashMap.put("endtime", et_end.getText().toString());
		// Semicolons in free text are replaced by the marker before sending, e.g. "a;b" becomes
		// "a@#@#@b"; the title gets the same treatment.
		hashMap.put("reason", et_yuanyin.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("matter", et_siyou.getText().toString().replaceAll(";", "@#@#@"));
		// indexSenpiren is set only through the picker callback; until then it is -1 and the
		// form is refused.
		if (listAllUser == null || indexSenpiren < 0) {
			ToastAlone.showToast(this, "审批人不能为空", Toast.LENGTH_SHORT);
			return;
		}
		// The approver is sent as the OPERATOR_ID of the picked teacher, not as the displayed
		// name.
		hashMap.put("leadership", listAllUser.get(indexSenpiren).getOPERATOR_ID());

		hashMap.put("procKey", "VacationProcess");
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		hashMap.put("title", et_title.getText().toString().replaceAll(";", "@#@#@"));

		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();

	}

	@Override
	public String clallBack(int index, String flag) {
		if ("type".equals(flag)) {
			indexType = index;
		} else {
			indexSenpiren = index;
		}

		return null;
	}

	/**
	 * Both stay -1 until the matching picker reports a selection.
	 */
	int indexType = -1;
	int indexSenpiren = -1;
}
