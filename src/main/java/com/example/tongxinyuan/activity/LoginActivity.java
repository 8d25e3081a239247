/*
 * Runs the login screen: it prefills the account and password fields from intent extras and then
 * from saved preferences, checks the input, and hands the credentials to LoginInterface together
 * with handler, which later receives a result code in Message.what. On code 1 it saves the
 * credentials and opens MainActivity; the other codes close the loading dialog, and most also show
 * an error toast. A broadcast with action "android.intent.action.close" dismisses the dialog and
 * finishes the screen, and releasing the back key launches the home screen instead.
 * GetCodeAsynTask requests a verification code over SOAP and, when it gets one, starts the same
 * login call.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.DialogFactory;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.StringUtilsTxy;
import com.example.tongxinyuan.xmpp.LoginInterface;
import com.minovan.txy.activity.ForgotPasswordActivity;
import com.minovan.txy.utils.ToastAlone;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends Activity {
	/**
	 * Refers to the most recently created LoginActivity; it is set in onCreate and is not cleared
	 * in this class.
	 */
	public static LoginActivity instance = null;
	/**
	 * accounts and password are copied from the fields in net_login before validation;
	 * GetCodeAsynTask reads these fields when it starts a login.
	 */
	private String accounts;
	/**
	 * mAccounts and Password hold the "mAccounts" and "password" intent extras that initView
	 * writes into the fields.
	 */
	private String mAccounts;
	private String Password;
	private String password;
	private EditText edit_accounts;
	private EditText edit_password;
	LoginInterface netLogin;
	private ProgressDialog pDialog;

	private String imei;
	private String ben_imei;
	private ImageView userclear;
	private ImageView passwordclear;
	/**
	 * Receives the VCODE value from GetCodeAsynTask's response.
	 */
	private String code = "";

	/**
	 * Registered in onCreate and unregistered in onDestroy; it closes the progress dialog and
	 * finishes this screen.
	 */
	BroadcastReceiver closeBroastCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pDialog.dismiss();
			LoginActivity.this.finish();
		}
	};

	/**
	 * Shows the account clear icon once the text is non-empty and hides it when the field becomes
	 * empty; beforeTextChanged also hides it when an edit starts from empty text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			if (!"".equals(str)) {
				userclear.setVisibility(View.VISIBLE);
				userclear.setEnabled(true);
			}
		}

		public void afterTextChanged(Editable s) {
			String str = edit_accounts.getText().toString();
			if ("".equals(str)) {
				userclear.setVisibility(View.GONE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			String str = s.toString();
			if ("".equals(str)) {
				userclear.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Same show/hide logic for the password clear icon, except that its enabled state is not
	 * touched.
	 */
	private TextWatcher textWatcherpassword = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String pass = s.toString();
			if (!"".equals(pass)) {
				passwordclear.setVisibility(View.VISIBLE);
			}
		}

		public void afterTextChanged(Editable s) {
			String pass = edit_password.getText().toString();
			if ("".equals(pass)) {
				passwordclear.setVisibility(View.GONE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			String pass = s.toString();
			if ("".equals(pass)) {
				passwordclear.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this; 
		String reset = getIntent().getStringExtra("reset");
		IntentFilter closeBroastCast= new IntentFilter("android.intent.action.close");
		registerReceiver(closeBroastCastReceiver, closeBroastCast);
		// A "reset" extra of "1000" shows a toast saying the account was signed in on another
		// device.
		if("1000".equals(reset)){
			Toast.makeText(this, "您已经在其它终端登陆!\n若非本人操作请修改密码!", Toast.LENGTH_SHORT).show();
		}
		// initData must run before initView, because initView writes mAccounts and Password into
		// the fields.
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeBroastCastReceiver);
		ProjectApplication.activitys.remove(this);
	}

	private void initData() {
		mAccounts = getIntent().getStringExtra("mAccounts");
		Password = getIntent().getStringExtra("password");
	}

	public void initView() {
		edit_accounts = (EditText) findViewById(R.id.et_accounts);
		edit_password = (EditText) findViewById(R.id.et_password);
		TextView tv_forgotpassword = (TextView) findViewById(R.id.tv_forgotpassword);
		edit_accounts.setText(mAccounts);
		edit_password.setText(Password);
		userclear = (ImageView) findViewById(R.id.iv_userclear);
		passwordclear = (ImageView) findViewById(R.id.iv_passclear);
		// Both icons start hidden. The prefill above runs before the watchers are attached, so it
		// does not show the icons.
		userclear.setVisibility(View.GONE);
		passwordclear.setVisibility(View.GONE);
		edit_accounts.getText().toString();
		edit_password.getText().toString();
		edit_accounts.addTextChangedListener(textWatcher);
		edit_password.addTextChangedListener(textWatcherpassword);
		userclear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (!"".equals(edit_accounts.getText().toString())) {
					edit_accounts.setText("");
					userclear.setVisibility(View.GONE);
				}
			}
		});
		passwordclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!"".equals(edit_password.getText().toString())) {
					edit_password.setText("");
					passwordclear.setVisibility(View.GONE);
				}
			}
		});
		Button bn_login = (Button) findViewById(R.id.bt_login);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		ben_imei = tm.getDeviceId();
		tv_forgotpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
				startActivity(intent);
			}
		});
		bn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletes the file Constants.temp_path + "1.txt" before each attempt; File.delete
				// returns false without throwing if the file is absent.
				String path = Constants.temp_path+"1"+".txt";
				File file = new File(path);
				file.delete();
				net_login();
			}
		});

		String accounts = PrefsUtils.readPrefs(this, "username");
		String password = PrefsUtils.readPrefs(this, "password");
		// Saved credentials replace the intent extras when StringUtilsTxy.isNull reports neither
		// as null; the watchers are attached by now, so this setText shows the clear icons.
		if (!StringUtilsTxy.isNull(accounts) && !StringUtilsTxy.isNull(password)) {
			edit_accounts.setText(accounts);
			edit_password.setText(password);
		}
	}

	public void net_login() {
		// Offline shows a network toast, and empty fields show a toast. An account longer than 12
		// characters, for example 13-character "abcdefghijklm", gets a toast and no loading dialog
		// or request. Only input that passes every check starts the login.
		if (NetworkUtils.checkNet(this)) {
			accounts = edit_accounts.getText().toString();
			password = edit_password.getText().toString();
			if (StringUtilsTxy.isNull(accounts) || StringUtilsTxy.isNull(password)) {
				DialogFactory.showToast(this, "账号或密码不能为空！");
				return;
			} else if (accounts.length() > 12) {
				Toast.makeText(getApplicationContext(), "用户名不能超过12个字!", Toast.LENGTH_SHORT).show();
			} else {
				showLoading();
				String accounts = edit_accounts.getText().toString();
				String password = edit_password.getText().toString();
				// Credentials are written to preferences before the server answers, so even a
				// failed attempt leaves them for the next prefill.
				PrefsUtils.writePrefs(this, "username", accounts);
				PrefsUtils.writePrefs(this, "password", password);
				netLogin = new LoginInterface();
				netLogin.updateTypesByNet(this, accounts, password, handler,"fromlogin");
			}
		} else {
			Toast.makeText(this, "网络不好,请设置您的网络!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Result codes from LoginInterface: 1 means success; 3 general failure, 4 wrong account or
	 * password, 5 timeout, 6 device-lock query failure and 7 abnormal login each close the dialog
	 * with a toast; 8 only closes the dialog; any other code leaves the dialog showing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Clears the Constants.logout flag; the "LOGOUT" preference is set to "false"
				// after MainActivity is started.
				Constants.logout = false;
				String accounts = edit_accounts.getText().toString();
				String password = edit_password.getText().toString();
				PrefsUtils.writePrefs(LoginActivity.this, "username", accounts);
				PrefsUtils.writePrefs(LoginActivity.this, "password", password);
				Intent intent = new Intent(LoginActivity.this,MainActivity.class);
				intent.putExtra("TYPE", "2");
				// LoginActivity does not finish itself here; the dialog is cancelled after the new
				// activity has been started.
				startActivity(intent);
				PrefsUtils.writePrefs(LoginActivity.this, "LOGOUT", "false");
				cancelLoading();
			} else if (msg.what == 3) {
				cancelLoading();
				Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4) {
				cancelLoading();
				Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				cancelLoading();
				Toast.makeText(getApplicationContext(), "登录超时，请重新登陆", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 6) {
				cancelLoading();
				Toast.makeText(getApplicationContext(), "查询设备锁失败", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 7) {
				cancelLoading();
				ToastAlone.showToast(LoginActivity.this,"登陆异常,请联系班主任",Toast.LENGTH_SHORT);
			}else if (msg.what == 8){
				cancelLoading();
			}
		};
	};

	/**
	 * Creates a new ProgressDialog only when there is none or the current one is not showing, so
	 * repeated taps during a request do not stack dialogs.
	 */
	public void showLoading() {
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = new ProgressDialog(this);
			DialogFactory.showWaittingDlg(this, pDialog, "请稍后", "正在登陆...");
		}
	}

	/**
	 * Cancels only a dialog that exists and is showing, so calling it with no dialog does nothing.
	 */
	public void cancelLoading() {
		if ((pDialog != null) && pDialog.isShowing()) {
			pDialog.cancel();
		}
	}

	/**
	 * On release of the back key it resolves the default home activity and starts it in a new
	 * task, leaving this activity alive; it returns false for every key.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			PackageManager pm = getPackageManager();
			ResolveInfo homeInfo = pm.resolveActivity(
					new Intent(Intent.ACTION_MAIN)
							.addCategory(Intent.CATEGORY_HOME), 0);
			ActivityInfo ai = homeInfo.activityInfo;
			Intent startIntent = new Intent(Intent.ACTION_MAIN);
			startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
			startActivitySafely(startIntent);
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK and turns a failed launch into a toast that names the exception
	 * type.
	 */
	public void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DialogFactory.showToast(this, "ActivityNotFoundException");
		} catch (SecurityException e) {
			DialogFactory.showToast(this, "SecurityException");
		}
	}
	
	/**
	 * params[0] is the operator ID. It goes into arg2 as "operatorId=<id>" (for example "u01"
	 * gives "operatorId=u01") and also into the SOAP header through SoapHeader.getElement.
	 */
	class GetCodeAsynTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String s = null;
		    try {
		    	//请求体
		        SoapObject request = new SoapObject("http://agent.service.example/", "execute"); 
		        request.addProperty("arg0", "TxyCommon");
		        request.addProperty("arg1", "getVcodeService");
		        request.addProperty("arg2", "operatorId=" + params[0]);
		        request.addProperty("arg3", "json");	        
		      //以指定版本创建一个soap请求对象
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		        envelope.bodyOut = request;
		        Element[] header = SoapHeader.getElement(params[0]);
				envelope.headerOut = header;
		        HttpTransportSE transport = new HttpTransportSE(
		                Constants.endPoint1);
		        transport.call(null, envelope);
		        s = envelope.getResponse().toString();
		    } catch (IOException e) {
		        e.printStackTrace();
		    } catch (XmlPullParserException e) {
		        e.printStackTrace();
		    }
			return s;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);	
			if(result == null){
				Toast.makeText(getApplicationContext(), "账号验证不通过", Toast.LENGTH_SHORT).show();
			}else {
				try {
					JSONObject rootObject = new JSONObject(result);
					// The response must hold a "getVcode" array whose first object has "VCODE";
					// for example {"getVcode":[{"VCODE":"x"}]} sets code to "x" and then starts
					// the login with the accounts and password fields. On a JSON error the stack
					// trace is printed and no login starts.
					code = ((JSONObject) rootObject.getJSONArray("getVcode").get(0)).getString("VCODE");
					LoginInterface netLogin = new LoginInterface();
					netLogin.updateTypesByNet(LoginActivity.this, accounts, password, handler,"fromlogin");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
