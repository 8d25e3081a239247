/*
 * Second step of account recovery: it takes the account and the expected verification code from
 * the starting intent, then checks what the user types against that code. On a match it opens
 * ChangeCodePasswordActivity with the account. A Handler counts down 120 seconds, posting itself
 * once a second, and keeps the resend label unclickable until the count ends. Tapping the label
 * runs GetCodeAsynTask, which asks the SOAP service for a new code. On success the task replaces
 * the stored code and starts the countdown again. The code field is shared between the button
 * check and the task, and the time field is shared with the Handler.
 */
package com.minovan.txy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class RecivieSmsActivity extends Activity {

	private RelativeLayout rr_title_back;
	private TextView tv_title_name;//找回
	private TextView tv_code_time;//验证码
	private EditText et_phonenumber;//验证码输入栏
	private Button bt_next;//下一步
	
	private String mAccounts;//账号
	private String code="";//验证码
	
	/**
	 * Seconds left on the resend countdown; handler lowers it once per tick and puts it back to
	 * 120 after it passes zero.
	 */
	private int time = 120;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the application-wide activity list here and removed again in onDestroy.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_recivie_sms);
		// initData has to run first: the listeners read mAccounts and code, and initLisener starts
		// the countdown using views that initView looks up.
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {
		tv_code_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the request so a second tap cannot start another task; only a
				// failed request or the end of the next countdown makes it clickable again.
				tv_code_time.setClickable(false);
				getCode(mAccounts);
			}
		});
		tv_code_time.setClickable(false);//先不可点击
		rr_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone=et_phonenumber.getText().toString();//用户输入的验证码
				if ("".equals(phone)) {
					Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else {
					// Exact string comparison with no trimming, against either the intent's code
					// or the newest code fetched by the task.
					if (code.equals(phone)) {//验证码比对
						Intent intent=new Intent(RecivieSmsActivity.this,ChangeCodePasswordActivity.class);
						intent.putExtra("mAccounts", mAccounts);//把账号一起传过去
						startActivity(intent);
						finish();
					}else {
						Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// The first message goes out at once, so the countdown starts as soon as the screen opens.
		Message message=Message.obtain();
		handler.sendMessage(message);
	}
	
	/*
	 * 初始化控件
	 */
	private void initView() {
		tv_title_name=(TextView) findViewById(R.id.tv_title_name);
		tv_code_time=(TextView) findViewById(R.id.tv_code_time);
		et_phonenumber=(EditText) findViewById(R.id.et_phonenumber);
		bt_next=(Button) findViewById(R.id.bt_next);
		rr_title_back=(RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name.setText(R.string.check_username);
		tv_code_time.setClickable(false);//先不可点击
	}
	
	/*
	 * 获取从别的界面传递过来的参数列表
	 */
	private void initData(){
		mAccounts=getIntent().getStringExtra("mAccounts");
		code=getIntent().getStringExtra("code");
	}
	/*
	 * 获取验证码的方法
	 */
	private void getCode(String mAccounts){
		GetCodeAsynTask getCodeAsynTask=new GetCodeAsynTask();
		getCodeAsynTask.execute(mAccounts);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			// The label shows the value before it is lowered, so it reads 120 down to 0, which is
			// 121 ticks. At 0 the count drops to -1, the chain stops, the label is enabled and
			// time goes back to 120.
			tv_code_time.setText("重新发送("+time+")");
			time--;
			
			if (time >= 0) {
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				tv_code_time.setClickable(true);
				time = 120;
			}
		};
	};
	/*
	 * 获取验证码的方法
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
				// 实例化SoapObject对象
				SoapObject soapObject = new SoapObject(
						"http://service.example/", "execute");

				soapObject.addProperty("arg0", "TxyCommon");
				soapObject.addProperty("arg1", "getVcodeService");
				// The account is sent as an operatorId=value pair in the third argument and is
				// also used to build the SOAP header below.
				soapObject.addProperty("arg2",
						"operatorId=" + params[0]);
				soapObject.addProperty("arg3", "json");

				// SoapSerializationEnvelope 提供SOAP序列化的类
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				// 将SoapObject对象设置成SoapSerializationEnvelope对象的传出SOAP消息
				envelope.bodyOut = soapObject;
				// 设置soapHeader
				Element[] header = SoapHeader.getElement(params[0]);
				envelope.headerOut = header;

				// HttpTransportSE Android提供用于访问SOAP服务的类
				HttpTransportSE transport = new HttpTransportSE(
						Constants.endPoint1);
				// 发起对WEB服务访问调用
				transport.call(null, envelope);

				// Any IOException or XmlPullParserException skips this line and leaves result
				// null. onPostExecute reports a null result as a failed account check.
				result = envelope.getResponse().toString();

				// 得到service服务器返回的数据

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
			if (result==null) {
				tv_code_time.setClickable(true);
				Toast.makeText(getApplicationContext(), "账号验证不通过", Toast.LENGTH_SHORT).show();
			}else {
				try {
					// The response is expected to hold a "getVcode" array; the first element's
					// "VCODE" replaces code, so only the latest code is accepted.
					JSONObject rootObject=new JSONObject(result);
				        JSONObject obj = (JSONObject) rootObject
				        .getJSONArray("getVcode").get(0);
				 code=obj.getString("VCODE");//验证码
				// Restarts the 120-second countdown, which keeps resend disabled until it ends.
				Message message=Message.obtain();
				handler.sendMessage(message);
				} catch (JSONException e) {
					// On a parse error resend is enabled again with no message to the user.
					tv_code_time.setClickable(true);
					e.printStackTrace();
				}
			}
		}
		
	}
}
