/*
 * Settings screen that loads stored preferences into on/off switches for do-not-disturb, message
 * sound and vibration, writes each change back to prefs, and offers sound choice, an about page,
 * account switching and logout. onCreate calls initView, which reads the stored account, registers
 * a receiver for the "android.intent.action.close" broadcast, wires every listener and starts
 * QueryAsynTask. onRestart runs that query again, so the lock row follows the server's
 * device-protection state. The lock row gets its click target only after a query response parses.
 * Logout in alertDialog clears broadcasts, alarms, database tables, prefs, services and the XMPP
 * connection, then opens the login screen.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.service.ChatService;
import com.example.tongxinyuan.service.KeepService;
import com.example.tongxinyuan.service.PacketWriterBroast;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.xmpp.XmppConnection;
import com.example.tongxinyuan.xmpp.XmppService;
import com.minovan.txy.activity.AccountVerificationActivity;
import com.minovan.txy.activity.CloseLockActivity;
import com.minovan.txy.activity.OpenLockAcivity;
import com.minovan.txy.utils.ToastAlone;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/***
 * 设置界面
 *
 */
public class SetActivity extends Activity {
	/**
	 * Log tag, used when logout finishes.
	 */
	private static final String TAG = SetActivity.class.getSimpleName();

	private CheckBox cb_msg_nodis, cb_sound, cb_vid;
	private TextView tv_edit, tv_sound_name;
	private RelativeLayout rr_sound_type;
	private CustomProgressDialog progressDialog;
	private RelativeLayout rr_lock, rr_switch;
	/**
	 * Verification code parsed from a server reply and passed to AccountVerificationActivity as
	 * the "code" extra.
	 */
	private String code;
	private TextView lockstatename;
	/**
	 * Account id read from prefs in initView; sent as operatorId in the SOAP request and passed on
	 * to CloseLockActivity.
	 */
	private String mAccounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added to the shared activity list before setup; onDestroy removes it again.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set);
		initView();
	}

	@Override
	protected void onRestart() {
		// Queries lock state again when the user comes back, for example from OpenLockAcivity or
		// CloseLockActivity, using the mAccounts value read at creation.
		QueryAsynTask resetAsynTask = new QueryAsynTask();
		resetAsynTask.execute(mAccounts);
		super.onRestart();
	}

	/***
	 * 初始化视图控件
	 */
	public void initView() {
		mAccounts = PrefsUtils.readPrefs(SetActivity.this, "mAccounts");
		// The receiver finishes this screen when the close action arrives, and logout sends that
		// same action; onDestroy unregisters it, so each registration here pairs with one
		// onDestroy.
		IntentFilter closeBroastCast = new IntentFilter("android.intent.action.close");
		this.registerReceiver(closeBroastCastReceiver, closeBroastCast);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.rr_title_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SetActivity.this.finish();
			}

		});
		rr_sound_type = (RelativeLayout) findViewById(R.id.rr_sound_type);
		rr_lock = (RelativeLayout) findViewById(R.id.rr_lock);
		tv_sound_name = (TextView) findViewById(R.id.tv_sound_name);
		String sound = PrefsUtils.readPrefs(SetActivity.this, "msg_sound");
		String vid = PrefsUtils.readPrefs(SetActivity.this, "msg_vid");
		String nodis = PrefsUtils.readPrefs(SetActivity.this, "nodis");
		cb_msg_nodis = (CheckBox) findViewById(R.id.cb_msg_nodis);
		lockstatename = (TextView) findViewById(R.id.tv_lock_name);
		// A stored "2" means do-not-disturb is on; an empty or any other value shows it off. The
		// listener is attached further down, so setChecked(true) here sends no vCard update.
		if ("".equals(nodis)) {
			cb_msg_nodis.setBackgroundDrawable(getResources().getDrawable(R.drawable.close));
		} else if ("2".equals(nodis)) {
			cb_msg_nodis.setChecked(true);
			cb_msg_nodis.setBackgroundDrawable(getResources().getDrawable(R.drawable.open));
		} else {
			cb_msg_nodis.setBackgroundDrawable(getResources().getDrawable(R.drawable.close));
		}
		cb_sound = (CheckBox) findViewById(R.id.cb_msg_sound);
		// Sound defaults to on: an empty value (never saved) or "true" checks the box; anything
		// else, such as "false", unchecks it and hides the sound-type row.
		if (!"".equals(sound) && !"true".equals(sound)) {
			cb_sound.setChecked(false);
			rr_sound_type.setVisibility(View.GONE);
		} else {
			cb_sound.setChecked(true);
			rr_sound_type.setVisibility(View.VISIBLE);
		}
		String soundname = PrefsUtils.readPrefs(SetActivity.this, "soundname");
		// Only "0" selects the system-sound label; an empty value or "1" shows the theme-sound
		// label.
		if ("0".equals(soundname)) {
			tv_sound_name.setText("系统声音");
		} else {
			tv_sound_name.setText("主题音");
		}
		// Paints the switch to match the state set above, because the change listener is not
		// attached yet and so won't do it.
		setSound();
		rr_sound_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertSoundDialog();
			}
		});
		// Stores the state as the text "true" or "false", which the string check in initView reads
		// back.
		cb_sound.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rr_sound_type.setVisibility(View.VISIBLE);
				} else {
					rr_sound_type.setVisibility(View.GONE);
				}
				setSound();
				PrefsUtils.writePrefs(SetActivity.this, "msg_sound", String.valueOf(isChecked));
			}
		});
		cb_vid = (CheckBox) findViewById(R.id.cb_msg_vib);
		// Same default-on rule as sound: empty or "true" checks the box.
		if (!"".equals(vid) && !"true".equals(vid)) {
			cb_vid.setChecked(false);
		} else {
			cb_vid.setChecked(true);
		}
		setVid();
		cb_vid.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setVid();
				PrefsUtils.writePrefs(SetActivity.this, "msg_vid", String.valueOf(isChecked));
			}
		});
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog();
			}
		});
		RelativeLayout rr_about = (RelativeLayout) findViewById(R.id.rr_about);
		rr_about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		// Do-not-disturb is pushed to the XMPP vCard first ("2" for on, "1" for off); the pref and
		// background change only when setVCard returns true. Turning it off saves an empty pref,
		// which initView reads as off.
		cb_msg_nodis.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				XMPPConnection connection = XmppConnection.getConnection();
				if (isChecked) {
					if (XmppService.setVCard(connection,"2")) {
						PrefsUtils.writePrefs(SetActivity.this, "nodis", "2");
						cb_msg_nodis.setBackgroundDrawable(getResources().getDrawable(R.drawable.open));
					}
				} else {
					if (XmppService.setVCard(connection,"1")) {
						cb_msg_nodis.setBackgroundDrawable(getResources().getDrawable(R.drawable.close));
						PrefsUtils.writePrefs(SetActivity.this, "nodis", "");
					}
				}
			}
		});
		rr_switch = (RelativeLayout) findViewById(R.id.rr_switchaccount);
		// Opens account verification directly, tagged with this screen's name so the target knows
		// its caller.
		rr_switch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetActivity.this, AccountVerificationActivity.class);
				intent.putExtra("activityname", "SetActivity");
				startActivity(intent);

			}
		});
		PrefsUtils.readPrefs(SetActivity.this, "type");
		QueryAsynTask resetAsynTask = new QueryAsynTask();
		resetAsynTask.execute(mAccounts);
	}

	/**
	 * Bottom-anchored dialog that reuses the dialog_add_icon layout; two of its rows are
	 * relabelled as the sound choices and write "1" or "0" to soundname, the values initView
	 * reads.
	 */
	private void alertSoundDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(SetActivity.this).create();
		// The dialog is shown first so its window exists before its content is replaced with the
		// custom view.
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		View view = View.inflate(SetActivity.this, R.layout.dialog_add_icon, null);
		window.setContentView(view);
		TextView tv_select_picture = (TextView) view.findViewById(R.id.tv_select_picture);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		tv_select_picture.setText("主题音");
		tv_photo.setText("系统声音");
		tv_select_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_sound_name.setText("主题音");
				PrefsUtils.writePrefs(SetActivity.this, "soundname", "1");
				dlg.dismiss();
			}
		});
		tv_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_sound_name.setText("系统声音");
				PrefsUtils.writePrefs(SetActivity.this, "soundname", "0");
				dlg.dismiss();

			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/***
	 * 弹出是否退出的对话框
	 */
	private void alertDialog() {
		// Logout confirmation; confirming clears all session state, and cancelling only dismisses.
		final AlertDialog dlg = new AlertDialog.Builder(SetActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		View view = View.inflate(SetActivity.this, R.layout.exit_dialog2, null);
		TextView tv_exit = (TextView) view.findViewById(R.id.tv_exit);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Broadcasts a logout notice, cancels MainActivity's alarm, then sends "shut" on
				// the heartbeat action before local state is cleared.
				Intent intentLogout = new Intent("com.android.recive");
				intentLogout.putExtra("logout", "logout");
				sendBroadcast(intentLogout);

				MainActivity.cancleAlarmManager();

				Intent intent1 = new Intent("com.beatheat");
				intent1.putExtra("type", "shut");
				sendBroadcast(intent1);

				// Static flags in Constants that other screens check for session state.
				Constants.logout = true;
				Constants.isLogin = false;
				DBManager dBgrade = DBManager.getDbInstance(getApplicationContext(),
						"GRADE");
				DBManager dBchild = DBManager.getDbInstance(getApplicationContext(),
						"CHILD");

				// Deletes every row from GRADE and CHILD so the next account starts with empty
				// cached tables.
				dBgrade.execSQL("delete   from   GRADE");
				dBchild.execSQL("delete  from   CHILD");
				dBchild.close();
				// clearInfo also cancels the PacketWriterBroast alarm and resets the stored
				// account.
				clearInfo();

				Intent service1 = new Intent(SetActivity.this, KeepService.class);
				Intent service = new Intent(SetActivity.this, ChatService.class);
				stopService(service);
				stopService(service1);
				// Closes the XMPP connection on its own thread so the UI thread doesn't wait for
				// it.
				new Thread() {
					@Override
					public void run() {
						XmppConnection.closeConnection();
					}
				}.start();
				// Finishes every activity tracked in the temporary list before the close
				// broadcast.
				for (int i = 0; i < ProjectApplication.tempAcivty.size(); i++) {
					ProjectApplication.tempAcivty.get(i).finish();
				}
				// Reaches every registered close receiver, this screen's own among them, so open
				// screens finish.
				Intent intentFinishMain = new Intent("android.intent.action.close");
				sendBroadcast(intentFinishMain);

				Intent intentLogin = new Intent(SetActivity.this, LoginActivity.class);
				startActivity(intentLogin);
				LogUtils.e(TAG, "logout");
				dlg.dismiss();
				SetActivity.this.finish();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// The custom view is set as the window content after its listeners are attached.
		window.setContentView(view);
	}

	/**
	 * Finishes this screen on the close broadcast, whether it came from this screen's logout or
	 * from elsewhere.
	 */
	BroadcastReceiver closeBroastCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			SetActivity.this.finish();
		}
	};

	/**
	 * Cancels the PacketWriterBroast alarm. AlarmManager.cancel removes alarms whose PendingIntent
	 * matches this one by intent equality: request code 0 and the same receiver component.
	 */
	private void shut() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(
				this, PacketWriterBroast.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}

	/***
	 * 清除登陆信息
	 */
	private void clearInfo() {
		// Resets the login-related prefs to empty and sets LOGOUT to "true". Clearing msg_sound
		// and msg_vid means initView will show both switches on again.
		shut();
		Constants.isLogin = false;
		PrefsUtils.writePrefs(SetActivity.this, "nikeName", "");
		PrefsUtils.writePrefs(SetActivity.this, "photopath", "");
		PrefsUtils.writePrefs(SetActivity.this, "type", "");
		PrefsUtils.writePrefs(SetActivity.this, "company_name", "");
		PrefsUtils.writePrefs(SetActivity.this, "role_name", "");
		PrefsUtils.writePrefs(SetActivity.this, "name", "");
		PrefsUtils.writePrefs(SetActivity.this, "ORG_IDS", "");
		PrefsUtils.writePrefs(SetActivity.this, "mAccounts", "");
		PrefsUtils.writePrefs(SetActivity.this, "nikeName", "");
		PrefsUtils.writePrefs(SetActivity.this, "RoleMenu", "");
		PrefsUtils.writePrefs(SetActivity.this, "TENANT_ID", "");
		PrefsUtils.writePrefs(SetActivity.this, "ORG_NAMES", "");
		PrefsUtils.writePrefs(SetActivity.this, "teachername", "");
		PrefsUtils.writePrefs(SetActivity.this, "SNUMBER", "");
		PrefsUtils.writePrefs(SetActivity.this, "CHILDORG", "");
		PrefsUtils.writePrefs(SetActivity.this, "LOGOUT", "true");
		PrefsUtils.writePrefs(SetActivity.this, "SCHOOLID", "");
		PrefsUtils.writePrefs(SetActivity.this, "MOBILE", "");
		PrefsUtils.writePrefs(SetActivity.this, "msg_sound", "");
		PrefsUtils.writePrefs(SetActivity.this, "msg_vid", "");
		PrefsUtils.writePrefs(SetActivity.this, "ISAD", "");
		PrefsUtils.writePrefs(SetActivity.this, "CUID", "");
		PrefsUtils.writePrefs(SetActivity.this, "PTITLE", "");
		PrefsUtils.writePrefs(SetActivity.this, "insert", "");
		PrefsUtils.writePrefs(SetActivity.this, "sendnum", "");
		PrefsUtils.writePrefs(SetActivity.this, "noButtons", "");
		PrefsUtils.writePrefs(SetActivity.this, "noQunliao", "");
		PrefsUtils.writePrefs(SetActivity.this, "noParents", "");
	}

	/**
	 * Sets the switch background to the open or closed drawable from its checked state; called
	 * once at setup and again on each toggle.
	 */
	public void setSound() {
		if (cb_sound.isChecked()) {
			cb_sound.setBackgroundDrawable(getResources().getDrawable(R.drawable.open));
		} else {
			cb_sound.setBackgroundDrawable(getResources().getDrawable(R.drawable.close));
		}
	}

	/**
	 * Same drawable rule as setSound, applied to the vibration switch.
	 */
	public void setVid() {
		if (cb_vid.isChecked()) {
			cb_vid.setBackgroundDrawable(getResources().getDrawable(R.drawable.open));
		} else {
			cb_vid.setBackgroundDrawable(getResources().getDrawable(R.drawable.close));
		}

	}

	private void makeDir() {
		String path = Constants.temp_path;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		File file2 = new File(path, "1.txt");
		try {
			file2.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from both shared lists and unregisters the close receiver registered
		// in initView.
		ProjectApplication.tempAcivty.remove(this);
		ProjectApplication.activitys.remove(this);
		SetActivity.this.unregisterReceiver(closeBroastCastReceiver);
		ProjectApplication.activitys.remove(this);
		super.onDestroy();
	}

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
			String s = null;
			try {
				SoapObject request = new SoapObject("http://agent.service.emss.zk.com/", "execute");
				request.addProperty("arg0", "TxyCommon");
				request.addProperty("arg1", "getMessageService");
				request.addProperty("arg2", "operatorId=" + params[0]);
				request.addProperty("arg3", "json");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				envelope.bodyOut = request;
				Element[] heard = SoapHeader.getElement(params[0]);
				envelope.headerOut = heard;
				HttpTransportSE ht = new HttpTransportSE(Constants.endPoint1);
				ht.call(null, envelope);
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
			if (result == null) {
				ToastAlone.showToast(SetActivity.this, "请检查网络设备！", Toast.LENGTH_SHORT);
			} else {
				try {
					JSONObject rootObject = new JSONObject(result);
					code = ((JSONObject) rootObject.getJSONArray("getVcode").get(
							0)).getString("VCODE");
					LogUtils.e("setActivityaaaaaaaaaa", code);
					progressDialog.dismiss();
					Intent intent = new Intent(SetActivity.this, AccountVerificationActivity.class);
					intent.putExtra("code", code);
					intent.putExtra("activityname", "SetActivity");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Asks the server whether a device IMEI is bound to the account, and so whether lock
	 * protection is on. doInBackground returns null on an IO or XML parse failure.
	 */
	class QueryAsynTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				SoapObject request = new SoapObject(
						"http://agent.service.emss.zk.com/", "execute");
				// Request fields: arg0 and arg1 name the service and method, arg2 carries
				// operatorId=<account>, and arg3 asks for a JSON reply.
				request.addProperty("arg0", "txyUserinfo");
				request.addProperty("arg1", "selectImeiOfDeviceService");
				request.addProperty("arg2", "operatorId=" + params[0]);
				request.addProperty("arg3", "json");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				// The SOAP header is built from the same account id as the request body.
				Element[] heard = SoapHeader.getElement(params[0]);
				envelope.headerOut = heard;
				HttpTransportSE ht = new HttpTransportSE(Constants.endPoint1);
				ht.call(null, envelope);
				// The string form of the response is parsed as JSON in onPostExecute.
				s = envelope.getResponse().toString();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the call failed; the user sees a toast and the lock row keeps
			// its previous label and click target.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "查询保护状态失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = null;
					jsonObject = new JSONObject(result);
					// Expects {"selectImeiOfDevice":[{"IMEI":...}]}. A missing key or an empty
					// array throws JSONException, which is caught and leaves the row unchanged. An
					// empty IMEI means protection is off; any other value means it is on.
					String imei = ((JSONObject) jsonObject.getJSONArray(
							"selectImeiOfDevice").get(0)).getString("IMEI");
					if ("".equals(imei)) {
						lockstatename.setText("未开启");
						// While protection is off, tapping the row opens the screen that turns it
						// on.
						rr_lock.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent();
								intent.setClass(SetActivity.this, OpenLockAcivity.class);
								startActivity(intent);
							}
						});
					} else {
						lockstatename.setText("已开启");
						// While protection is on, tapping the row opens CloseLockActivity with the
						// account id, and onRestart refreshes the state afterwards.
						rr_lock.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("mAccounts", mAccounts);
								intent.setClass(getApplicationContext(),
										CloseLockActivity.class);
								startActivity(intent);

							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}
}
