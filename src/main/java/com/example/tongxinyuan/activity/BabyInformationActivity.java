/*
 * Shows one child's profile and lets the user replace the child's photo. onCreate reads
 * preferences and intent extras, builds the views and a radio row of children from the local
 * "child" table, then calls a web service; the reply is parsed with Gson into documentEntry, which
 * fills the photo, number, class and title. documentEntry is the shared state that every detail
 * row in onClick waits for before opening another screen. A photo change runs as a chain: a bottom
 * dialog starts the gallery (request 1) or the camera (request 2), both lead to a crop (request
 * 3), and the cropped bitmap is written to a temp file and posted. After a successful upload,
 * Fresco's caches for the picture URL are cleared so the new image loads.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.DialogFactory;
import com.example.tongxinyuan.entry.ChildEntry;
import com.example.tongxinyuan.entry.DocumentEntry;
import com.example.tongxinyuan.entry.StudentBasicInfoEntry;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.minovan.txy.activity.BabyPerfectInformationAtivity;
import com.minovan.txy.activity.ChildGrowActivity;
import com.minovan.txy.activity.ParentIntellgentActivity;
import com.minovan.txy.utils.ToastAlone;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 宝宝信息
 * 
 */
public class BabyInformationActivity extends Activity implements
		android.view.View.OnClickListener {

	protected static final String TAG = "BabyInformationActivity";
	private SimpleDraweeView iv_photo;
	private TextView tv_code;
	private TextView tv_class;
	private String url;
	private RelativeLayout rr_health;
	private RelativeLayout rr_honor;
	private RelativeLayout rr_attendance;
	private RelativeLayout tab_back;
	private TextView tab_move;
	private TextView tab_title_name;
	/**
	 * SNAME, childorg, snumber and childorgname start from intent extras and are replaced by the
	 * selected ChildEntry when the radio group changes; they feed the fallback entry, the request
	 * and the extras of later screens.
	 */
	private String SNAME;
	/**
	 * Stays null until the first service reply parses; onClick checks it before opening any detail
	 * screen.
	 */
	protected DocumentEntry documentEntry;
	private ProgressDialog pDialog;
	protected File mCurrentPhotoFile;
	protected String mFileName;
	private String childorg;
	private String snumber;
	private RelativeLayout rr_photo_pic;
	private RelativeLayout rr_grow;
	private String childorgname;
	/**
	 * Read once from preferences under "TENANT_ID"; it is part of every request and every picture
	 * URL built here.
	 */
	private String tenantId;
	/**
	 * Refilled from the database on each radio change.
	 */
	private List<ChildEntry> baby_cuid;
	/**
	 * Starts from the "scuid" extra and becomes the CUID of the checked child; it is passed to the
	 * profile-completion screen.
	 */
	private String cuid;
	private RelativeLayout rr_information;
	private RadioGroup rg_child;

	/**
	 * Read from preferences; "1012" decides which rows initView shows and "1010" blocks the photo
	 * change in onClick.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered in the application-wide activity list; onDestroy removes it again.
		ProjectApplication.activitys.add(this);
		type=PrefsUtils.readPrefs(getApplicationContext(), "type");
		tenantId = PrefsUtils.readPrefs(BabyInformationActivity.this,
				"TENANT_ID");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_information1);
		baby_cuid = new ArrayList<ChildEntry>();

		// Order matters: initView sets the title from SNAME, so initData runs first; listeners
		// attach to views found in initView; the request comes last because its callback writes
		// into those views.
		initData();
		initView();
		intiLisener();
		// The first request uses the intent values; later requests come from the radio listener.
		getBabyInfomation(snumber, childorg, tenantId);
	}

	/**
	 * 获取学生信息
	 */
	private void getBabyInfomation(final String snumber, final String childorg,
			final String tenantId) {

		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String response) {
						LogUtils.e("BabyInformationActivity", response);
						Gson gson = new Gson();
						// If Gson yields null, both blocks below are skipped and the views keep
						// the values set in initView.
						documentEntry = gson.fromJson(response,
								DocumentEntry.class);
						// An empty student list gets a placeholder entry built from the intent or
						// radio values so that later get(0) calls in onClick have an element.
						if (documentEntry != null
								&& documentEntry.getSelectStudentBasicInfo()
										.size() == 0) {

							StudentBasicInfoEntry studentBasicInfoEntry = new StudentBasicInfoEntry();
							studentBasicInfoEntry.setCHILDORG(childorg);
							studentBasicInfoEntry
									.setCHILDORGNAME(childorgname);
							studentBasicInfoEntry.setSNAME(SNAME);
							studentBasicInfoEntry.setSNUMBER(snumber);
							documentEntry.getSelectStudentBasicInfo().add(
									studentBasicInfoEntry);
						}
						// The picture URL is studentPicDownLoad + tenantId + "/" + SNUMBER +
						// ".jpg"; tenant "T1" and number "2015001" give …T1/2015001.jpg. Index 0
						// is always present here because an empty list was padded above.
						if (documentEntry != null) {

							Uri uri = Uri
									.parse((Constants.studentPicDownLoad
											+ tenantId
											+ "/"
											+ documentEntry
													.getSelectStudentBasicInfo()
													.get(0).getSNUMBER() + ".jpg"));

							iv_photo.setImageURI(uri);
							tv_code.setText(documentEntry
									.getSelectStudentBasicInfo().get(0)
									.getSNUMBER());
							tv_class.setText(documentEntry
									.getSelectStudentBasicInfo().get(0)
									.getCHILDORGNAME());
							tab_title_name.setText(documentEntry
									.getSelectStudentBasicInfo().get(0)
									.getSNAME());
						}

					}

				}, this, true, false);
		// The three keys sent to the service match the constructor's parameters, not the fields,
		// so the radio listener's new values are used.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("snumber", snumber);
		params.put("childorg", childorg);
		params.put("tenantId", tenantId);
		jsonAsynTaskXml.setArg0("txyStudentInfo");
		jsonAsynTaskXml.setArg1("selectStudentInfoService");
		jsonAsynTaskXml.setParams(params);
		jsonAsynTaskXml.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	/**
	 * Any extra missing from the intent leaves its field null.
	 */
	private void initData() {
		SNAME = getIntent().getStringExtra("SNAME");
		childorg = getIntent().getStringExtra("childorg");
		snumber = getIntent().getStringExtra("snumber");
		childorgname = getIntent().getStringExtra("childorgname");
		cuid = getIntent().getStringExtra("scuid");
	}

	private void intiLisener() {
		rr_health.setOnClickListener(this);
		rr_honor.setOnClickListener(this);
		rr_attendance.setOnClickListener(this);
		findViewById(R.id.tt_attendance).setOnClickListener(this);
		tab_back.setOnClickListener(this);
		rr_photo_pic.setOnClickListener(this);
		rr_grow.setOnClickListener(this);
		rr_information.setOnClickListener(this);

		// Runs only on user changes: initView checks the first button before this listener is
		// attached, so no extra request fires at startup.
		rg_child.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				DBManager DBabyInfo = DBManager.getDbInstance(
						getApplicationContext(), "child");
				baby_cuid = DBabyInfo.queryChildDesc1();
				// checkedId works as a list index because initView gives each button the id of its
				// position, and both lists come from queryChildDesc1. cuid is updated even when
				// the network check below fails.
				cuid = baby_cuid.get(checkedId).getCUID();
				if (NetworkUtils.checkNet(BabyInformationActivity.this)) {

					// The tag holds the ChildEntry attached in initView, so the fields change only
					// when the network is available.
					RadioButton radioButton = (RadioButton) findViewById(checkedId);
					ChildEntry childEntry = (ChildEntry) radioButton.getTag();
					SNAME = childEntry.getSNAME();
					childorg = childEntry.getCHILDORG();
					snumber = childEntry.getSNUMBER();
					childorgname = childEntry.getCHILDORGNAME();
					getBabyInfomation(snumber, childorg, tenantId);

				} else {
					ToastAlone.showToast(BabyInformationActivity.this,
							R.string.nonet, Toast.LENGTH_SHORT);
				}

			}
		});

	}

	private void initView() {
		tab_move = (TextView) findViewById(R.id.tv_add);
		tab_move.setVisibility(View.GONE);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		rr_photo_pic = (RelativeLayout) findViewById(R.id.rr_photo_pic);
		rr_grow = (RelativeLayout) findViewById(R.id.rr_grow);
		rg_child = (RadioGroup) findViewById(R.id.rg_child);
		tab_title_name.setText(SNAME);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_class = (TextView) findViewById(R.id.tv_class);
		iv_photo = (SimpleDraweeView) findViewById(R.id.iv_photo);
		rr_health = (RelativeLayout) findViewById(R.id.rr_health);
		rr_honor = (RelativeLayout) findViewById(R.id.rr_honor);
		rr_attendance = (RelativeLayout) findViewById(R.id.rr_attendance);
		tab_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		rr_information = (RelativeLayout) findViewById(R.id.rr_information);

		DBManager dbInstance = DBManager.getDbInstance(this, "child");
		List<ChildEntry> childEntryList = dbInstance
				.queryChildDesc1();
		// The info row stays visible only when type is "1012"; the radio row appears only for type
		// "1012" with two or more children.
		if (childEntryList != null && childEntryList.size() > 1) {//小孩儿数量大于1时
			if("1012".equals(type)){
				rg_child.setVisibility(View.VISIBLE);
				// 将小孩儿的姓名展示在单选按钮上
				for (int i = 0; i < childEntryList.size(); i++) {
					ChildEntry childEntry = childEntryList.get(i);

					RadioButton radioButton = new RadioButton(this);
					// Ids 0..n-1 are what the radio listener uses to index the child list.
					radioButton.setId(i);// 组件的id将作为其唯一标识

					if (i == 0) {
						// The first child starts checked to match the intent-based data loaded in
						// onCreate.
						radioButton.setChecked(true);
					}

					radioButton.setTag(childEntry);

					radioButton.setBackgroundResource(R.drawable.selector_rb_bg);
					radioButton
							.setButtonDrawable(android.R.color.transparent);
					radioButton.setGravity(Gravity.CENTER);
					radioButton.setText(childEntry.getSNAME());

					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
							RadioGroup.LayoutParams.WRAP_CONTENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					// Weight 1 on every button spreads them evenly across the group.
					layoutParams.weight = 1;

					rg_child.addView(radioButton, layoutParams);
					// The group's tag is overwritten on each pass, so it ends up holding the last
					// child.
					rg_child.setTag(childEntry);
				}
			}else{
				rg_child.setVisibility(View.GONE);
				rr_information.setVisibility(View.GONE);
			}
		} else {//小孩儿数量不大于1时
			if(!"1012".equals(type)){
				rr_information.setVisibility(View.GONE);
			}
			rg_child.setVisibility(View.GONE);
		}

		// The photo is requested from the intent's number before the service replies; the callback
		// sets it again from the reply.
		String SNUMBER = getIntent().getStringExtra("snumber");

		url = Constants.imageLoaderPath + tenantId + "/" + SNUMBER + ".jpg";
		Uri uri = Uri.parse(Constants.studentPicDownLoad + tenantId + "/"
				+ SNUMBER + ".jpg");
		iv_photo.setImageURI(uri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {
		super.onActivityResult(requestCode, resultCode, mIntent);
		// resultCode is not checked; codes 1 and 2 come from alertDialog and code 3 from
		// startPhotoZoom.
		switch (requestCode) {
		case 1:
			// select photo gallery
			if (mIntent != null && mIntent.getData() != null) {
				startPhotoZoom(mIntent.getData());
			}
			break;
		case 2:
			// select take photo
			File f = new File(Constants.temp_path + "temppic.jpg");
			startPhotoZoom(Uri.fromFile(f));
			break;
		case 3:

			// The network is checked before the bitmap is saved, so offline crops are dropped with
			// a toast.
			if (!NetworkUtils.checkNet(BabyInformationActivity.this)) {

				Toast.makeText(BabyInformationActivity.this, R.string.nonet, Toast.LENGTH_SHORT)
						.show();
				break;
			}

			if (mIntent != null) {
				Bundle extras = mIntent.getExtras();
				if (extras != null) {
					Bitmap photo;
					File file;
					try {
						// The "data" extra carries the bitmap because startPhotoZoom sets
						// return-data to true.
						photo = extras.getParcelable("data");
						// The temp file is deleted and recreated so each upload starts from an
						// empty file; the parent folders are created on first use.
						file = new File(Constants.temp_path + "temppic.jpg");
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						if (file.exists()) {
							file.delete();
						}
						file.createNewFile();
						FileOutputStream out = new FileOutputStream(file);
						// PNG is lossless, so the quality value of 90 has no effect on the output.
						photo.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
						out.close();
						// The upload starts only after the stream is flushed and closed, so the
						// whole image is on disk.
						submit(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			break;
		}
	}

	private void submit(File file) {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		// Both timeouts are 30000 ms, which is 30 seconds.
		client.setResponseTimeout(30000);
		client.setTimeout(30000);
		// 请求参数
		RequestParams params = new RequestParams();
		params.put("snumber", snumber);
		params.put("tenantId", tenantId);
		try {
			// If the file cannot be opened, the exception is printed and the post still goes out
			// without a file part.
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		client.post(Constants.studentPic, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Success is judged by the body text, not the status code; a 2xx reply
						// without "upload file complete" closes the loading dialog and reports failure.
						if (new String(responseBody)
								.contains("upload file complete")) {
							Toast.makeText(
									BabyInformationActivity.this
											.getApplicationContext(),
									"添加成功",
									Toast.LENGTH_SHORT).show();
							// The URL matches the one the initial load used, so the old copy must
							// be evicted from the caches before it is shown again.
							url = Constants.studentPicDownLoad + tenantId + "/"
									+ snumber + ".jpg";
							cancelLoading();

							Uri uri = Uri.parse(url);
							// Eviction runs before setImageURI; otherwise Fresco would serve the
							// cached old picture for the unchanged URL.
							changePhoto(uri);
							iv_photo.setImageURI(uri);
						} else {
							cancelLoading();
							Toast.makeText(
									BabyInformationActivity.this
											.getApplicationContext(),
									"上传失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						cancelLoading();
						Toast.makeText(
								BabyInformationActivity.this
										.getApplicationContext(),
								"上传失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Removes the entry keyed by the URI string from both disk caches and evicts it from the
	 * memory cache.
	 */
	private void changePhoto(Uri uri) {
		// 刷新ImageView
		Fresco.getImagePipelineFactory().getMainDiskStorageCache()
				.remove(new SimpleCacheKey(uri.toString()));
		Fresco.getImagePipelineFactory().getSmallImageDiskStorageCache()
				.remove(new SimpleCacheKey(uri.toString()));
		Fresco.getImagePipeline().evictFromMemoryCache(uri);
	}

	/**
	 * 显示正在加载
	 */
	public void showLoading() {
		// A new dialog is made only when none is showing, so repeated calls don't stack dialogs.
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = new ProgressDialog(BabyInformationActivity.this);
			DialogFactory.showWaittingDlg(BabyInformationActivity.this,
					pDialog, "通知", "正在上传...");
		}
	}

	/**
	 * 取消加载
	 */
	public void cancelLoading() {
		// Safe to call before any showLoading, because a null dialog is skipped.
		if (pDialog != null) {
			pDialog.cancel();
		}
	}

	/**
	 * 设置压缩相关信息
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 使图片处于可裁剪状态
		intent.putExtra("crop", "true");
		// X方向上的比例
		intent.putExtra("aspectX", 1);
		// Y方向上的比例
		intent.putExtra("aspectY", 1);
		// 裁剪区的宽
		intent.putExtra("outputX", 150);
		// 裁剪区的高
		intent.putExtra("outputY", 150);
		// Asks the crop activity for a 1:1 crop scaled to 150×150 and to return it as a bitmap;
		// onActivityResult reads it under request 3.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	public void startPhotoZoom2(Uri uri) {

		// Recreates an empty temp.jpg under temp_path on each call as the crop output target.
		File file = new File(Constants.temp_path + "temp.jpg");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		// Unlike startPhotoZoom, this asks the crop to write to a file rather than only returning
		// data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.setDataAndType(uri, "image/*");
		// 使图片处于可裁剪状态
		intent.putExtra("crop", "true");
		// X方向上的比例
		intent.putExtra("aspectX", 1);
		// Y方向上的比例
		intent.putExtra("aspectY", 1);
		// 裁剪区的宽
		intent.putExtra("outputX", 150);
		// 裁剪区的高
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
	}

	@Override
	public void onClick(View v) {
		// Each detail row opens its screen only after documentEntry exists, so taps before the
		// service answers do nothing.
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.rr_honor:
			if (documentEntry != null) {
				Intent intent = new Intent(BabyInformationActivity.this,
						HonorActivity.class);
				intent.putExtra("documentEntry", documentEntry);
				startActivity(intent);
			}
			break;

		case R.id.rr_photo_pic:
			// The photo dialog is not offered when type is "1010".
			if (!"1010".equals(type)) {
				alertDialog();
			}

			break;

		case R.id.rr_health:
			if (documentEntry != null) {
				Intent intent = new Intent(BabyInformationActivity.this,
						HealthDocumentActivity.class);
				intent.putExtra("documentEntry", documentEntry);
				startActivity(intent);
			}
			break;
		case R.id.tt_attendance:
			if (documentEntry != null) {
				Intent intent = new Intent(BabyInformationActivity.this,
						AttendanceActivity.class);
				intent.putExtra("documentEntry", documentEntry);
				startActivity(intent);
			}
			break;
		case R.id.rr_attendance:
			if (documentEntry != null) {
				Intent intent = new Intent(BabyInformationActivity.this,
						ParentIntellgentActivity.class);
				// get(0) is always present here because the service callback pads an empty list
				// before documentEntry is read.
				String snumber = documentEntry.getSelectStudentBasicInfo()
						.get(0).getSNUMBER();
				intent.putExtra("snumber", snumber);
				intent.putExtra("orgId", childorg);
				intent.putExtra("TENANT_ID", tenantId);

				startActivity(intent);
			}
			break;

		case R.id.rr_grow:
			if (documentEntry != null) {
				Intent intent = new Intent(BabyInformationActivity.this,
						ChildGrowActivity.class);
				intent.putExtra("documentEntry", documentEntry);
				intent.putExtra("type", type);
				intent.putExtra("type", type);
				intent.putExtra("snumber", snumber);
				// org_ID is forwarded from this activity's own intent unchanged.
				intent.putExtra("org_ID", getIntent().getStringExtra("org_ID"));
				
				startActivity(intent);
			}
			break;
		case R.id.rr_information:
			if (documentEntry != null) {
				Intent intent = new Intent(BabyInformationActivity.this,
						BabyPerfectInformationAtivity.class);
				// These values reflect the most recent radio selection made while online.
				intent.putExtra("snumber", snumber);
				intent.putExtra("babyname", SNAME);
				intent.putExtra("sclass", childorgname);
				intent.putExtra("scuid", cuid);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 弹出 Dialog:拍照或者从相册获取照片
	 */
	private void alertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The window is set up after show(), so the custom layout replaces the dialog's default
		// content and sits at the bottom.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置Dialog弹出的位置
		window.setGravity(Gravity.BOTTOM);
		// 设置窗口的内容页面
		View view = View.inflate(this, R.layout.dialog_add_icon, null);
		window.setContentView(view);
		View tv_select_picture = view.findViewById(R.id.tv_select_picture);
		View tv_cancle = view.findViewById(R.id.tv_cancle);
		View tv_photo = view.findViewById(R.id.tv_photo);

		// 设置点击事件
		tv_select_picture.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = null;
				try {
					// Picks from external image storage; the chosen URI returns under request 1
					// and is sent to the crop.
					intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, 1);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				dlg.dismiss();
			}
		});

		tv_photo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to temppic.jpg, which request 2 in
				// onActivityResult then passes to the crop.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Constants.temp_path
								+ "temppic.jpg")));
				startActivityForResult(intent, 2);
				dlg.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
