/*
 * Shows one leave request and lets the teacher approve or reject it. initData takes cuid and pass
 * from the intent and starts a fetch, whose lisener fills the text fields and preselects a radio
 * button from the stored status. The radio group listener keeps the checked button's label in
 * text. Pressing commit runs TeacherLeaveDetailUpdateAsynTask, which turns that label into a
 * status code and sends it with the teacher's note. lisener1 then accepts the update only when
 * both the return code and the affected-row count confirm it, and closes the screen with result 0.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.TeacherBabyLeaveDetai;
import com.example.tongxinyuan.entry.TeacherBabyLeaveDetaiList;
import com.example.tongxinyuan.net.JsonAsynTask;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListener;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class TeacherBabyLeaveDetailActivity extends Activity implements View.OnClickListener {

	private RelativeLayout tab_back_button;
	private RelativeLayout rr_tongti;
	private TextView tab_move, tab_title_name;
	private TextView tv_name;
	private TextView tv_starttime;
	private TextView tv_endtime;
	private TextView tv_yuanyin;
	private EditText et_content;
	private Button bt_commit;
	private RadioGroup radioGroup;
	private RadioButton rb1;
	private RadioButton rb2;
	/**
	 * Starts empty until a radio button is checked; the update task treats an empty or
	 * unrecognised label as status "1".
	 */
	private String text="";
	private String cuid;
	private String LEAVE_STATUS;
	private String pass;
	private String mAccounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_teacher_baby_leave_detail);
		// initData must run before initView because initView reads pass, which initData sets from
		// the intent.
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
		bt_commit.setOnClickListener(this);
		tab_back_button.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The label is compared with literal strings in the update task, so the radio
				// buttons' texts must match "同意" and "不同意" exactly.
				int radioButtonId=group.getCheckedRadioButtonId();
				RadioButton rb=(RadioButton) findViewById(radioButtonId);
				text=rb.getText().toString();
				
			}
		});
	}

	private void initView() {
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		rr_tongti = (RelativeLayout) findViewById(R.id.rr_tongti);
		tab_move = (TextView) findViewById(R.id.tv_add);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_title_name.setText("宝贝请假详情");
		tab_move.setVisibility(View.GONE);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_yuanyin = (TextView) findViewById(R.id.tv_yuanyin);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		// Only a pending request, pass "2", keeps the review section and commit button visible;
		// other statuses show read-only details.
		if(!"2".equals(pass)){
			rr_tongti.setVisibility(View.GONE);
			bt_commit.setVisibility(View.GONE);
		}
	}

	private void initData() {
		cuid = getIntent().getStringExtra("cuid");
		pass =  getIntent().getStringExtra("pass");
		new TeacherLeaveDetailAsynTask(lisener).execute("");
	}

	WebServiceListener<String> lisener = new WebServiceListener<String>() {

		@Override
		public void onComplete(String result) {
			if (null != result) {
				Gson gson = new Gson();
				TeacherBabyLeaveDetaiList babyLeavedetaiList = gson.fromJson(
						result, TeacherBabyLeaveDetaiList.class);
				// Only the first element of the returned list is shown; the request asks for a
				// single cuid.
				if ("000".equals(babyLeavedetaiList.getReturnCode())) {
					TeacherBabyLeaveDetai babyLeavedetai = babyLeavedetaiList
							.getSelectStudentLeaveInfo().get(0);
					tv_name.setText(babyLeavedetai.getSTUDENT_NAME());
					tv_starttime.setText(babyLeavedetai.getSTART_TIME());
					tv_endtime.setText(babyLeavedetai.getEND_TIME());
					tv_yuanyin.setText(babyLeavedetai.getLEAVE_REASON());
					et_content.setText(babyLeavedetai.getUPDATE_CONTENT());
					// setChecked inside the RadioGroup also fires the group listener, so text
					// takes the stored status and an unchanged commit resends the same decision.
					if("0".equals(babyLeavedetai.getLEAVE_STATUS())){
						rb2.setChecked(true);
					}
					if("1".equals(babyLeavedetai.getLEAVE_STATUS())){
						rb1.setChecked(true);
					}
				}

			}

		}
	};

	class TeacherLeaveDetailAsynTask extends JsonAsynTask<String, Void, String> {
		String accounts = PrefsUtils.readPrefs(TeacherBabyLeaveDetailActivity.this, "mAccounts");

		public TeacherLeaveDetailAsynTask(
				WebServiceListener<String> webServiceListener) {
			super(webServiceListener, TeacherBabyLeaveDetailActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			SoapObject request = new SoapObject("http://agent.service.emss.zk.com/", "execute");
			request.addProperty("arg0", "txyStudentInfo");
			request.addProperty("arg1", "selectStudentLeaveInfoService");
			// The detail query is keyed only by the cuid received from the list screen.
			request.addProperty("arg2", "cuid=" + cuid);
			request.addProperty("arg3", "json");

			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			soapEnvelope.bodyOut = request;
			Element[] header=SoapHeader.getElement(mAccounts);
			soapEnvelope.headerOut=header;
			HttpTransportSE httpTransportSE = new HttpTransportSE(
					Constants.endPoint1);
			try {
				httpTransportSE.call(null, soapEnvelope);
				result = soapEnvelope.getResponse().toString();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rr_title_back:
			finish();
			break;
		case R.id.bt_commit:
			// Each tap starts a new update task, and lisener1 handles its result.
			new TeacherLeaveDetailUpdateAsynTask(lisener1).execute("");
			break;

		default:
			break;

		}

	}
	WebServiceListener<String> lisener1 = new WebServiceListener<String>() {

		@Override
		public void onComplete(String result) {
			// A null result means the SOAP call threw, so a failure toast is shown.
			if (null == result) {
				Toast.makeText(getApplicationContext(),
								"更新失败，请重新输入!", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject jObject;
				try {
					jObject = new JSONObject(result);
					// Success requires returnCode "000" and COLNUM "1" in the first
					// tchUpdateStuLeave entry; for example COLNUM "0" shows the failure toast. A
					// JSON error is only logged, with no toast.
					String returnCode=jObject.getString("returnCode");
					JSONArray jArray=jObject.getJSONArray("tchUpdateStuLeave");
					JSONObject object=(JSONObject) jArray.get(0);
					String COLNUM=(String) object.get("COLNUM");
					if("000".equals(returnCode)&&"1".equals(COLNUM)){
					Toast.makeText(getApplicationContext(),
							"更新成功！", Toast.LENGTH_SHORT).show();
					// Sends result code 0 to any caller that started this screen for a result,
					// then closes it.
					setResult(0, new Intent());
					finish();
					}else{
						Toast.makeText(getApplicationContext(),
								"更新失败，请重新输入!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
	};

	class TeacherLeaveDetailUpdateAsynTask extends
			JsonAsynTask<String, Void, String> {
		String accounts = PrefsUtils.readPrefs(TeacherBabyLeaveDetailActivity.this, "mAccounts");
		public TeacherLeaveDetailUpdateAsynTask(
				WebServiceListener<String> webServiceListener) {
			super(webServiceListener, TeacherBabyLeaveDetailActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// Map the selected radio button label to a status code; default is "1"
			if("同意".equals(text)){
				LEAVE_STATUS="1";
			}else if("不同意".equals(text)){
				LEAVE_STATUS="0";
			}else{
				LEAVE_STATUS="1";
			}
			// This local variable shadows the field of the same name; its value is the
			// teacher_ofuser sent in arg2.
			String accounts = PrefsUtils.readPrefs(TeacherBabyLeaveDetailActivity.this, "mAccounts");
			SoapObject request = new SoapObject("http://agent.service.emss.zk.com/", "execute");
			request.addProperty("arg0", "txyStudentInfo");
			request.addProperty("arg1", "tchUpdateStuLeaveService");
			// arg2 separates its pairs with ";", so semicolons in the note become "@#@#@", e.g.
			// "ok;thanks" is sent as "ok@#@#@thanks".
			request.addProperty("arg2", "leave_status="+LEAVE_STATUS+";update_content="+et_content.getText().toString().replaceAll(";", "@#@#@")+";teacher_ofuser="+accounts+";cuid="+cuid);
			request.addProperty("arg3", "json");

			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			soapEnvelope.bodyOut = request;
			Element[] header=SoapHeader.getElement(mAccounts);
			soapEnvelope.headerOut=header;
			HttpTransportSE httpTransportSE = new HttpTransportSE(
					Constants.endPoint1);
			// On a network or parse error the result stays null, and lisener1 then reports a
			// failed update.
			try {
				httpTransportSE.call(null, soapEnvelope);
				result = soapEnvelope.getResponse().toString();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			return result;
		}

	}

}
