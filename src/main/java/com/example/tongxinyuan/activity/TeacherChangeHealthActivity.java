/*
 * Loads and saves one student's health record for the current day. On creation it takes the
 * student from the launching Intent and starts a background SOAP query for today's record. The
 * reply goes through the handler to the main thread, which fills the form and locks it if a record
 * already exists. Otherwise the teacher fills in the fields and onClick checks them for emptiness
 * and range. A second background thread then sends an insert call, and on success the handler
 * returns result code 2 and closes the screen. Both requests carry the stored account name in the
 * SOAP header and the stored tenant id in their parameters.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.HealthEntry;
import com.example.tongxinyuan.entry.ListHealthEntry;
import com.example.tongxinyuan.entry.StudentEntry;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.KeyUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class TeacherChangeHealthActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout tab_back_button;
	private EditText et_height;
	private EditText et_weight;
	private EditText et_temp;
	private EditText et_zuoyan;
	private EditText et_youyan;
	private CheckBox ch_yansi;
	private CheckBox cb_ganmao;
	private CheckBox cb_guomin;
	private Button bt_wanceng;
	private EditText et_beizu;
	private TextView tab_title_name;
	private TextView tab_move;
	private String mAccounts;
	private StudentEntry studentEntry;
	/**
	 * Read from preferences on the first upload and reused on later ones.
	 */
	private String TENANT_ID;
	/**
	 * These three hold 1 if the matching checkbox is ticked, else 0. onClick sets them on the main
	 * thread before starting the upload thread that reads them.
	 */
	private int ch_yansi1;
	private int cb_ganmao1;
	private int cb_guomin1;

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there. It can touch views that the worker threads must not. what 20000
	 * carries the query result and 30000 signals a successful insert.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 20000:
				if (msg.obj != null) {
					ListHealthEntry listHealthEntry = (ListHealthEntry) msg.obj;
					List<HealthEntry> selectHealth = listHealthEntry
							.getSelectHealth();
					// Only the first entry is shown. An empty list leaves the form editable with
					// the save button visible, so the teacher can enter a new record.
					if (selectHealth.size() > 0) {
						et_height.setText(selectHealth.get(0).getHEIGHT());
						et_weight.setText(selectHealth.get(0).getWEIGHT());
						et_temp.setText(selectHealth.get(0).getTEMPERATURE());
						et_youyan
								.setText(selectHealth.get(0).getRIGHT_VISION());
						et_zuoyan.setText(selectHealth.get(0).getLEFT_VISION());
						et_beizu.setText(selectHealth.get(0).getDESCRIPTION());
						// Each flag ticks its checkbox only when the value is exactly the string
						// "1". Any other value, including null, unticks it.
						if ("1".equals(selectHealth.get(0).getIS_ANOREXIA())) {
							ch_yansi.setChecked(true);
						} else {
							ch_yansi.setChecked(false);
						}
						if ("1".equals(selectHealth.get(0).getIS_COLD())) {
							cb_ganmao.setChecked(true);
						} else {
							cb_ganmao.setChecked(false);
						}
						if ("1".equals(selectHealth.get(0).getIS_ALLERGY())) {
							cb_guomin.setChecked(true);
						} else {
							cb_guomin.setChecked(false);
						}
						// today's record already exists, so the form is read-only
					    bt_wanceng.setVisibility(View.GONE);
						
						et_height.setEnabled(false);
						et_weight.setEnabled(false);
						et_temp.setEnabled(false);
						et_zuoyan.setEnabled(false);
						et_youyan.setEnabled(false);
						ch_yansi.setEnabled(false);
						cb_ganmao.setEnabled(false);
						cb_guomin.setEnabled(false);
						et_beizu.setEnabled(false);
					}
				} else {
					// A message with no payload hides the save button but keeps its layout space.
					bt_wanceng.setVisibility(View.INVISIBLE);
				}
				break;
			case 30000:
				Toast.makeText(getApplicationContext(), "保存成功!",
						Toast.LENGTH_SHORT).show();
				// Result code 2 with an empty Intent goes back to the launching activity before
				// this screen closes.
				setResult(2, new Intent());
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read first because both SOAP requests build their header from this account name.
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_change_health);
		studentEntry = (StudentEntry) getIntent().getSerializableExtra(
				"studentEntry");
		initView();
		initLisener();
		// The "studentEntry" extra is required: initView has already used it for the title, and
		// its student number selects the record to query.
		getStudentHealthInfo(studentEntry.getSNUMBER());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	public void getStudentHealthInfo(String number) {
		new StudentHealthInfoThread(number).start();
	}

	/**
	 * Both bounds are exclusive, so height 30 fails while 30.5 passes. A NaN from parseNum fails
	 * both comparisons, so unparseable text is rejected too.
	 */
	private boolean checkNum(float num, int start, int end) {
		return num>start&&num<end;
	}

	/**
	 * Returns NaN instead of throwing, which lets checkNum treat bad text as out of range.
	 */
	private float parseNum(String text) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	private void initLisener() {
		bt_wanceng.setOnClickListener(this);
		tab_back_button.setOnClickListener(this);
	}

	private void initView() {
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);

		et_height = (EditText) findViewById(R.id.et_height);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_temp = (EditText) findViewById(R.id.et_temp);
		et_beizu = (EditText) findViewById(R.id.et_beizu);
		et_zuoyan = (EditText) findViewById(R.id.et_zuoyan);
		et_youyan = (EditText) findViewById(R.id.et_youyan);
		ch_yansi = (CheckBox) findViewById(R.id.ch_yansi);
		cb_ganmao = (CheckBox) findViewById(R.id.cb_ganmao);
		cb_guomin = (CheckBox) findViewById(R.id.cb_guomin);
		bt_wanceng = (Button) findViewById(R.id.bt_wanceng);
		tab_move = (TextView) findViewById(R.id.tv_add);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_title_name.setText(studentEntry.getSNAME() + "健康档案");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.bt_wanceng:
			// checkNull stops at the first empty field. The ranges are then checked in this order:
			// height (30, 300), weight (10, 150), temperature (30, 45), right vision then left
			// vision (1, 6). Each failure shows its own toast and returns without saving.
			if (checkNull()) {
				if (!checkNum(
						parseNum(et_height.getText().toString()), 30,
						300)) {
					Toast.makeText(getApplicationContext(), "请检查身高是否准确!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!checkNum(
						parseNum(et_weight.getText().toString()), 10,
						150)) {
					Toast.makeText(getApplicationContext(), "请检查体重是否准确!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!checkNum(parseNum(et_temp.getText().toString()),
						30, 45)) {
					Toast.makeText(getApplicationContext(), "请检查体温是否准确!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!checkNum(parseNum(et_youyan.getText().toString()),
						1, 6)) {
					Toast.makeText(getApplicationContext(), "请检查右视力是否准确!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!checkNum(parseNum(et_zuoyan.getText().toString()),
						1, 6)) {
					Toast.makeText(getApplicationContext(), "请检查左视力是否准确!",
							Toast.LENGTH_SHORT).show();
					return ;
				}
				// The checkbox states are captured here on the main thread, so the upload thread
				// never reads the widgets.
				ch_yansi1 = ch_yansi.isChecked() ? 1 : 0;
				cb_ganmao1 = cb_ganmao.isChecked() ? 1 : 0;
				cb_guomin1 = cb_guomin.isChecked() ? 1 : 0;
				// The SOAP call blocks on the network, so it runs off the main thread.
				new Thread() {
					@Override
					public void run() {
						uoLoadHealthInfo();
					}
				}.start();
			}
			break;
		}
	}

	/**
	 * This is called from the upload thread, so the toast is posted to the main thread.
	 */
	private void showUploadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "添加失败!",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void uoLoadHealthInfo() {
		if (TENANT_ID == null) {
			TENANT_ID = PrefsUtils.readPrefs(getApplicationContext(),
					"TENANT_ID");
		}
		SoapObject request = new SoapObject(
				"http://agent.service.emss.zk.com/", 
				"execute");
		request.addProperty("arg0", "txyTeacherInfo");
		request.addProperty("arg1", "insertHealthService");
		// The device date in yyyy-MM-dd form, the same format the query thread uses, so saving and
		// loading refer to the same day.
		String stringTimeForLong = DateUtil.getStringTimeForLong(System.currentTimeMillis(), "yyyy-MM-dd");
		// ';' separates the fields, so it is masked in user input
		request.addProperty("arg2", "tenant_id="+TENANT_ID+";current_day="+stringTimeForLong+";ofusername="+studentEntry.getSNUMBER()+";height="+et_height.getText().toString().replaceAll(";", "@#@#@")+";weight="+et_weight.getText().toString().replaceAll(";", "@#@#@")+";temperature="+et_temp.getText().toString().replaceAll(";", "@#@#@")+";left_vision="+et_zuoyan.getText().toString().replaceAll(";", "@#@#@")+";right_vision="+et_youyan.getText().toString().replaceAll(";", "@#@#@")+";is_anorexia="+ch_yansi1+";is_cold="+cb_ganmao1+";is_allergy="+cb_guomin1+";description="+et_beizu.getText().toString().replaceAll(";", "@#@#@")+";create_user="+PrefsUtils.readPrefs(this, "mAccounts")+";cuid="+KeyUtil.getTableID());
		request.addProperty("arg3", "json");
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = request;
		Element[] header = SoapHeader.getElement(mAccounts);
		envelope.headerOut = header;
		HttpTransportSE se = new HttpTransportSE(Constants.endPoint1);
		try {
			// The call passes a null SOAP action and sends the request to Constants.endPoint1.
			se.call(null, envelope);
			String infos = envelope.getResponse().toString();

			try {
				JSONObject rootJson = new JSONObject(infos);
				String returnCode = rootJson.getString("returnCode");
				// Success needs returnCode "000" and a COLNUM of "1" in the first element of
				// insertHealth. Only then is 30000 sent to the handler. Other codes or counts show
				// the failure toast, while JSON, IO and XML parse exceptions are only printed.
				if ("000".equals(returnCode)) {
					JSONArray jsonArray = rootJson.getJSONArray("insertHealth");
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String COLNUM = jsonObject.getString("COLNUM");
					if ("1".equals(COLNUM)) {
						handler.sendEmptyMessage(30000);
					}else {
						showUploadFailed();
					}
				}else {
					showUploadFailed();
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks height, weight, temperature, left vision and right vision in that order, toasting for
	 * the first empty one. The remarks field may be left empty.
	 */
	public boolean checkNull() {
		if (TextUtils.isEmpty(et_height.getText().toString())) {
			Toast.makeText(getApplicationContext(), "身高不能为空!",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(et_weight.getText().toString())) {
			Toast.makeText(getApplicationContext(), "体重不能为空!",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(et_temp.getText().toString())) {
			Toast.makeText(getApplicationContext(), "体温不能为空!",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(et_zuoyan.getText().toString())) {
			Toast.makeText(getApplicationContext(), "左眼视力不能为空!",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(et_youyan.getText().toString())) {
			Toast.makeText(getApplicationContext(), "右眼视力不能为空!",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Queries the server for the given student's record for today and passes the parsed result to
	 * the handler.
	 */
	class StudentHealthInfoThread extends Thread {
		/**
		 * Holds the student number passed in from onCreate.
		 */
		private String orgId;

		public StudentHealthInfoThread(String orgId) {
			this.orgId = orgId;
		}

		@Override
		public void run() {
			String tenantId = PrefsUtils.readPrefs(
					TeacherChangeHealthActivity.this, "TENANT_ID");
			SoapObject request = new SoapObject(
					"http://agent.service.emss.zk.com/", 
					"execute");
			request.addProperty("arg0", "txyTeacherInfo");
			request.addProperty("arg1", "selectHealthService");
			String date = DateUtil.getStringTimeForLong(
					System.currentTimeMillis(), "yyyy-MM-dd");
			// The query uses the keys snumber, currentDay and tenantId, which differ from the keys
			// used in the insert request.
			request.addProperty("arg2", "snumber=" + orgId + ";currentDay="
					+ date + ";tenantId=" + tenantId);
			request.addProperty("arg3", "json");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.bodyOut = request;
			Element[] header = SoapHeader
					.getElement(TeacherChangeHealthActivity.this.mAccounts);
			envelope.headerOut = header;
			HttpTransportSE se = new HttpTransportSE(Constants.endPoint1);
			try {
				se.call(null, envelope);
				String infos = envelope.getResponse().toString();
				Gson gson = new Gson();
				// Gson maps the JSON reply onto ListHealthEntry. Only returnCode "000" posts
				// message 20000, so any other code leaves the form empty and editable.
				ListHealthEntry fromJson = gson.fromJson(infos,
						ListHealthEntry.class);
				if ("000".equals(fromJson.getReturnCode())) {
					Message msg = Message.obtain();
					msg.what = 20000;
					msg.obj = fromJson;
					handler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
	}
}
