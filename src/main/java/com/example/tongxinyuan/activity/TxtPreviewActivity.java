/*
 * Shows a text file in a TextView, downloading it first when no local copy exists. The file's
 * relative path comes from a FileResultBean passed in the intent. initView resolves that path
 * under Constants.filePath, refuses any path that resolves outside that folder, and hands the file
 * to downLoadFile. That method either reads an existing file at once, or creates an empty
 * placeholder and fetches the server copy, using the bean's downloading flag to refuse a second
 * fetch. readFileSdcard picks a charset from the file's first two bytes and decodes the whole file
 * into the view.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileResultBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;

/**
 * txt文件预览
 * 
 */
public class TxtPreviewActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "TxtPreviewActivity";
	private RelativeLayout rr_back;
	private TextView tv_title;
	private TextView tv_txt;
	private ProgressBar pb_progress;
	/**
	 * Describes the file to show; its FILE_PATH serves both as the local path under
	 * Constants.filePath and as the suffix of the download URL.
	 */
	private FileResultBean fileResultBean;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_txt_preview);
		initData();
		initView();
		initLisener();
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
			finish();
			break;

		default:
			break;
		}
	}

	protected void initData() {
		fileResultBean = (FileResultBean) getIntent().getSerializableExtra("fileResultBean");
	}
	
	protected void initView() {
		View imageView = findViewById(R.id.tv_add);
		imageView.setVisibility(View.GONE);
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
		tv_txt = (TextView) findViewById(R.id.tv_txt);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("Txt预览");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		
		// FILE_PATH may contain ".." or other segments, so the joined path is checked before any
		// file is created or read.
		File receiverFile = new File(Constants.filePath, fileResultBean.getFILE_PATH());
		// Joining "." makes the folder canonicalize to Constants.filePath itself.
		if (!isInsideFolder(new File(Constants.filePath, "."), receiverFile)) {
			showToast("文件路径无效");
			return;
		}
		downLoadFile(receiverFile);
	}
	
	private boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			// Canonical paths resolve ".." and links. Adding the separator stops a sibling such as
			// "/data/files2/a.txt" from matching the base "/data/files". Any IOException counts as
			// outside.
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	

	protected void initLisener() {
		rr_back.setOnClickListener(this);
	}
	
	private void downLoadFile(File file){
		try {   
			// Checked before the exists test, because the placeholder created below makes the file
			// exist while it is still being written.
			if (fileResultBean.isISDOWNLOADING()) {
				showToast("正在下载中...");
				return;
			}
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// An existing file is shown as is, without checking it. onFailure clears the flag and
			// deletes the placeholder file, so a later open downloads again.
			if (!file.exists()) {
				// The handler writes the download into this empty file.
				file.createNewFile();
				fileResultBean.setISDOWNLOADING(true);
				FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler = new FileAsyncHttpResponseHandler(file) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,File file) {
						pb_progress.setVisibility(View.INVISIBLE);
						fileResultBean.setISDOWNLOADING(false);
						getFileIntentAndStartActivity(file);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, File arg3) {
						pb_progress.setVisibility(View.INVISIBLE);
						fileResultBean.setISDOWNLOADING(false);
						if (arg3 != null) {
							arg3.delete();
						}
						showToast("下载失败");
					}
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						int max = pb_progress.getMax();
						// The bar is shown and rescaled only when the reported total differs from
						// its current max; after that only the progress advances.
						if (totalSize!=max) {
							pb_progress.setVisibility(View.VISIBLE);
							pb_progress.setMax(totalSize);
						}
						pb_progress.setProgress(bytesWritten);
						super.onProgress(bytesWritten, totalSize);
					}
				};
				AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
				// The server URL is Constants.download with FILE_PATH appended as is.
				asyncHttpClient.get(Constants.download+fileResultBean.getFILE_PATH(), fileAsyncHttpResponseHandler);
			}else{
				getFileIntentAndStartActivity(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getFileIntentAndStartActivity(File file) {
		String readFileSdcard = readFileSdcard(file.getAbsolutePath());
		tv_txt.setText(readFileSdcard);
	}

	public String readFileSdcard(String fileName) {

		String res = "";
		BufferedInputStream bin = null;

		try {
			bin = new BufferedInputStream(new FileInputStream(fileName));
			// The buffer is sized by available() and filled with a single read call.
			int length = bin.available();
			byte[] buffer = new byte[length];
			bin.read(buffer);
			String charset = getCharset(fileName);
			// Only the four names getCharset can return are handled; res stays "" if opening or
			// reading fails.
			if ("GBK".equals(charset)) {
				res = EncodingUtils.getString(buffer, "GBK");
			} else if ("UTF-8".equals(charset)) {
				res = EncodingUtils.getString(buffer, "UTF-8");
			} else if ("Unicode".equals(charset)) {
				res = EncodingUtils.getString(buffer, "Unicode");
			} else if ("UTF-16BE".equals(charset)) {
				res = EncodingUtils.getString(buffer, "UTF-16BE");
			} 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	//获取文件编码格式
	private String getCharset(String fileName) throws IOException {
		BufferedInputStream bin = new BufferedInputStream(new FileInputStream(
				fileName));
		// Packs the first two bytes into one int: bytes EF BB give 0xEFBB, the start of the UTF-8
		// byte order mark, and FF FE give 0xFFFE. On an empty file both reads return -1, giving
		// -257, which falls to GBK.
		int p = (bin.read() << 8) + bin.read();

		String code = null;

		switch (p) {
		case 0xefbb:
			code = "UTF-8";
			break;
		case 0xfffe:
			code = "Unicode";
			break;
		case 0xfeff:
			code = "UTF-16BE";
			break;
		default:
			// Any file that does not start with one of those three byte pairs is decoded as GBK.
			code = "GBK";
		}

		bin.close();

		return code;
	}
	
	private void showToast(String toast) {
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
	}
	
}
