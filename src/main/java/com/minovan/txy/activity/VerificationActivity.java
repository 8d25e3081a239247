/*
 * Runs the verification-code step that turns on a device lock for the account passed in the
 * launching intent. Tapping the resend area disables it and starts GetCodeAsynTask. That task
 * sends the account to the SOAP service, stores the returned code in the code field and starts the
 * handler countdown. Tapping confirm compares the typed text with the stored code and, on a match,
 * starts SetLockAsynTask with the account and this device's IMEI. When the lock succeeds,
 * SetActivity opens and this activity and the two screens before it are finished.
 */
package com.minovan.txy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.activity.SetActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.SoapHeader;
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
 * 验证码界面
 */
public class VerificationActivity extends Activity {
	private EditText yanzheng;
	private LinearLayout dtime;
	private LinearLayout yzsure;
	private RelativeLayout rr_title_back;
	private TextView time_text;
	private TextView tv_loginlock;
	private TextView tv_title_name;
	private String mAccounts;
	/**
	 * Seconds left before the resend area is enabled again; the handler counts it down and puts it
	 * back to 60 after it runs out.
	 */
	private int time = 60;
	/**
	 * Holds the code from the last successful GetCodeAsynTask response; the confirm listener
	 * compares the user's input with it.
	 */
	private String code = "";
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to the shared ProjectApplication.activitys list; onDestroy removes it
		// again.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.layout_verification);
		// initData must run first so mAccounts is set, and initView must run before initLisener
		// because the listeners are attached to the views it looks up.
		initData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initData() {
		mAccounts = getIntent().getStringExtra("mAccounts");
	}

	private void initLisener() {
		yzsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String yanzhengnum = yanzheng.getText().toString();
				if ("".equals(yanzhengnum)) {
					Toast.makeText(VerificationActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// The check is made locally against the code the service sent, and the lock
				// request goes out only if the input matches exactly.
				if (code.equals(yanzhengnum)) {
					SetLockAsynTask setlockAsynTask = new SetLockAsynTask();
					setlockAsynTask.execute(new String[] {mAccounts, imei });
				} else {
					Toast.makeText(VerificationActivity.this.getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dtime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_loginlock.setText("已向您的手机号码发送了一条验证信息");
				// Stays disabled while a request or countdown is running, so repeated taps cannot
				// start overlapping countdowns; a failed request or the end of the countdown
				// enables it again.
				dtime.setEnabled(false);
				// 发送网络请求
				getCode(mAccounts);
			}
		});
		rr_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void initView() {
		yanzheng = (EditText) findViewById(R.id.et_number);
		yzsure = (LinearLayout) findViewById(R.id.verification_sure);
		dtime = (LinearLayout) findViewById(R.id.tv_vertime);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		time_text = (TextView) findViewById(R.id.time_text);
		tv_loginlock = (TextView) findViewById(R.id.tv_loginlock);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("开启设备锁");
		// 获取IMEI号
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The IMEI is read once here and later passed to SetLockAsynTask as its second parameter.
		imei = tm.getDeviceId();
		System.out.println("当前设备的imei为：" + imei);
	}

	/**
	 * 更新时间
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each 1000 message shows the current value, decrements it and schedules the next tick
			// one second later. Starting from 60, the labels show 60 down to 0; after 0, time
			// becomes -1, so the label is reset, the resend area is enabled and time goes back to
			// 60, which is 61 ticks in all.
			if (msg.what == 1000) {
				time_text.setText("重新发送(" + time + ")");
				time--;
				if (time >= 0) {
					handler.sendEmptyMessageDelayed(1000, 1000);
				} else {
					time_text.setText("重新获取");
					dtime.setEnabled(true);
					time = 60;
				}
			}
		}
	};

	private void getCode(String mAccounts) {
		GetCodeAsynTask getCodeAsynTask = new GetCodeAsynTask();
		getCodeAsynTask.execute(new String[] { mAccounts });
	}

	/**
	 * 获取验证码
	 */
	class GetCodeAsynTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// 指定webService的命名空间和调用的方法名
				SoapObject request = new SoapObject("http://agent.service.emss.zk.com/", "execute");
				// 设置需调用WebService接口需要传入的参数
				request.addProperty("arg0", "TxyCommon");
				request.addProperty("arg1", "getVcodeService");
				// arg2 carries the service parameters as key=value text; this request needs only
				// the operator account.
				request.addProperty("arg2", "operatorId=" + params[0]);
				request.addProperty("arg3", "json");
				// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				// 设置需要调用的SoapObject对象
				envelope.bodyOut = request;
				// The SOAP header is built from the same account that is sent in arg2.
				Element[] header = SoapHeader.getElement(params[0]);
				envelope.headerOut = header;
				String Url = Constants.endPoint1;
				// 创建HttpTransportSE对象,通过HTTP请求的方式调用WebService
				HttpTransportSE httpTransportSE = new HttpTransportSE(Url);
				// 使用call方法调用WebService方法
				httpTransportSE.call(null, envelope);
				// 通过getResponse方法获得WebService方法的返回结果
				result = envelope.getResponse().toString();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			// Stays null if the call throws an IOException or XmlPullParserException, and
			// onPostExecute treats null as a failed send.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				// 获取验证码失败
				ToastAlone.showToast(VerificationActivity.this, "验证码发送失败，请重新获取！", Toast.LENGTH_SHORT);
				dtime.setEnabled(true);
			} else {
				try {
					JSONObject rootObject = new JSONObject(result);
					// The response must be a JSON object holding a "getVcode" array whose first
					// element has a "VCODE" string; any other shape throws JSONException.
					JSONArray jsonArray = rootObject.getJSONArray("getVcode");
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);
					code = jsonObject2.getString("VCODE");
					Message message = Message.obtain();
					message.what = 1000;
					// The countdown starts only after a code has actually been parsed, with time
					// at its current value (60 on the first send).
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response enables the resend area again without showing a toast.
					dtime.setEnabled(true);
				}
			}
		}
	}

	/**
	 * 开启设备锁
	 */
	class SetLockAsynTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// 指定webService的命名空间和调用的方法名
				SoapObject request = new SoapObject("http://agent.service.emss.zk.com/", "execute");
				// 设置需调用WebService接口需要传入的参数
				request.addProperty("arg0", "txyUserinfo");
				request.addProperty("arg1", "lockDeviceService");
				// The lock request joins its two parameters with a semicolon: the account and then
				// the IMEI.
				request.addProperty("arg2", "operatorId=" + params[0] + ";imei=" + params[1]);
				request.addProperty("arg3", "json");
				// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				// 设置需要调用的SoapObject对象
				envelope.bodyOut = request;
				Element[] header = SoapHeader.getElement(params[0]);
				envelope.headerOut = header;
				String Url = Constants.endPoint1;
				// 创建HttpTransportSE对象,通过HTTP请求的方式调用WebService
				HttpTransportSE httpTransportSE = new HttpTransportSE(Url);
				// 使用call方法调用WebService方法
				httpTransportSE.call(null, envelope);
				// 通过getResponse方法获得WebService方法的返回结果
				result = envelope.getResponse().toString();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			// As in GetCodeAsynTask, null here means the call threw and is shown as a failed lock.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "开启设备锁失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject rootObject = new JSONObject(result);
					JSONArray jsonArray = rootObject.getJSONArray("lockDevice");
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);
					String resultnum = jsonObject2.getString("COLNUM");
					// The service reports success as the string "1" in COLNUM of the first
					// "lockDevice" element; any other value shows the failure toast.
					if ("1".equals(resultnum)) {
						// 设置锁成功
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), SetActivity.class);
						startActivity(intent);
						// Closes the lock-opening and phone-binding screens through their static
						// instance fields, so that after the lock succeeds SetActivity stays on
						// top.
						OpenLockAcivity.instance.finish();
						PhoneBindingActivity.instance.finish();
						VerificationActivity.this.finish();
					} else {
						// 设置锁失败
						Toast.makeText(getApplicationContext(), "开启设备锁失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed lock response is only logged, and the user gets no message.
					e.printStackTrace();
				}
			}
		}
	}
}
