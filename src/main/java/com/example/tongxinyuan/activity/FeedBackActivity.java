/*
 * Sends user feedback: the text typed by the user and a category picked from a radio group are
 * submitted through a SOAP "execute" call on a background task. The result is shown as toasts, and
 * the screen closes only on confirmed success. text holds the chosen category, sendFeedBack packs
 * all fields into one semicolon-separated string, and lisener reads the JSON reply.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.example.tongxinyuan.net.JsonAsynTask;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListener;
import com.example.tongxinyuan.util.KeyUtil;
import com.example.tongxinyuan.util.PrefsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {

	private RelativeLayout tab_back_button;
	private Button button_login;
	private TextView title_name, tab_move;
	private RadioGroup group;
	private EditText et_feelback;
	private String mAccounts;
	/**
	 * Sent as optype; it keeps this default until a radio button is checked.
	 */
	private String text = "默认";

	@Override
	protected void onCreate(Bundle arg0) {
		ProjectApplication.activitys.add(this);
		super.onCreate(arg0);

		// Read once here for the SOAP header; the request body reads the account again for
		// ofusername.
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		setContentView(R.layout.activity_feed_back);
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initLisener() {
		tab_back_button.setOnClickListener(this);
		button_login.setOnClickListener(this);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());
				// Stores the trimmed label of the checked button, which becomes the optype value.
				text = rb.getText().toString().trim();
			}
		});
	}

	private void initView() {
		group = (RadioGroup) findViewById(R.id.group);
		et_feelback = (EditText) findViewById(R.id.et_feelback);
		tab_move = (TextView) findViewById(R.id.tv_add);
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		tab_move.setVisibility(View.GONE);
		title_name = (TextView) findViewById(R.id.tv_title_name);
		title_name.setText("反馈");
		button_login = (Button) findViewById(R.id.bt_login);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.bt_login:
			sendFeedBack();
			break;
		default:
			break;
		}
	}

	private void sendFeedBack() {

		// The input is not trimmed, so text made only of spaces passes this check.
		if (!TextUtils.isEmpty(et_feelback.getText())) {
			// The task is built with lisener, whose onComplete reads the String that
			// doInBackground returns.
			JsonAsynTask<Void, Void, String> task = new JsonAsynTask<Void, Void, String>(lisener, this) {

				@Override
				protected String doInBackground(Void... arg0) {
					String response = null;

					String ofusername = PrefsUtils.readPrefs(FeedBackActivity.this, "mAccounts");
					SoapObject request = new SoapObject("http://agent.service.emss.zk.com/", "execute");
					request.addProperty("arg0", "TxyVersion");
					request.addProperty("arg1", "addOpinionService");
					// Fields are sent as key=value pairs separated by ';', so semicolons in the
					// content are first replaced, for example "a;b" becomes "a@#@#@b". cuid comes
					// from KeyUtil.getTableID().
					request.addProperty("arg2", "ofusername=" + ofusername + ";opcontent=" + et_feelback.getText().toString().replaceAll(";", "@#@#@") + ";optype=" + text + ";" + "cuid=" + KeyUtil.getTableID());
					// arg3 is the literal "json", and lisener parses the reply as JSON.
					request.addProperty("arg3", "json");

					// Uses a SOAP 1.0 envelope whose header elements are built from the account
					// read at creation.
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
					envelope.bodyOut = request;
					Element[] header = SoapHeader.getElement(mAccounts);
					envelope.headerOut = header;
					HttpTransportSE se = new HttpTransportSE(Constants.endPoint1);

					try {
						// Any exception during the call leaves response null, which lisener
						// reports as a failure.
						se.call(null, envelope);
						response = envelope.getResponse().toString();

					} catch (Exception e) {
						e.printStackTrace();
					}
					return response;
				}
			};
			task.execute();
		} else {

			Toast.makeText(getApplicationContext(), "输入内容不能为空!", Toast.LENGTH_SHORT).show();
		}
	}

	private WebServiceListener<String> lisener = new WebServiceListener<String>() {

		@Override
		public void onComplete(String result) {
			if (result == null) {
				Toast.makeText(getApplicationContext(), "对不起,没有提交成功!", Toast.LENGTH_SHORT).show();

			} else {

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");

					// Success needs both returnCode "000" and COLNUM "1" in the first "addOpinion"
					// entry; every other outcome shows the same failure toast and keeps the screen
					// open.
					if ("000".equals(returnCode)) {
						JSONArray jsonArray = jsonObject.getJSONArray("addOpinion");
						String COLNUM = ((JSONObject) jsonArray.get(0)).getString("COLNUM");

						if ("1".equals(COLNUM)) {
							Toast.makeText(getApplicationContext(), "提交成功,谢谢您的反馈!", Toast.LENGTH_SHORT).show();
							finish();

						} else {
							Toast.makeText(getApplicationContext(), "对不起,没有提交成功!", Toast.LENGTH_SHORT).show();
						}
					} else {

						Toast.makeText(getApplicationContext(), "对不起,没有提交成功!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Covers replies that are not valid JSON and replies missing returnCode or
					// addOpinion, or whose addOpinion array is empty.
					Toast.makeText(getApplicationContext(), "对不起,没有提交成功!", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

		}
	};
}
