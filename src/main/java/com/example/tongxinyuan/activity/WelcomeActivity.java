/*
 * Splash screen that asks a web service for the latest app version and then either offers an
 * update or moves on to the login or main screen. onCreate registers a close receiver and calls
 * startUpdate, which sends device details asynchronously. Its callback compares the first returned
 * VERSION_ID with the installed versionCode and shows the update dialog if they differ; otherwise
 * it calls goLoginActivity. goLoginActivity posts a delayed message to mHandler, which starts the
 * next activity. If the user chooses to update, ApkDownloader reports progress through this
 * class's listener methods into the static progress dialog, and a finished download opens the
 * package installer.
 */
package com.example.tongxinyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.download.ApkDownloader;
import com.example.tongxinyuan.download.AsyncDownLoadManager;
import com.example.tongxinyuan.download.WebResource;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.DeviceUtils;
import com.example.tongxinyuan.util.KeyUtil;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.StringUtilsTxy;
import com.google.gson.Gson;
import com.minovan.txy.bean.LatestVersion;
import com.minovan.txy.bean.UpdateRes;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 启动主界面
 * 
 */
public class WelcomeActivity extends Activity implements AsyncDownLoadManager.OnDownLoadListener {
	protected static final String TAG = "WelcomeActivity";
	/**
	 * Set in onCreate, so other classes can reach the running welcome screen through this static
	 * field.
	 */
	public static WelcomeActivity instance = null;
	// 版本更新进度条
	public static ProgressDialog updateDialog;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 1006 is posted by goLoginActivity only when an account and password are saved and
			// the network is up; the saved LOGOUT flag then decides between the main screen and
			// login.
			if (msg.what == 1006) {
				String LOGOUT = PrefsUtils.readPrefs(
						WelcomeActivity.this.getApplicationContext(), "LOGOUT");
				if ("false".equals(LOGOUT)) {
					Intent intent = new Intent(WelcomeActivity.this,
							MainActivity.class);
					WelcomeActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(WelcomeActivity.this,
							LoginActivity.class);
					WelcomeActivity.this.startActivity(intent);
					finish();
				}
			}
			// 1005 is posted when no network is found at startup or when no saved account or
			// password exists.
			if(msg.what == 1005){//直接进到登陆界面
				Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
				WelcomeActivity.this.startActivity(intent);
			}
		}
	};

	private String getVersionCode() throws PackageManager.NameNotFoundException {
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
		return pi.versionCode + "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the application-wide activity list; onDestroy removes it, so the two
		// calls must stay paired.
		ProjectApplication.activitys.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		this.setContentView(R.layout.welcome);
		instance = WelcomeActivity.this;
		//添加广播,收到后finish
		IntentFilter closeBroastCast = new IntentFilter("android.intent.action.close");
		// Any broadcast with the action "android.intent.action.close" finishes this screen; the
		// receiver is unregistered in onDestroy.
		registerReceiver(closeBroastCastReceiver, closeBroastCast);
		startUpdate();
	}

	@Override
	protected void onDestroy() {
		ProjectApplication.activitys.remove(this);
		unregisterReceiver(closeBroastCastReceiver);
		super.onDestroy();
	}

	BroadcastReceiver closeBroastCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
		
	};

	/**
	 * 开始更新
	 */
	private void startUpdate() {
		if (NetworkUtils.checkNet(this)) {
			JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
					new WebServiceListenerXml() {

						@Override
						public void onComplete(String result) {
							// A null result skips parsing and falls through to goLoginActivity
							// below.
							if (result != null) {
								try {
									UpdateRes res = new Gson().fromJson(result,
											UpdateRes.class);
									String returnCode = res.getReturnCode();
									// Only return code "000" is treated as success. Any other code
									// shows a failure toast, but startup still continues to
									// goLoginActivity.
									if (returnCode.trim().equals("000")) {
										List<LatestVersion> selectLastVersion = res
												.getSelectLastVersion();
										if (selectLastVersion != null
												&& !selectLastVersion.isEmpty()) {
											LatestVersion latestVersion = selectLastVersion
													.get(0);
											// This is a string equality test, not an ordering, so
											// any mismatch offers the update. For example, server
											// "12" and installed versionCode 12 give
											// "12".equals("12") and no dialog. getVersionCode can
											// throw NameNotFoundException, which the catch below
											// absorbs before falling through to goLoginActivity.
											if (!latestVersion.getVERSION_ID()
													.trim()
													.equals(getVersionCode())) {
												// 弹出版本更新提示框
												showUpdateDialog(
														getVersionCode(),
														latestVersion
																.getVERSION_ID(),
														latestVersion
																.getFILE_PATH(),
														latestVersion
																.getREMARK());
												// Returning here skips goLoginActivity, because the
												// update dialog's buttons now decide where
												// navigation goes.
												return;
											}
										}
									} else {
										Toast.makeText(
												getApplicationContext(),
												"版本更新失败", 0).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							goLoginActivity();

						}
					}, getApplicationContext(), false, false);
			// These two values select the remote service and method that the async task calls; the
			// map below supplies its parameters.
			jsonAsynTask.setArg0("TxyVersion");
			jsonAsynTask.setArg1("selectLastVersionService");
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("cuid", KeyUtil.getTableID() + "");
			hashMap.put("pwidth", DeviceUtils.getWidth(this));
			hashMap.put("pheight", DeviceUtils.getHeight(this));
			hashMap.put("pbrand", DeviceUtils.getBrand());
			hashMap.put("pmodel", DeviceUtils.getModel());
			hashMap.put("imei", DeviceUtils.getImei(this));
			hashMap.put("version", DeviceUtils.getOsVersion());
			hashMap.put("mac", DeviceUtils.getMacAddress(this));
			hashMap.put("imsi", DeviceUtils.getImsi(this));
			hashMap.put("resource", "android");
			jsonAsynTask.setParams(hashMap);
			jsonAsynTask.execute();
		} else {
			// With no network the version check is skipped and login opens after 1.5 seconds.
			mHandler.sendEmptyMessageDelayed(1005, 1500);
		}
	}

	/**
	 * 弹出版本更新提示框
	 */
	private void showUpdateDialog(String oldVersion, String version,
			final String url, String vesionInfo) {
		AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
		updateDialog.setIcon(android.R.drawable.ic_dialog_info);// 设置对话框的图标
		updateDialog.setTitle("温馨提示");// 标题
		// The dialog cannot be dismissed with back, so navigation continues only through one of
		// its two buttons.
		updateDialog.setCancelable(false);
		updateDialog.setMessage("新版本说明： \r\n" + vesionInfo);
		updateDialog.setPositiveButton("更新",// 确定按键
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startLoad(url);

						dialog.dismiss();
					}
				});
		updateDialog.setNegativeButton("暂不更新",// 取消按键
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {// 响应事件
						goLoginActivity();
						dialog.dismiss();
					}
				});
		updateDialog.create().show();
	}

	/**
	 * 开始下载
	 */
	private void startLoad(String apkurl) {

		// Replaces the static field, so later progress and finish callbacks update this new
		// dialog.
		updateDialog = new ProgressDialog(this);
		updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updateDialog.setMax(100);
		updateDialog.setIcon(android.R.drawable.ic_dialog_info);
		updateDialog.setTitle("温馨提示");
		updateDialog.setCancelable(false);
		updateDialog.setMax(100);
		updateDialog.setButton("取消",// 取消按键
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {// 响应事件
						// Cancelling moves on to login and dismisses the dialog; onFinshDownLoad
						// then sees it is no longer showing and skips the install.
						goLoginActivity();
						updateDialog.dismiss();
					}
				});
		updateDialog.show();
		ApkDownloader downloader = new ApkDownloader(this,
				apkurl, R.drawable.ic_launcher, "童心园", "2");
		downloader.downLoadApp(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case RESULT_OK: // 正常情况
			break;
		case RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	/**
	 * 页面跳转
	 */
	public void goLoginActivity() {
		String email = PrefsUtils.readPrefs(this, "mAccounts");
		String password = PrefsUtils.readPrefs(this, "password");
		// If either saved credential is missing, message 1005 opens login after 2 seconds.
		// Otherwise a working network posts 1006 after 2 seconds, and no network only shows a
		// toast and posts no message.
		if (StringUtilsTxy.isNull(email) || StringUtilsTxy.isNull(password)) {
			mHandler.sendEmptyMessageDelayed(1005, 2000);
		} else {
			// 判断网络
			if (NetworkUtils.checkNet(this)) {
				Message msg = Message.obtain();
				msg.what = 1006;
				mHandler.sendMessageDelayed(msg, 2000);
			} else {
				Toast.makeText(WelcomeActivity.this, "网络不好,请设置您的网络!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 自动安装更新后的APK
	 */
	public void installApk(String fileName) {
		// Asks the system to open the file at the given path as an Android package, which starts
		// the installer.
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		this.startActivity(install);
	}

	@Override
	public void onUpdataDownLoadProgross(WebResource webResource, int progross) {
		// The dialog's maximum is 100, so the value is used directly as a percentage; for example,
		// 37 shows "已下载37 %" and fills the bar to 37.
		updateDialog.setMessage("已下载" + progross + " %");
		updateDialog.setProgress(progross);
	}

	@Override
	public void onFinshDownLoad(WebResource webResource) {
		if (!updateDialog.isShowing()) return; // 下载时已取消
		// The path is built by plain concatenation, so filePath must already end with a separator.
		File appFile = new File(webResource.filePath + webResource.fileName);
		openFile(appFile);
		updateDialog.dismiss();
	}

	@Override
	public void onError(String error) {
	}

	/**
	 * 打开安装APP的界面
	 */
	private void openFile(File f) {
		Intent intent = new Intent();
		// The installer is launched with a new-task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}

	/**
	 * 获取文件MIME类型
	 */
	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}
}
