/*
 * Verifies an account by SMS code before the account is changed. The stored account and the intent
 * extras decide which number gets the code and which path follows. A resend click runs a SOAP
 * request, stores the returned code and starts a countdown that re-enables the button. The confirm
 * click compares the typed text with that code. From "SetActivity" it then opens
 * NewAccountInputActivity; otherwise it calls the modify-account service, and on success it logs
 * the user out, clears local data and opens the login screen.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.service.ChatService;
import com.example.tongxinyuan.service.KeepService;
import com.example.tongxinyuan.service.PacketWriterBroast;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.xmpp.XmppConnection;
import com.minovan.txy.utils.ToastAlone;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class AccountVerificationActivity extends Activity {
	/**
	 * yzsure confirms the typed code; dtime is the resend button, kept disabled while a request or
	 * countdown is running.
	 */
	private LinearLayout yzsure, dtime;
	private EditText yanzheng;
	Handler handler;
	/**
	 * Seconds left on the resend countdown; set back to 60 once it drops below zero.
	 */
	private int time = 60;
	private TextView time_text;
	/**
	 * Code from the last successful GetCodeAsynTask; the confirm click compares the typed text
	 * against it.
	 */
	private String code = "";
	private String mAccounts;
	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private TextView tv_loginlock;
	private String oldAccount;
	private String newAccount;
	/**
	 * The value "SetActivity" selects the new-account input path; any other value selects the
	 * direct account modification path.
	 */
	private String activityname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the shared activity list; onDestroy removes it again.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.layout_verification);
		mAccounts = PrefsUtils.readPrefs(getBaseContext(), "mAccounts");
		// Must run before initView, because activityname and newAccount decide the label text set
		// there.
		initData();
		initView();
		// Runs after initView because every listener attaches to views looked up there.
		initLisener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		oldAccount = getIntent().getStringExtra("oldAccounts");
		newAccount = getIntent().getStringExtra("newAccounts");
		activityname = getIntent().getStringExtra("activityname");
	}

	/**
	 * 设置监听
	 */
	private void initLisener() {

		// 重新发送倒计时，每秒刷新一次
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Each 1000 message is one tick. The first tick shows 60, decrements to 59 and
				// reschedules one second later. The tick that shows 0 leaves time at -1, so the
				// label switches to "重新获取", dtime is re-enabled and time goes back to 60.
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

		yzsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				final String yanzhengnum = yanzheng.getText().toString();

				// An empty entry is rejected before any comparison.
				if ("".equals(yanzhengnum)) {
					ToastAlone.showToast(
							AccountVerificationActivity.this,
							"验证码不能为空", 0);
					return;
				}
				if (code.equals(yanzhengnum)) {
					// Coming from the settings screen, a correct code only unlocks entry of the
					// new account.
					if ("SetActivity".equals(activityname)) {
						Intent intent = new Intent(
								AccountVerificationActivity.this,
								NewAccountInputActivity.class);
						intent.putExtra("mAccount", mAccounts);
						startActivity(intent);
					} else {
						// Otherwise the account already in the extras is changed at once on the
						// server.
						getModifyNumber();
					}
				} else {
					ToastAlone.showToast(
							AccountVerificationActivity.this,
							"验证码不正确", 0);
				}
			}
		});
		dtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Disabled first so repeated taps cannot start parallel requests; a failed request
				// or the end of the countdown enables it again.
				dtime.setEnabled(false);
				// Sends to the new account when the intent carried one, else to the stored
				// account.
				getCode(newAccount == null ? mAccounts : newAccount);
			}
		});
		rr_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountVerificationActivity.this.finish();
			}
		});

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		yanzheng = (EditText) findViewById(R.id.et_number);
		yzsure = (LinearLayout) findViewById(R.id.verification_sure);
		dtime = (LinearLayout) findViewById(R.id.tv_vertime);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		time_text = (TextView) findViewById(R.id.time_text);
		tv_loginlock = (TextView) findViewById(R.id.tv_loginlock);
		// The default text uses the stored account. For any caller other than "SetActivity", the
		// next line replaces it with the new account.
		tv_loginlock.setText("向手机号码(" + getStringMobile(mAccounts) + ")发送一条验证信息");

		if (!"SetActivity".equals(activityname))
			tv_loginlock.setText("已向您的新账号" + getStringMobile(newAccount)
					+ "发送了一条验证信息");

		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("更换账号验证");
	}

	/**
	 * 隐藏号码一部分
	 *
	 * @param accounts
	 */
	public String getStringMobile(String accounts) {

		// Keeps the first and last three characters with five asterisks between, e.g.
		// "13812345678" gives "138" + "*****" + "678". Input shorter than three characters throws
		// StringIndexOutOfBoundsException, and null throws NullPointerException.
		String a_mobile = accounts.substring(0, 3);
		String c_mobile = accounts.substring(accounts.length() - 3,
				accounts.length());
		String d_mobile = "*****";
		return a_mobile + d_mobile + c_mobile;
	}

	/**
	 * 获取验证码
	 *
	 * @param mAccounts
	 */
	private void getCode(String mAccounts) {
		GetCodeAsynTask getCodeAsynTask = new GetCodeAsynTask();
		getCodeAsynTask.execute(mAccounts);
	}

	class GetCodeAsynTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			SoapObject request = null;
			String s = null;
			try {
				// The four positional arguments are the service group, the method name, a
				// "key=value" parameter string carrying the account, and the requested response
				// format.
				request = new SoapObject("http://agent.service.example/", "execute");
				request.addProperty("arg0", "TxyCommon");
				request.addProperty("arg1", "getMessageService");
				request.addProperty("arg2", "operatorId=" + params[0]);
				request.addProperty("arg3", "json");
				LogUtils.i("TAG", "验证码：" + request.toString());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER10);
				envelope.bodyOut = request;
				// The SOAP header is built from the same account that receives the code.
				Element[] header = SoapHeader.getElement(params[0]);
				envelope.headerOut = header;
				HttpTransportSE localHttpTransportSE = new HttpTransportSE(
						Constants.endPoint2);
				localHttpTransportSE.call(null, envelope);
				// An IOException or XmlPullParserException is caught and printed, leaving s null
				// so onPostExecute sees the failure.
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
			JSONObject rootObject = null;

			// On a failed call the user is told to retry and the resend button is usable again;
			// the countdown never starts.
			if (result == null) {
				ToastAlone.showToast(
						AccountVerificationActivity.this,
						"验证码发送失败，请重新获取！", 0);
				dtime.setEnabled(true);
			} else {
				try {
					rootObject = new JSONObject(result);
					// Expects {"getVcode":[{"VCODE":...}]} and reads only the first array element.
					JSONArray jsonArray = rootObject.getJSONArray("getVcode");
					JSONObject rootObject2 = (JSONObject) jsonArray.get(0);
					code = rootObject2.getString("VCODE");
					Message message = Message.obtain();
					message.what = 1000;
					// The countdown starts only after the code has been stored.
					handler.sendMessage(message);
				} catch (JSONException e) {
					// On malformed JSON the button is re-enabled and code keeps its previous
					// value.
					e.printStackTrace();
					dtime.setEnabled(true);
				}
			}

		}
	}

	/**
	 * 修改账号
	 */

	private void getModifyNumber() {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(modifyLisener,
				AccountVerificationActivity.this, true, false);
		jsonAsynTask.setArg0("TxyCommon");
		jsonAsynTask.setArg1("modifyAccountService");
		HashMap<String, String> hashMap = new HashMap<String, String>();

		// Both ids come from the intent extras read in initData.
		hashMap.put("oldOperatorId", oldAccount);
		hashMap.put("newOperatorId", newAccount);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	WebServiceListenerXml modifyLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			// A null result ends here with no message to the user.
			if (result != null) {
				JSONObject rootObject = null;
				try {
					rootObject = new JSONObject(result);
					String status = rootObject.getString("returnCode");
					// Only return code "000" is handled; any other code returns without feedback.
					if ("000".equals(status)) {
						JSONArray jsonArray = rootObject
								.getJSONArray("insertOfuser");
						JSONObject rootObject2 = (JSONObject) jsonArray.get(0);
						String coln = rootObject2.getString("COLNUM");
						// The update counts as successful only when the server reports COLNUM "1";
						// other values show the failure toast.
						if ("1".equals(coln)) {
							ToastAlone.showToast(
									AccountVerificationActivity.this,
									"更改账号成功！", 0);
							// Tells receivers of "com.android.recive" that the user is logging
							// out.
							Intent intentCancellation = new Intent(
									"com.android.recive");
							intentCancellation.putExtra("logout",
									"logout");
							sendBroadcast(intentCancellation);
							MainActivity.cancleAlarmManager();
							//断开长链接
							Intent intent = new Intent("com.beatheat");
							intent.putExtra("type", "shut");
							sendBroadcast(intent);
							//状态改变
							Constants.logout = true;
							Constants.isLogin = false;
							//清空本地数据库数据
							DBManager dBgrade = DBManager.getDbInstance(
									getApplicationContext(), "GRADE");
							DBManager dBchild = DBManager.getDbInstance(
									getApplicationContext(), "CHILD");
							dBgrade.execSQL("delete   from   GRADE");
							dBchild.execSQL("delete  from   CHILD");
							dBchild.close();
							//清空本地保存的信息
							clearInfo();
							Intent service2 = new Intent(
									AccountVerificationActivity.this,
									KeepService.class);
							Intent service3 = new Intent(
									AccountVerificationActivity.this,
									ChatService.class);
							stopService(service3);
							stopService(service2);
							// Closes the XMPP connection on a separate thread, off the UI thread.
							new Thread(){
								@Override
								public void run() {
									XmppConnection.closeConnection();
								}
							}.start();
							// Finishes every activity held in tempAcivty so none of them outlives
							// the old session.
							for (int i = 0; i < ProjectApplication.tempAcivty
									.size(); i++) {
								ProjectApplication.tempAcivty.get(i).finish();
							}
							// Other screens listening for this action can close themselves.
							Intent broadintent = new Intent(
									"android.intent.action.close");
							sendBroadcast(broadintent);
							Intent intent2 = new Intent(
									AccountVerificationActivity.this,
									LoginActivity.class);
							// The user must log in again with the new account.
							startActivity(intent2);
							finish();
							
							
						} else {
							ToastAlone.showToast(
									AccountVerificationActivity.this,
									"更改账号失败！", 0);
						}
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

		}
	};
	private void shut() {
		// AlarmManager.cancel removes alarms whose intent matches by Intent.filterEquals, so this
		// intent must target the same receiver class as the one that was scheduled.
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pi = PendingIntent
				.getBroadcast(AccountVerificationActivity.this, 0, new Intent(
						AccountVerificationActivity.this,
						PacketWriterBroast.class), 0x10000000);
		am.cancel(pi);
	}

	/**
	 * 清空本地保存的信息
	 */
	private void clearInfo() {
		shut();
		// Set here as well as in the success handler, so clearInfo leaves the logged-out state on
		// its own.
		Constants.isLogin = false;
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "nikeName", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "photopath", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "type", "");
		PrefsUtils
				.writePrefs(AccountVerificationActivity.this, "company_name", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "role_name", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "name", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "ORG_IDS", "");
		// Blanking mAccounts removes the stored account that onCreate reads.
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "mAccounts", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "nikeName", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "RoleMenu", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "TENANT_ID", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "ORG_NAMES", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "teachername", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "SNUMBER", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "CHILDORG", "");
		// Unlike the other keys, LOGOUT is set to "true" rather than blanked, recording the logout
		// for later reads.
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "LOGOUT", "true");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "SCHOOLID", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "MOBILE", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "msg_sound", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "msg_vid",
				"");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "ISAD", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "CUID", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "PTITLE", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "insert", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "sendnum", "");
		PrefsUtils
				.writePrefs(AccountVerificationActivity.this, "noButtons", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "noQunliao", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "noParents", "");
		PrefsUtils.writePrefs(AccountVerificationActivity.this, "tec_video_menu_power", "");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps the shared activity list from holding a destroyed screen.
		ProjectApplication.activitys.remove(this);
	}
}
