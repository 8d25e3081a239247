/*
 * Lists the attachments sent in a one-to-one or group chat and manages their downloads. onCreate
 * reads the chat identifiers from the intent and, when online, calls listAnnxService. Each
 * returned attachment becomes a DownLoader built from its download URL, its local path and its
 * saved progress in the download_info database, shown through FileDownLoadAdapter. Item taps come
 * back through startDownload, which opens a finished file, pauses a running task or starts a new
 * thread. DownLoader reports completion to handler with the URL, which marks the matching task
 * finished, and onDestroy pauses every task.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileMessageBean;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.StartIntentUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minovan.txy.adapter.FileDownLoadAdapter;
import com.minovan.txy.bean.AnnxBean;
import com.minovan.txy.bean.DownLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天文件(单聊 type "1" / 群 type "2"): 从服务器取这个聊天里发过的附件,点"下载"断点续传,下载完点"完成"打开
 */
public class AnnxActivity extends Activity implements FileDownLoadAdapter.StartDownLoad {
	private ListView lv_annx;
	private TextView tv_no_data;
	private FileDownLoadAdapter adapter;
	/**
	 * Shared with the adapter and with handler, and filled once when the list request returns.
	 */
	private List<DownLoader> tasks = new ArrayList<DownLoader>();
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annx);
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		String roomjid = intent.getStringExtra("roomjid");
		String operatorId = intent.getStringExtra("operatorId");
		// 单聊对方可能是 "对方"、"对方@服务器" 或 "对方@服务器&我",只取账号
		String touserid = intent.getStringExtra("touserid").split("@")[0];
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		// Any type other than "2" gets the one-to-one chat title.
		tv_title_name.setText("2".equals(type) ? "群文件" : "聊天文件");
		findViewById(R.id.rr_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_annx = (ListView) findViewById(R.id.lv_annx);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		adapter = new FileDownLoadAdapter(this, tasks);
		adapter.setStartDownLoad(this);
		lv_annx.setAdapter(adapter);
		if (NetworkUtils.checkNet(this)) {
			getAnnx(type, roomjid, operatorId, touserid);
		} else {
			Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停掉还在下载的任务,下次进来从断点继续
		for (DownLoader task : tasks) {
			task.pause();
		}
		ProjectApplication.activitys.remove(this);
	}

	private void getAnnx(String type, String roomjid, String operatorId, String touserid) {
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				// A null result means the request itself failed. The method returns here, so the
				// no-data view below is not shown.
				if (result == null) {
					Toast.makeText(getApplicationContext(), "获取文件失败", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject rootJson = new JSONObject(result);
					// Only returnCode "000" fills the list. Any other code shows a failure toast
					// and leaves tasks empty.
					if ("000".equals(rootJson.getString("returnCode"))) {
						List<AnnxBean> annxBeans = gson.fromJson(rootJson.getJSONArray("listAnnx").toString(),
								new TypeToken<List<AnnxBean>>() {
								}.getType());
						DBManager dbManager = DBManager.getDbInstance(AnnxActivity.this, "download_info");
						for (AnnxBean annxBean : annxBeans) {
							String url = getUrl(annxBean);
							DownLoader task = new DownLoader(getApplicationContext(), url, getLocalPath(annxBean),
									dbManager.getInfos(url), dbManager.queryDownloadStaus(url), handler);
							task.setAnnxBean(annxBean);
							tasks.add(task);
						}
						adapter.setTasks(tasks);
					} else {
						Toast.makeText(getApplicationContext(), "获取文件失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached after a JSON parse error, so a malformed reply shows the no-data
				// text.
				if (tasks.size() == 0) {
					lv_annx.setVisibility(View.GONE);
					tv_no_data.setVisibility(View.VISIBLE);
				}
			}
		}, this, true, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("roomjid", roomjid);
		map.put("operatorId", operatorId);
		map.put("touserid", touserid);
		jsonAsynTaskXml.setArg0("TxyInfo");
		jsonAsynTaskXml.setArg1("listAnnxService");
		jsonAsynTaskXml.setParams(map);
		jsonAsynTaskXml.execute();
	}

	/**
	 * 下载地址: URL 是相对 downloadIp 的路径(发送者/消息id.扩展名)
	 */
	private String getUrl(AnnxBean annxBean) {
		return Constants.downloadIp + "/" + annxBean.getURL();
	}

	/**
	 * 本地保存位置: 附件目录/消息id/原文件名
	 */
	private String getLocalPath(AnnxBean annxBean) {
		// CONTENT is itself JSON. Only the last path segment of its info field is kept, e.g. an
		// info of "/sdcard/x/report.pdf" gives the fileName report.pdf.
		FileMessageBean fileMessageBean = gson.fromJson(annxBean.getCONTENT(), FileMessageBean.class);
		String fileName = new File(fileMessageBean.getInfo()).getName();
		// Putting the files in a folder named by MESSAGEID keeps two attachments with the same
		// file name apart.
		return Constants.filePath + annxBean.getMESSAGEID() + "/" + fileName;
	}

	@Override
	public void startDownload(DownLoader task, View v) {
		// Status "1" is set by handler on completion, so a finished file is opened rather than
		// downloaded again.
		if ("1".equals(task.getDownloadStaus())) {
			openFile(new File(getLocalPath(task.getAnnxBean())));
		} else if (task.getState() == 2) {
			// 下载中: 暂停
			task.pause();
		} else if (NetworkUtils.checkNet(this)) {
			task.start();
			// Marks the task as not finished before its download thread begins.
			task.setDownloadStaus("0");
			new Thread(task).start();
		} else {
			Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_SHORT).show();
		}
		// Runs after every branch so the list redraws with the task's new state.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 下载完成: DownLoader 发来的消息 obj 是下载地址
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message is matched by recomputing each task's URL, so every task with that URL
			// is marked finished.
			String url = (String) msg.obj;
			for (DownLoader task : tasks) {
				if (url.equals(getUrl(task.getAnnxBean()))) {
					task.setDownloadStaus("1");
				}
			}
			adapter.notifyDataSetChanged();
			Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 按文件类型找能打开它的应用
	 */
	private void openFile(File file) {
		// Only Word, Excel, zip/rar, plain text, JPEG/PNG, PDF and PowerPoint types get an intent.
		// Any other type falls through to the toast at the end.
		String fileType = StartIntentUtil.getFileType(file.getName());
		String path = file.getAbsolutePath();
		Intent intent = null;
		if ("application/msword".equals(fileType)
				|| "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(fileType)) {
			intent = StartIntentUtil.getWordFileIntent(path);
		} else if ("application/vnd.ms-excel".equals(fileType)
				|| "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(fileType)) {
			intent = StartIntentUtil.getExcelFileIntent(path);
		} else if ("application/zip".equals(fileType) || "application/rar".equals(fileType)) {
			intent = StartIntentUtil.getZIPFileIntent(path);
		} else if ("text/plain".equals(fileType)) {
			intent = StartIntentUtil.getTextFileIntent(path, false);
		} else if ("image/jpeg".equals(fileType) || "image/png".equals(fileType)) {
			intent = StartIntentUtil.getImageFileIntent(path);
		} else if ("application/pdf".equals(fileType)) {
			intent = StartIntentUtil.getPdfFileIntent(path);
		} else if ("application/vnd.ms-powerpoint".equals(fileType)
				|| "application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(fileType)) {
			intent = StartIntentUtil.getPptFileIntent(path);
		}
		if (intent != null) {
			try {
				startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(getApplicationContext(), "没有能打开该文件的应用", Toast.LENGTH_SHORT).show();
	}
}
