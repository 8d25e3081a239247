/*
 * Edits a student's profile details. The student number, record id, name and class come from the
 * intent. onCreate then calls selectStudentDetailService and fills sex, birthday, nation,
 * birthplace, card number, hukou place and address from the first element of selectStudentDetail.
 * Sex is picked from a two-item dialog and birthday through FamilyNumberUtil's date chooser.
 * Submitting needs a network and a non-empty sex and birthday; it then posts all the fields to
 * updateStudentInfoService and closes the screen only when the reply has returnCode "000" and
 * COLNUM "1".
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.utils.FamilyNumberUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善宝贝信息
 */
public class BabyPerfectInformationAtivity extends Activity implements View.OnClickListener {

	/**
	 * Dialog items. The chosen entry's text is written into the sex field as it stands.
	 */
	private static final String[] SEXS = { "男", "女" };
	private RelativeLayout back;
	private TextView tv_title_name;
	private EditText et_baby_name, et_baby_class, et_baby_sex, et_baby_babybirthtime;
	private EditText et_baby_nation, et_baby_bitherplace, et_baby_cardnumber, et_baby_hukouplace, et_baby_juzhuplae;
	private Button submit;
	private String snumber;
	/**
	 * Record id, sent as cuid on submit. snumber identifies the student in both requests.
	 */
	private String scuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_baby_perfectinformation);
		snumber = getIntent().getStringExtra("snumber");
		scuid = getIntent().getStringExtra("scuid");
		initView();
		getBabyInformation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("完善宝贝信息");
		et_baby_name = (EditText) findViewById(R.id.et_baby_name);
		et_baby_class = (EditText) findViewById(R.id.et_baby_class);
		et_baby_sex = (EditText) findViewById(R.id.et_baby_sex);
		et_baby_babybirthtime = (EditText) findViewById(R.id.et_baby_babybirthtime);
		et_baby_nation = (EditText) findViewById(R.id.et_baby_nation);
		et_baby_bitherplace = (EditText) findViewById(R.id.et_baby_bitherplace);
		et_baby_cardnumber = (EditText) findViewById(R.id.et_baby_cardnumber);
		et_baby_hukouplace = (EditText) findViewById(R.id.et_baby_hukouplace);
		et_baby_juzhuplae = (EditText) findViewById(R.id.et_baby_juzhuplae);
		submit = (Button) findViewById(R.id.bt_submit);
		// Name and class come only from the intent; the detail query does not overwrite them.
		et_baby_name.setText(getIntent().getStringExtra("babyname"));
		et_baby_class.setText(getIntent().getStringExtra("sclass"));
		back.setOnClickListener(this);
		// Clicks on the sex and birthday fields open the pickers handled in onClick.
		et_baby_sex.setOnClickListener(this);
		et_baby_babybirthtime.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.et_baby_sex:
			new AlertDialog.Builder(this).setItems(SEXS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					et_baby_sex.setText(SEXS[which]);
				}
			}).show();
			break;
		case R.id.et_baby_babybirthtime:
			FamilyNumberUtil.setTextViewChooseDataTime(et_baby_babybirthtime, this);
			break;
		case R.id.bt_submit:
			if (NetworkUtils.checkNet(this)) {
				submit();
			} else {
				Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 查询宝贝的详细信息
	 */
	private void getBabyInformation() {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				// On failure the fields keep their empty or intent-supplied values.
				if (result == null) {
					Toast.makeText(getApplicationContext(), "宝贝信息查询失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// Only the first detail record is used. A missing key or an empty array throws
					// JSONException, which stops filling at that field while the fields set
					// earlier keep their values.
					JSONObject jsonobject = new JSONObject(result).getJSONArray("selectStudentDetail").getJSONObject(0);
					et_baby_sex.setText(jsonobject.getString("SEX"));
					et_baby_babybirthtime.setText(jsonobject.getString("BIRTHDAY"));
					et_baby_nation.setText(jsonobject.getString("NATION"));
					et_baby_bitherplace.setText(jsonobject.getString("BIRTHPLACE"));
					et_baby_cardnumber.setText(jsonobject.getString("CARDNUMBER"));
					et_baby_hukouplace.setText(jsonobject.getString("HUKOUPLACE"));
					et_baby_juzhuplae.setText(jsonobject.getString("ADDRESS"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, this, true, false);
		jsonAsynTask.setArg0("txyStudentInfo");
		jsonAsynTask.setArg1("selectStudentDetailService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("snumber", snumber);
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * 提交宝贝信息
	 */
	private void submit() {
		// The || short-circuits, so when both fields are empty only the sex message is shown.
		if (checkNull(et_baby_sex.getText().toString(), "性别不能为空")
				|| checkNull(et_baby_babybirthtime.getText().toString(), "出生日期不能为空")) {
			return;
		}
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				// For a null result no toast is shown and the screen stays open.
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Success needs both returnCode "000" and COLNUM "1" in the first
						// updateStudentInfo element. If either check fails, the save-failed toast
						// is shown.
						if ("000".equals(jsonObject.getString("returnCode"))
								&& "1".equals(jsonObject.getJSONArray("updateStudentInfo").getJSONObject(0).getString("COLNUM"))) {
							Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}
		}, this, true, false);
		jsonAsynTask.setArg0("txyStudentInfo");
		jsonAsynTask.setArg1("updateStudentInfoService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cuid", scuid);
		hashMap.put("snumber", snumber);
		hashMap.put("sex", et_baby_sex.getText().toString());
		hashMap.put("birthday", et_baby_babybirthtime.getText().toString());
		// Each semicolon in the free-text fields is replaced by the literal @#@#@ before sending,
		// e.g. "a;b" becomes "a@#@#@b". Sex and birthday are sent unchanged.
		hashMap.put("nation", et_baby_nation.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("birthplace", et_baby_bitherplace.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("cardnumber", et_baby_cardnumber.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("hukouplace", et_baby_hukouplace.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("address", et_baby_juzhuplae.getText().toString().replaceAll(";", "@#@#@"));
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * Returns true after toasting the given message when text is null or empty. Text of only
	 * whitespace counts as filled.
	 */
	public boolean checkNull(String text, String toast) {
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
}
