/*
 * Lets the user clear the device binding on an account after an SMS code step. Tapping the send
 * label disables it and runs GetCodeAsynTask through call(). When the reply parses, the code is
 * stored and the handler starts a countdown that re-enables the label at its end. The close button
 * checks the typed code and then runs CloseLockAsynTask, which finishes the screen when the
 * service reports success. Both tasks share the same SOAP helper, which runs in doInBackground,
 * while their replies are handled in onPostExecute on the UI thread.
 */
package com.minovan.txy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.utils.ToastAlone;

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

/**
 * 关闭设备锁：短信验证后把绑定的imei清空
 */
public class CloseLockActivity extends Activity {
	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private TextView tv_closelock_num;
	private TextView tv_code;//发送验证码
	private EditText et_clocknumber;//验证码输入栏
	private Button btn_clocklock;//关闭设备锁
	private String mAccounts;
	/**
	 * Seconds left before a resend is allowed. The handler counts it down and puts it back to 60
	 * once it passes zero, so each new request starts a full countdown.
	 */
	private int time = 60;
	private String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_closelock);
		mAccounts = getIntent().getStringExtra("mAccounts");
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("关闭设备锁");
		tv_closelock_num = (TextView) findViewById(R.id.tv_closelock_num);
		tv_code = (TextView) findViewById(R.id.tv_code);
		et_clocknumber = (EditText) findViewById(R.id.et_clocknumber);
		btn_clocklock = (Button) findViewById(R.id.btn_clocklock);
		String mobile = PrefsUtils.readPrefs(this, "MOBILE");
		// When no MOBILE value is stored, the account number from the intent is shown in its
		// place.
		if ("".equals(mobile)) {
			mobile = mAccounts;
		}
		// Keeps the first and last three characters. For example, "12345678901" becomes
		// "123*****901", and "1234567" becomes "123*****567". Values of six characters or fewer
		// are shown unmasked.
		if (mobile.length() > 6) {
			mobile = mobile.substring(0, 3) + "*****" + mobile.substring(mobile.length() - 3);
		}
		tv_closelock_num.setText("验证码将发送到密保手机：" + mobile);
	}

	private void initLisener() {
		tv_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot start a second request. It is re-enabled
				// on a failed or unparsable reply, or when the countdown ends.
				tv_code.setEnabled(false);
				new GetCodeAsynTask().execute(mAccounts);
			}
		});
		btn_clocklock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yanzhengnum = et_clocknumber.getText().toString();
				if ("".equals(yanzhengnum)) {
					Toast.makeText(CloseLockActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (code.equals(yanzhengnum)) {
					new CloseLockAsynTask().execute(mAccounts);
				} else {
					Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
		rr_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 更新时间
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				// Trace: the first message shows 60 and leaves time at 59, and each later message
				// runs one second after the one before. When a message shows 0, time drops to -1
				// and the else branch replaces that text at once, so "(0)" is never seen. In total
				// that is 61 messages over 60 seconds.
				tv_code.setText("重新发送(" + time + ")");
				time--;
				if (time >= 0) {
					handler.sendEmptyMessageDelayed(1000, 1000);
				} else {
					tv_code.setText("重新获取");
					tv_code.setEnabled(true);
					time = 60;
				}
			}
		}
	};

	/**
	 * 以该账号调用服务(SOAP execute),返回应答;失败时为 null
	 */
	private String call(String service, String method, String param, String account) {
		String result = null;
		try {
			// One generic SOAP operation named execute carries every request. Its arguments are
			// the service name, the method name, key=value pairs joined by semicolons, and the
			// reply format "json".
			SoapObject request = new SoapObject("http://agent.service.emss.zk.com/", "execute");
			request.addProperty("arg0", service);
			request.addProperty("arg1", method);
			request.addProperty("arg2", param);
			request.addProperty("arg3", "json");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = request;
			// The header is built for the account being acted on, so the same helper serves any
			// account passed in.
			Element[] header = SoapHeader.getElement(account);
			envelope.headerOut = header;
			HttpTransportSE httpTransportSE = new HttpTransportSE(Constants.endPoint1);
			// The SOAPAction is passed as null, and the reply is taken from the envelope that was
			// filled in place.
			httpTransportSE.call(null, envelope);
			// A SOAP fault raised by getResponse is an IOException in ksoap2, so it is caught
			// below and the method returns null like any network failure.
			result = envelope.getResponse().toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取验证码
	 */
	class GetCodeAsynTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The account from the intent is both the operatorId parameter and the header account.
			return call("TxyCommon", "getVcodeService", "operatorId=" + params[0], params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				ToastAlone.showToast(CloseLockActivity.this, "验证码发送失败，请重新获取！", Toast.LENGTH_SHORT);
				tv_code.setEnabled(true);
			} else {
				try {
					JSONObject rootObject = new JSONObject(result);
					JSONArray jsonArray = rootObject.getJSONArray("getVcode");
					// Only the first element of the getVcode array is read, and the countdown
					// starts only after a code has been parsed.
					code = ((JSONObject) jsonArray.get(0)).getString("VCODE");
					handler.sendEmptyMessage(1000);
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that does not parse re-enables the label without starting the
					// countdown, so the user can ask again at once.
					tv_code.setEnabled(true);
				}
			}
		}
	}

	/**
	 * 关闭设备锁（imei置空）
	 */
	class CloseLockAsynTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The parameters are two semicolon-separated pairs, and the second one ends with
			// nothing after its equals sign.
			return call("txyUserinfo", "lockDeviceService", "operatorId=" + params[0] + ";imei=", params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "关闭设备锁失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject rootObject = new JSONObject(result);
					JSONArray jsonArray = rootObject.getJSONArray("lockDevice");
					String resultnum = ((JSONObject) jsonArray.get(0)).getString("COLNUM");
					// Only a COLNUM of exactly "1" counts as success; any other value shows the
					// failure toast and keeps the screen open.
					if ("1".equals(resultnum)) {
						// 回到SetActivity，onRestart重新查询设备锁状态
						Toast.makeText(getApplicationContext(), "设备锁已关闭", Toast.LENGTH_SHORT).show();
						CloseLockActivity.this.finish();
					} else {
						Toast.makeText(getApplicationContext(), "关闭设备锁失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that fails to parse gives the user no message, and the screen stays
					// open.
					e.printStackTrace();
				}
			}
		}
	}
}
