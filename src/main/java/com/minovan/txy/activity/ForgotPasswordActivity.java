/*
 * Starts password recovery in two network steps. The first is an account lookup through
 * JsonAsynTaskXml. If the account exists, GetCodeAsynTask makes a SOAP request for a verification
 * code. The account entered is kept in mAccounts, and both the code and the account are handed to
 * RecivieSmsActivity, after which this screen finishes. bt_next is disabled when the lookup starts
 * and re-enabled on every path that ends without moving on, so the button cannot start a second
 * chain while one is running.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.NetworkUtils;
import com.minovan.txy.utils.ToastAlone;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 忘记密码：输入账号，确认账号存在后获取短信验证码，再到RecivieSmsActivity比对
 */
public class ForgotPasswordActivity extends Activity {

	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private EditText et_accounts;//账号输入栏
	private Button bt_next;//下一步

	/**
	 * Set on each Next tap and read again after both async steps. Because the button stays
	 * disabled meanwhile, the account sent for a code and to the next screen is the one that was
	 * checked.
	 */
	private String mAccounts;//账号

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_forgot_password);
		initView();
		initLisener();
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("忘记密码");
		et_accounts = (EditText) findViewById(R.id.et_accounts);
		bt_next = (Button) findViewById(R.id.bt_next);
	}

	private void initLisener() {
		rr_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so an input of only spaces counts as empty and is rejected.
				mAccounts = et_accounts.getText().toString().trim();
				if (TextUtils.isEmpty(mAccounts)) {
					Toast.makeText(getApplicationContext(), "账号不能为空", Toast.LENGTH_SHORT).show();
				} else if (!NetworkUtils.checkNet(ForgotPasswordActivity.this)) {
					Toast.makeText(getApplicationContext(), "网络不好,请设置您的网络!", Toast.LENGTH_SHORT).show();
				} else {
					// Disabled before the request starts, so quick double taps cannot send two
					// lookups.
					bt_next.setEnabled(false);
					checkAccount(mAccounts);
				}
			}
		});
	}

	/*
	 * 查询账号是否存在
	 */
	private void checkAccount(String number) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, ForgotPasswordActivity.this, true, false);
		jsonAsynTask.setArg0("txyUserinfo");
		jsonAsynTask.setArg1("selectUserIsHasService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ofuser_name", number);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * Runs when the lookup returns. A null result means the request produced no answer.
	 */
	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			if (result == null) {
				bt_next.setEnabled(true);
				Toast.makeText(getApplicationContext(), "网络不好 ，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// When the reply carries a getVcode array, the MSG of its first element is shown
				// and the flow stops there with the button usable again.
				if (jsonObject.has("getVcode")) {
					bt_next.setEnabled(true);
					ToastAlone.showToast(ForgotPasswordActivity.this,
							((JSONObject) jsonObject.getJSONArray("getVcode").get(0)).getString("MSG"), 0);
				} else if ("000".equals(jsonObject.getString("returnCode"))) {
					JSONArray selectUserIsHas = jsonObject.getJSONArray("selectUserIsHas");
					if (selectUserIsHas.length() == 0) {
						bt_next.setEnabled(true);
						ToastAlone.showToast(ForgotPasswordActivity.this, "该账号未注册！", Toast.LENGTH_SHORT);
					} else {
						// mAccounts becomes params[0] of the code request.
						new GetCodeAsynTask().execute(mAccounts);
					}
				} else {
					bt_next.setEnabled(true);
					Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				bt_next.setEnabled(true);
				Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	};

	/*
	 * 获取验证码的方法
	 */
	class GetCodeAsynTask extends AsyncTask<String, String, String> {

		/**
		 * Runs the SOAP call off the UI thread. The body carries a service name, a method,
		 * "operatorId=" plus the account, and the reply format; the header is built from the same
		 * account. The response text goes to onPostExecute, or null when an IOException or a parse
		 * error occurs.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				SoapObject request = new SoapObject("http://agent.service.example/", "execute");
				request.addProperty("arg0", "TxyCommon");
				request.addProperty("arg1", "getVcodeService");
				request.addProperty("arg2", "operatorId=" + params[0]);
				request.addProperty("arg3", "json");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				envelope.bodyOut = request;
				Element[] header = SoapHeader.getElement(params[0]);
				envelope.headerOut = header;
				HttpTransportSE transport = new HttpTransportSE(Constants.endPoint1);
				transport.call(null, envelope);
				result = envelope.getResponse().toString();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			bt_next.setEnabled(true);
			if (result == null) {
				ToastAlone.showToast(ForgotPasswordActivity.this, "验证码发送失败，请重新获取！", Toast.LENGTH_SHORT);
			} else {
				try {
					JSONObject rootObject = new JSONObject(result);
					// The code is taken from VCODE of the first getVcode element. A missing key or
					// an empty array throws JSONException and shows the failure toast instead of
					// moving on.
					String code = ((JSONObject) rootObject.getJSONArray("getVcode").get(0)).getString("VCODE");
					Intent intent = new Intent(ForgotPasswordActivity.this, RecivieSmsActivity.class);
					intent.putExtra("mAccounts", mAccounts);
					intent.putExtra("code", code);
					startActivity(intent);
					// Finished after starting the next screen, so going back from there does not
					// return to this one.
					finish();
				} catch (JSONException e) {
					ToastAlone.showToast(ForgotPasswordActivity.this, "验证码发送失败，请重新获取！", Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
			}
		}
	}
}
