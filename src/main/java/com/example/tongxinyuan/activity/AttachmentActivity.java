/*
 * Shows one attachment described by a FileResultBean from the launching intent, and lets the user
 * download, open or preview it. initData reads the bean. initView picks an icon and button label
 * from its MIME type and checks whether a local copy exists under Constants.filePath. onClick
 * routes taps: the text link downloads or opens the local file, and the button opens an in-app
 * preview. Downloads go through AsyncHttpClient into that local file, with the bean's
 * ISDOWNLOADING flag stopping a second request while one runs. Opening a local file maps the same
 * MIME type to a viewer intent from StartIntentUtil.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileResultBean;
import com.example.tongxinyuan.util.StartIntentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class AttachmentActivity extends Activity  implements OnClickListener{
   private RelativeLayout rr_back;
   private TextView tv_title,tv_open;
	private Button bt_open;
	private ProgressBar pb_progress;
	/**
	 * Read once from the intent. Its MIME type, FILE_PATH and ISDOWNLOADING flag drive every
	 * decision on this screen and are shared with the download callbacks.
	 */
	private FileResultBean fileResultBean;
	/**
	 * Copy of the bean's MIME type, taken in initView. The icon, preview and open branches compare
	 * against it, so it is null until initView runs.
	 */
	private String filemime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered in the app-wide activity list before anything else and removed in onDestroy,
		// so code holding that list can reach this screen.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment);
		// initData must run before initView, which dereferences the bean. The intent therefore has
		// to carry a FileResultBean under the key fileResultBean.
		initData();
		initView();
		initLisener();
	}

	
	
	protected void initData() {
		fileResultBean=(FileResultBean)getIntent().getSerializableExtra("fileResultBean");
	}



	@Override
	protected void onDestroy() {
		ProjectApplication.activitys.remove(this);
		super.onDestroy();
	}



	protected void initView() {
		ImageView iv_attachment_icon=(ImageView)findViewById(R.id.iv_attachment_icon);
		findViewById(R.id.tv_add).setVisibility(View.GONE);
		tv_title=(TextView)findViewById(R.id.tv_title_name);
		tv_title.setText("附件详情");
		rr_back=(RelativeLayout)findViewById(R.id.rr_title_back);
		tv_open=(TextView)findViewById(R.id.tv_open);
		bt_open=(Button)findViewById(R.id.bt_open);
		pb_progress=(ProgressBar)findViewById(R.id.pb_progress);
		filemime=fileResultBean.getMIMETYPE();
		// This chain only chooses the icon. Any MIME type not listed, null included, falls to the
		// text icon. Text and image types also relabel the button for preview.
		if("application/msword".equals(filemime)){
			iv_attachment_icon.setImageResource(R.drawable.doc);
		}else if("application/vnd.ms-excel".equals(filemime)){
			iv_attachment_icon.setImageResource(R.drawable.xls);
		}else if("application/zip".equals(filemime)){
			iv_attachment_icon.setImageResource(R.drawable.rar);
		}else if("text/plain".equals(filemime)){
			iv_attachment_icon.setImageResource(R.drawable.txt);
			bt_open.setText("预览文件");
		}else if("image/png".equals(filemime)
				||"image/jpeg".equals(filemime)){
			iv_attachment_icon.setImageResource(R.drawable.jpg);
			bt_open.setText("预览文件");
		}else if("application/pdf".equals(filemime)){
			iv_attachment_icon.setImageResource(R.drawable.pdf);
		}else if("application/vnd.ms-powerpoint".equals(filemime)){
			iv_attachment_icon.setImageResource(R.drawable.ppt);
		}else if("application/x-shockwave-flash".equals(filemime)){
			iv_attachment_icon.setImageResource(R.drawable.wav);
		}else{
			iv_attachment_icon.setImageResource(R.drawable.txt);
		}
		// The local copy lives at Constants.filePath joined with the server-side FILE_PATH, the
		// same path downLoadFile writes to. The link reads as open when that file exists and as
		// download otherwise.
		File file = new File(Constants.filePath, fileResultBean.getFILE_PATH());
		if(file.exists()){
			tv_open.setText("点击打开文件");
		}else{
			tv_open.setText("请点击下载该文件");
		}
		
	}

	protected void initLisener() {
		tv_open.setOnClickListener(this);
		bt_open.setOnClickListener(this);
		rr_back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back: 
			finish();
			break;
		case R.id.bt_open: 
			try{
				// Only image/png previews, and it uses the remote URL (Constants.download plus
				// FILE_PATH). text/plain hands the whole bean to TxtPreviewActivity, and other
				// types get a toast. A null MIME type throws here and lands in the catch, which
				// shows the same toast.
				if(fileResultBean.getMIMETYPE().equals("image/png")){
					Intent intent = new Intent(AttachmentActivity.this, PicturePreviewActivity.class);
					intent.putExtra("imagepath", Constants.download+fileResultBean.getFILE_PATH());
					startActivity(intent);
				}else if("text/plain".equals(filemime)){
					Intent intent=new Intent(AttachmentActivity.this, TxtPreviewActivity.class);
					intent.putExtra("fileResultBean", fileResultBean);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "暂时无法预览文件", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				Toast.makeText(getApplicationContext(), "暂时无法预览文件", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			
			break;
		case R.id.tv_open: 
			// This is the same path as in initView; downLoadFile decides whether to fetch it or
			// open it.
			File file = new File(Constants.filePath, fileResultBean.getFILE_PATH());
			downLoadFile(file);
			break;
		default:
			break;	
		}
	}

	private void downLoadFile(final File file) {
		try {
			// The flag lives on the bean, so a tap while a download runs only shows a toast and
			// starts nothing.
			if (fileResultBean.isISDOWNLOADING()) {
				showToast("正在下载中...");
			} else {
				// Directories are created first because createNewFile throws IOException when the
				// parent is missing. That exception is only printed, and no request is started.
				if (!file.getParentFile().exists())
					file.getParentFile().mkdirs();
				// The empty file is created before the request, so after this point file.exists()
				// is true while the download runs; a failed download deletes it again so a later
				// tap fetches it anew.
				if (!file.exists()) {
					file.createNewFile();
					fileResultBean.setISDOWNLOADING(true);
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(Constants.download+fileResultBean.getFILE_PATH(),
							new FileAsyncHttpResponseHandler(file) {

								// Failure removes the incomplete file, clears ISDOWNLOADING and
								// restores the controls, so a later tap starts a new download.
								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										File file) {
									if (file != null) {
										file.delete();
									}
									pb_progress.setVisibility(View.INVISIBLE);
									fileResultBean.setISDOWNLOADING(false);
									bt_open.setVisibility(View.VISIBLE);
									showToast("下载失败");
								}

								@Override
								public void onStart() {
									// The preview button stays hidden for the whole download;
									// onSuccess and onFailure both bring it back.
									bt_open.setVisibility(View.GONE);
									super.onStart();
								}
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, File file) {
									pb_progress.setVisibility(View.INVISIBLE);
									fileResultBean.setISDOWNLOADING(false);
									bt_open.setVisibility(View.VISIBLE);
									tv_open.setText("点击打开文件");
									// The toast path is built from the external storage directory
									// plus /txy/, not from Constants.filePath. The downloaded file
									// is opened right after.
									Toast.makeText(getApplicationContext(), Environment.getExternalStorageDirectory()+"/txy/"+fileResultBean.getFILE_PATH(), Toast.LENGTH_SHORT).show();
									getFileIntentAndStartActivity(file);
								}

								@Override
								public void onProgress(int bytesWritten,
										int totalSize) {
									// Max is reset only when the reported total differs from it.
									// With the default max of 100 and a 2048-byte file, the first
									// callback sets max to 2048 and shows the bar; later callbacks
									// only move the progress.
									int max = pb_progress.getMax();
									if (totalSize != max) {
										pb_progress.setVisibility(View.VISIBLE);
										pb_progress.setMax(totalSize);
									}
									pb_progress.setProgress(bytesWritten);
									super.onProgress(bytesWritten, totalSize);
								}
							});
				} else {
					// This branch is reached only when no download is flagged, so an existing file
					// is taken as finished and opened.
					getFileIntentAndStartActivity(file);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开文件
	 * 
	 * @param file
	 */
	private void getFileIntentAndStartActivity(File file) {
		Intent intent=null;
		// Maps the MIME type to a viewer intent. image/jpeg and any unlisted type leave intent
		// null, which gives the no-app toast instead of startActivity.
		if ("application/msword".equals(filemime)) {
			intent = StartIntentUtil.getWordFileIntent(file.getAbsolutePath());
		} else if ("application/vnd.ms-excel".equals(filemime)) {
			intent = StartIntentUtil
					.getExcelFileIntent(file.getAbsolutePath());
		} else if ("application/zip".equals(filemime)) {
			intent = StartIntentUtil.getZIPFileIntent(file.getAbsolutePath());
		} else if ("text/plain".equals(filemime)) {
			intent = StartIntentUtil.getTextFileIntent(file.getAbsolutePath(),
					false);
		}else if ("image/png".equals(filemime)) {
			intent = StartIntentUtil.getImageFileIntent(file.getAbsolutePath());
		}else if ("application/pdf".equals(filemime)) {
			intent = StartIntentUtil.getPdfFileIntent(file.getAbsolutePath());
		}else if ("application/vnd.ms-powerpoint".equals(filemime)) {
			intent = StartIntentUtil.getPptFileIntent(file.getAbsolutePath());
		}else if ("application/x-shockwave-flash".equals(filemime)) {
			intent = StartIntentUtil.getSWFFileIntent(file.getAbsolutePath());
		}
		if(intent==null){
			Toast.makeText(getApplicationContext(),"没有能打开该文件的应用", Toast.LENGTH_SHORT).show();
		}else{
			startActivity(intent);
		}
	}
	/**
	 * Short toast on the application context, used by the download path.
	 */
	private void showToast(String toast) {
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
	}



}
