/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it builds a
 * stack trace with app and device details, writes it to a log file when external storage is
 * mounted, uploads it together with device identifiers, then shuts the app down. init must run
 * first, because it stores the Context that every later step reads and keeps the earlier default
 * handler. uncaughtException calls handleException, which runs saveCrashInfo2File1 on a separate
 * thread; that method writes the file and calls uploadLog. After this the chat service is stopped,
 * the open activities are finished, a broadcast is sent and the process is killed.
 */
package com.minovan.txy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;

import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.service.ChatService;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.DeviceUtils;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

import org.apache.http.Header;

/**
 * @file
 * 
 * 
 * 1.保存此实例时将此实例的app信息保存到sd卡下 
 * 2.将异常log日志发送挂服务器上-将手机的全部信息发送到服务器，将异常log日志单独保存，传服务器上。
 * 
 */
public class CarshHandler implements UncaughtExceptionHandler {
	
	private static final String Tag = "CrashHandler";
	
	/**
	 * Created on the first getIntance call and returned by every later one.
	 */
	private static CarshHandler mCrashHandler ;
	
	/**
	 * Static and set only by init; every crash step reads it, so init must be called before any
	 * crash reaches this handler.
	 */
	private static Context context ;//用于访问手机的系统信息
	
	/**
	 * The handler installed before this one; it is called only when handleException returns false,
	 * which happens just for a null throwable.
	 */
	private UncaughtExceptionHandler mDefaultHandler;// 系统默认的
	
	public static CarshHandler getIntance(){
		if (mCrashHandler == null) {
			mCrashHandler = new CarshHandler();
		}
		return mCrashHandler ;
	}
	
	public void init(Context ctx){
		context = ctx ;
		// The old handler must be read before this one is installed; in the other order
		// mDefaultHandler would point at this object and the delegating branch would call itself.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException is the left operand, so saving and uploading always run before
		// mDefaultHandler is looked at; a non-null throwable makes it true, and a null one with no
		// earlier handler still takes this branch.
		if (handleException(ex) || mDefaultHandler == null) {
			Intent chatService = new Intent(context, ChatService.class);
			context.stopService(chatService);
			
			//释放资源啊                              
			for (int i = 0; i < ProjectApplication.activitys.size(); i++) {
				// Each activity kept in ProjectApplication.activitys is finished by index, from
				// first to last.
				ProjectApplication.activitys.get(i).finish();
			}
			
			// Sends a broadcast with action com.beatheat and the extra type=shut to any receivers
			// registered for it, before the process ends.
			Intent intent = new Intent("com.beatheat");
			intent.putExtra("type", "shut");
			context.sendBroadcast(intent);
			
			// handleException has waited for the upload, so the log is sent before the kill.
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			// Reached only for a null throwable when an earlier handler exists; the crash is
			// handed on to it unchanged.
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	
	private boolean handleException(final Throwable ex) {
		// A null throwable is neither saved nor uploaded, and the caller falls through to the
		// earlier handler if there is one.
		if (ex == null) {
			return false;
		}
		// Saved and uploaded on a thread of its own (the network is not allowed on the UI thread),
		// which is waited for, so the process is killed only after the upload ends.
		Thread save = new Thread() {
			@Override
			public void run() {
				saveCrashInfo2File1(ex); // 保存错误信息 saveCrashInfo2File1
			}
		};
		save.start();
		try {
			save.join();
		} catch (InterruptedException e) {
			// If the waiting thread is interrupted, the join ends early and the method still
			// returns true, so the kill can come before the upload finishes.
			e.printStackTrace();
		}
		return true;
	}

	
	/**
	 * @see 保存手机appliocation info 
	 * @param ex
	 * @return
	 */
	private String saveCrashInfo2File(Throwable ex) {
		// Builds a one-line summary in the form
		// message:versionName=...;versionCode=...;pwidth=...;pheight=...;pbrand=...;pmodel=...;version=...
		// and passes it to FileUtils.writeToLocal; no stack trace is included.
		PackageManager pm = context.getPackageManager();// 保证与安装的服务管理者进行交互，获取服务的应用的程序信息
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
			String versionName = "";
			String versionCode = "";
			if (pi != null) {
				// A missing versionName becomes the text null, and a null PackageInfo leaves both
				// version strings empty, so every key is still written.
				versionName = pi.versionName == null ? "null": pi.versionName;
				versionCode = pi.versionCode + "";
			}
			String time = DateUtil.getSMillon(System.currentTimeMillis()) + "";
			String filePath = Constants.filePath + "logs/";
			// The name is Constants.filePath, then logs/, then the time text, then .txt, so two
			// crashes that produce the same time text share one file.
			String fileName = filePath + time + ".txt";
			StringBuilder sb = new StringBuilder();

			sb.append(ex.getMessage());
			sb.append(":");
			sb.append("versionName=" + versionName);
			sb.append(";" + "versionCode=" + versionCode);
			sb.append(";" + "pwidth=" + DeviceUtils.getWidth(context));
			sb.append(";" + "pheight=" + DeviceUtils.getHeight(context));
			sb.append(";" + "pbrand=" + DeviceUtils.getBrand());
			sb.append(";" + "pmodel=" + DeviceUtils.getModel());
			sb.append(";" + "version=" + DeviceUtils.getOsVersion());

			FileUtils.writeToLocal(sb.toString(), fileName);

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns null whether or not the write happened, including when the package lookup throws
		// NameNotFoundException and nothing is written.
		return null;
	}
	
	/**
	 * @see 保存错误信息到文件中
	 * @param ex
	 * @return 返回文件名称，便于将文件传送到服务器
	 */
	private String saveCrashInfo2File1(Throwable ex) {
		// Any exception thrown below is caught at the end, printed and turned into a null return,
		// so a failure before uploadLog means no upload is tried.
		try {
			// 保存手机apliocation 信息
			PackageManager pm = context.getPackageManager();// 保证与安装的服务管理者进行交互，获取服务的应用的程序信息
			String versionName = "";
			String versionCode = "";
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				versionName = pi.versionName == null ? "null" : pi.versionName;
				versionCode = pi.versionCode + "";
			}
			StringBuffer sb = new StringBuffer();
			// 输出错误信息
			Writer writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			ex.printStackTrace(pw);
			// After the full trace of ex, each cause down the getCause chain is printed again on
			// its own, until getCause returns null.
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			pw.close();
			String result = writer.toString();
			sb.append(result);
			// This time text is the file name stem, the filename sent to the server and the value
			// returned.
			String time = DateUtil.getSMillon(System.currentTimeMillis()) + "";
			String fileName = "";
			String filePath = Constants.filePath+"logs/";
			fileName = filePath + time + ".txt";

			// 保存到文件
			File fileDir = null;
			// The file is written only when external storage is mounted; otherwise fileDir stays
			// null, the text logged below has no device details, and uploadLog gets null for the
			// file.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				fileDir = new File(fileName);
					// Creates the missing logs directory and any parents, because FileOutputStream
					// cannot open a file whose directory does not exist.
					if (!fileDir.getParentFile().exists()) {	// 创建文件夹
						fileDir.getParentFile().mkdirs();
					}
				
				//手机信息
				String mobileinfo = ":versionName=" + versionName + ";" + "versionCode="
						+ versionCode + ""
						+ ";pwidth=" + DeviceUtils.getWidth(context) + ";pheight="
						+ DeviceUtils.getHeight(context) + ";pbrand="
						+ DeviceUtils.getBrand() + ";pmodel=" + DeviceUtils.getModel()
						+ ";version=" + DeviceUtils.getOsVersion();
				
				sb.append(mobileinfo);
				
				String brand = DeviceUtils.getBrand();
					FileOutputStream fos = new FileOutputStream(fileName);
					fos.write(sb.toString().getBytes());
					fos.close();
				
				}
			
			// The same text that went to the file is also written to the log under the
			// CrashHandler tag.
			LogUtils.e(Tag, sb.toString());

			// The account and tenant values are read from stored preferences under the keys
			// mAccounts and TENANT_ID and passed on as returned.
			String username = PrefsUtils.readPrefs(context, "mAccounts");

			String TENANT_ID = PrefsUtils.readPrefs(context, "TENANT_ID");

			uploadLog(username, TENANT_ID, DeviceUtils.getWidth(context),
					DeviceUtils.getHeight(context),
					DeviceUtils.getBrand(), DeviceUtils.getModel(),
					DeviceUtils.getImei(context), DeviceUtils.getMacAddress(context),
					DeviceUtils.getOsVersion(), DeviceUtils.getImsi(context),
					time, fileDir);

			return time;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 上传错误日志到服务器
	 * @param filename
	 *            文件名
	 * @param dir
	 *            日志文件
	 */
	private void uploadLog(String username, String tenantId, String pwidth,
			String pheight, String pbrand, String pmodel, String imei,
			String mac, String version, String imsi, String filename, File dir) {
		// Fresh client per crash, posting on the calling thread; the 30000 ms timeouts are 30
		// seconds each.
		AsyncHttpClient client = new SyncHttpClient();
		// 设置超时
		client.setResponseTimeout(30000);
		client.setTimeout(30000);
		RequestParams requestParams = new RequestParams();
		try {
				// Each value is added as a form field under the name shown; the file goes in last,
				// so if adding it throws, the text fields are already in and the post is still
				// sent without the file.
				requestParams.put("username", username);
				requestParams.put("tenantId", tenantId);
				requestParams.put("pwidth", pwidth);
				requestParams.put("pheight", pheight);
				requestParams.put("pbrand", pbrand);
				requestParams.put("pmodel", pmodel);
				requestParams.put("imei", imei);
				requestParams.put("mac", mac);
				requestParams.put("version", version);
				requestParams.put("imsi", imsi);
				requestParams.put("filename", filename);
				requestParams.put("file", dir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The target is Constants.uploadErrorLog; with SyncHttpClient the callbacks run before
		// post returns, which is what lets the join in handleException cover the whole upload.
		client.post(Constants.uploadErrorLog, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] header, byte[] data) {
				String result = new String(data);
				// Success is logged only when the response body contains upload file complete; any
				// other body logs nothing.
				if (result.contains("upload file complete")) {
					LogUtils.i("TAG", "错误日志上传成功");
				}

			}

			@Override
			public void onFailure(int statusCode,
					Header[] header, byte[] data, Throwable arg3) {
				// A failure is only logged; there is no retry, and the crash flow goes on to the
				// kill.
				LogUtils.i("TAG", "错误日志上传失败");

			}
		});
	}

}
