package com.minovan.txy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.activity.LoginActivity;
import com.example.tongxinyuan.activity.MainActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.xmpp.LoginInterface;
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

public class LoginLockActivity extends Activity{
	private static final String TAG = "LoginLockActivity";
	private LinearLayout dtime;
	private CustomProgressDialog progressDialog;
	private String mAccounts, password;
	private EditText yanzheng;
	private LinearLayout yzsure;
	private TextView time_text;
	private int time = 60;
	private TextView text_lock;
	private String code="";
	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.layout_verification);
		initData();
		initView();
		initLisener();
	}
	private void initData() {
		mAccounts = getIntent().getStringExtra("mAccounts");
		password = getIntent().getStringExtra("password");
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("mAccounts", mAccounts);
			intent.putExtra("password", password);
			startActivity(intent);
			finish();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private void initLisener() {
		yzsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String yanzhengnum = yanzheng.getText().toString();
				if("".equals(yanzhengnum)){
					Toast.makeText(LoginLockActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if(code.equals(yanzhengnum)){
					showLoading();
					LoginInterface netLogin = new LoginInterface();
					netLogin.updateTypesByNet(LoginLockActivity.this, mAccounts, password, handler,"fromloginlock");
				}else{
					Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		dtime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginLockActivity.this.dtime.setEnabled(false);
				getCode(mAccounts);
			}
		});
		rr_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginLockActivity.this, LoginActivity.class);
				intent.putExtra("mAccounts", mAccounts);
				intent.putExtra("password", password);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initView() {
		yanzheng = (EditText) findViewById(R.id.et_number);
		yzsure = (LinearLayout) findViewById(R.id.verification_sure);
		dtime = (LinearLayout) findViewById(R.id.tv_vertime);
		time_text = (TextView) findViewById(R.id.time_text);
		text_lock = (TextView) findViewById(R.id.tv_loginlock);
		text_lock.setText("点击“发送验证码”获取密保手机短信验证码");
		rr_title_back=(RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name=(TextView) findViewById(R.id.tv_add);
		tv_title_name.setText("设备锁验证");
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 4){
				LoginLockActivity.this.cancelLoading();
				Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
			}
			if(msg.what == 1000){
				time_text.setText("重新发送(" + time + ")");
				time--;
				if(time >= 0){
					handler.sendEmptyMessageDelayed(1000, 1000);
				}else{
					time_text.setText("重新获取");
					dtime.setEnabled(true);
					time = 60;
				}
			}
			
			if(msg.what == 1){
				Constants.logout = false;
				PrefsUtils.writePrefs(LoginLockActivity.this, "username", mAccounts);
				PrefsUtils.writePrefs(LoginLockActivity.this, "password", password);
				Intent main = new Intent(LoginLockActivity.this, MainActivity.class);
				main.putExtra("TYPE", "2");
				LoginLockActivity.this.startActivity(main);
				PrefsUtils.writePrefs(getApplicationContext(), "usernum", mAccounts);
				
				PrefsUtils.writePrefs(LoginLockActivity.this, "LOGOUT", "false");
				LoginLockActivity.this.cancelLoading();
				LoginLockActivity.this.finish();
			}
			
		}
	};
	
	public void showLoading(){
		progressDialog = new CustomProgressDialog(this, R.style.progressDialog);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	public void cancelLoading(){
		if(progressDialog != null){
			progressDialog.cancel();
		}
	}
	private void getCode(String mAccounts){
		GetCodeAsynTask getCodeAsynTask=new GetCodeAsynTask();
		getCodeAsynTask.execute(mAccounts);
	}
	class GetCodeAsynTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		@Override
		protected String doInBackground(String... params) {
			final String METHOD_NAME = "execute";
			String result = null;
			try {
				SoapObject request = new SoapObject("http://agent.service.emss.example/", METHOD_NAME);
				request.addProperty("arg0", "TxyCommon");
				// 执行方法
				request.addProperty("arg1", "getVcodeService");
				// 传递方法的参数
				request.addProperty("arg2", "operatorId=" + params[0]);
				// 返回格式
				request.addProperty("arg3", "json");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				Element[] header = SoapHeader.getElement(params[0]);
				envelope.headerOut = header;
				HttpTransportSE httpTransportSE = new HttpTransportSE(Constants.endPoint1);
				httpTransportSE.call(null, envelope);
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
			if (result == null) {
				ToastAlone.showToast(LoginLockActivity.this, "验证码发送失败，请重新获取！",
						Toast.LENGTH_SHORT);
				dtime.setEnabled(true);
			} else {
				try {
					LogUtils.e(TAG, "getVcode response received");
					JSONObject rootObject = new JSONObject(result);
					JSONArray json = rootObject.getJSONArray("getVcode");
					JSONObject jsonObject = (JSONObject) json.get(0);
					code = jsonObject.getString("VCODE");
					Message message = Message.obtain();
					message.what = 1000;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					dtime.setEnabled(true);
				}
				
			} 
		}
	}

}
