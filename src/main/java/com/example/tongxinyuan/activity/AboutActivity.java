/*
 * Shows the app's about screen: a version label plus rows that open help, a feature page, the user
 * agreement, the market listing for rating, and an update check. The update check sends device
 * details through JsonAsynTaskXml, parses the JSON reply with Gson, and offers a dialog when the
 * first listed version differs from the installed versionCode. Accepting starts ApkDownloader on a
 * new thread with this activity as its listener. Progress callbacks drive the shared static
 * ProgressDialog, and the finish callback opens the saved file with a MIME type picked from its
 * extension.
 */
package com.example.tongxinyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.download.ApkDownloader;
import com.example.tongxinyuan.download.AsyncDownLoadManager;
import com.example.tongxinyuan.download.WebResource;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.DeviceUtils;
import com.example.tongxinyuan.util.KeyUtil;
import com.google.gson.Gson;
import com.minovan.txy.activity.WebViewActivity;
import com.minovan.txy.bean.LatestVersion;
import com.minovan.txy.bean.UpdateRes;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnDownLoadListener so ApkDownloader can report progress and completion back to this
 * screen's dialog.
 */
public class AboutActivity extends Activity implements View.OnClickListener, AsyncDownLoadManager.OnDownLoadListener{

	private RelativeLayout rr_help;
	private RelativeLayout rr_update;
	private RelativeLayout rr_score;
	private RelativeLayout rr_introduction;
	private RelativeLayout tab_back_button;
	private TextView privates;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy; dropping either one leaves the shared list out of
		// step with this screen's lifecycle.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_about);
		initView();
		initLisener();
	
		
	}
	
	
	/**
	 * Reads versionName only for display; if the package lookup fails it returns an empty string,
	 * so the label becomes "童心园 版本".
	 */
	private String getAppVersion() {
		PackageManager pm = getPackageManager();
		PackageInfo packinfo;
		String version = "";
		try {
			packinfo = pm.getPackageInfo(getPackageName(), 0);
			version = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}


	private void initView() {
		rr_help = (RelativeLayout) findViewById(R.id.rr_help);
		rr_introduction = (RelativeLayout) findViewById(R.id.rr_introduction);
		rr_score = (RelativeLayout) findViewById(R.id.rr_score);
		rr_update = (RelativeLayout) findViewById(R.id.rr_update);
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		privates = (TextView) findViewById(R.id.privates);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("童心园 "+getAppVersion()+"版本");
		rr_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				// The help row is wired here with its own listener rather than through onClick,
				// passing the help URL and a caller tag as extras.
				Intent intent = new Intent(AboutActivity.this,WebViewActivity.class);
				intent.putExtra("url", Constants.helpurl);
				intent.putExtra("activity", "SetActivity");
				startActivity(intent);
			}
		});

		
	}

	private void initLisener() {
		
		
		rr_introduction.setOnClickListener(this);
		rr_update.setOnClickListener(this);
		tab_back_button.setOnClickListener(this);
		privates.setOnClickListener(this);
		rr_score.setOnClickListener(this);

		
	}
	/**
	 * 判断是否有对应Intent的应用存在。
	 *
	 * @param context
	 *            Context
	 * @param intent
	 *            Intent
	 * @return true, 有对应intent的应用; false, 否则。
	 */
	public static boolean isIntentAvailable(Context context, Intent intent){
		// MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT, which is
		// what startActivity resolves against, so checking first avoids ActivityNotFoundException
		// when no market app is installed.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			this.finish();
			break;
		case R.id.rr_score:
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			boolean flag = isIntentAvailable(this, it);
			if(!flag){
				Toast.makeText(getApplicationContext(), "手机上没有安装应用市场", Toast.LENGTH_SHORT).show();
			}else{
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
			break;
		case R.id.rr_introduction:
			  Intent intent = new Intent(this,FunctionActivity.class);
			  startActivity(intent);
			break;
		
		case R.id.rr_update: // 检查版本
			checkUpdate();
			break;
		case R.id.privates: //用户协议
			Intent tent = new Intent(this,AgreementActivity.class);
			startActivity(tent);
			break;
		
		default:
			break;
		}
	}




	/**
	 * 版本更新
	 */
	private void checkUpdate() {
		startUpdate(); // 启动更新
	}

	/**
	 * Fires an asynchronous request and returns at once; the listener handles a null reply
	 * (network failure), a non-"000" code (failure toast) and a "000" code (version comparison).
	 */
	private void startUpdate() {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String jsonString) {
						if (jsonString == null) {
							Toast.makeText(getApplicationContext(), "网络有问题 ，请检查网络！",
									Toast.LENGTH_SHORT).show();
						} else {
							
							try {
								Gson gson = new Gson();
								UpdateRes res = gson.fromJson(jsonString,
										UpdateRes.class);
								String returnCode = res.getReturnCode();
								// trim() tolerates padding around the code; a "000" reply whose
								// version list is null or empty shows nothing at all.
								if (returnCode.trim().equals("000")) {
									List<LatestVersion> versionList = res
											.getSelectLastVersion();
									if (versionList != null
											&& !versionList.isEmpty()) {
										LatestVersion latestVersion = versionList
												.get(0);
										// Compares as strings: server "12" against installed
										// versionCode 12 gives "12", equal, so the up-to-date
										// toast shows; any difference in either direction opens
										// the update dialog.
										if (latestVersion.getVERSION_ID()
												.trim()
												.equals(getVersionCode()) == false) {//不是最新版本
											String currentVersionCode = getVersionCode();
											String latestVersionCode = latestVersion
													.getVERSION_ID();
											String filepath = latestVersion
													.getFILE_PATH();
											String remark = latestVersion
													.getREMARK();
											showUpdateDialog(currentVersionCode,
													latestVersionCode, filepath,
													remark);
										} else {
											Toast.makeText(
													getApplicationContext(),
													"您的已是最新版本！",
													Toast.LENGTH_SHORT).show();
										}
									}

								} else {
									Toast.makeText(getApplicationContext(),
											"版本更新失败", Toast.LENGTH_SHORT)
											.show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}, getApplicationContext(), false, false);

		jsonAsynTask.setArg0("TxyVersion");
		jsonAsynTask.setArg1("selectLastVersionService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The + "" turns the ID into a String, since the parameter map holds only String values.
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
	}

	private void showUpdateDialog(String currentVersionCode,
			String latestVersionCode, final String url, String mark) {
		AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
		updateDialog.setIcon(android.R.drawable.ic_dialog_info);
		updateDialog.setTitle("温馨提示");
		// Not cancelable, so the back key cannot close it; the user must press one of the two
		// buttons.
		updateDialog.setCancelable(false);
		updateDialog.setMessage("新版本说明：" + " \r\n" + mark);
		updateDialog.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// url is final so the anonymous listener can capture it for the download.
				startLoad(url);
				dialog.dismiss();
			}
		});
		updateDialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		updateDialog.create().show();
	}
	
	@SuppressLint("NewApi")
	private void startLoad(final String url) {
		
		// Assigns the static field that the download callbacks, openFile and installApk all use,
		// so it must be set before the download thread starts.
		updateDialog = new ProgressDialog(this);
		updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置风格为长进度条
		updateDialog.setIcon(android.R.drawable.ic_dialog_info);
		updateDialog.setTitle("温馨提示");
		updateDialog.setCancelable(false);
		// A max of 100 lets the callback's percentage be passed straight to setProgress.
		updateDialog.setMax(100);
		
		// AlertDialog buttons dismiss the dialog after their listener runs, so this empty listener
		// still closes it; onFinshDownLoad then sees it hidden and skips opening the file.
		updateDialog.setButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
			}
		});
		updateDialog.show();
		// ApkDownloader is built and run on a new thread, with this activity passed in as the
		// listener for progress and finish callbacks.
		new Thread() {
			public void run() {
				ApkDownloader loader = new ApkDownloader(AboutActivity.this, url,
						R.drawable.ic_launcher, "童心园", "1");
				loader.downLoadApp(AboutActivity.this);
			}
		}.start();
	}

	private String getVersionCode() throws PackageManager.NameNotFoundException {
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
		// versionCode is an int, turned into a String so it can be compared with the server's
		// VERSION_ID text.
		return pi.versionCode + "";
	}

	/**
	 * Closes the shared progress dialog, then hands the file path to the package installer as an
	 * APK.
	 */
	public void installApk(String path) {
		updateDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Static and assigned only in startLoad; every method that dereferences it requires startLoad
	 * to have run first.
	 */
	public static ProgressDialog updateDialog;
	int currentProgress = 0;

	@Override
	public void onUpdataDownLoadProgross(WebResource resource, int progross) {
		// A callback with 42 sets the message to "已下载42%" and the bar to 42 of 100.
		updateDialog.setMessage("已下载"+progross+"%");
		updateDialog.setProgress(progross);

	}
	@Override
	public void onError(String arg0) {
		
	}
	@Override
	public void onFinshDownLoad(WebResource resource) {
		if (!updateDialog.isShowing()) return; // 下载时已取消
		// filePath is joined directly to fileName, so it must already end with a separator, e.g.
		// "/sdcard/txy/" + "a.apk".
		String savePath = resource.filePath + resource.fileName;
		File file = new File(savePath);
		openFile(file);
	}



	private void openFile(File f) {
		Intent intent = new Intent();
		// NEW_TASK lets the viewer start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		// The progress dialog is dismissed before the viewer launches, so it does not stay over
		// this screen.
		updateDialog.dismiss();
		startActivity(intent);
	}

	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		String end = fName
				.substring(fName.lastIndexOf(".") + 1, fName.length())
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
