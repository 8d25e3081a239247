/*
 * Previews an information post before it is published, then uploads it. onCreate reads account
 * values from preferences and the post fields from the launching Intent. initView fills the header
 * texts, stacks the attached pictures above or below a WebView, and shows the HTML body. A worker
 * thread rewrites the links in the body and passes the new HTML back through handler to reload the
 * WebView. Pressing send runs configPicture, which compresses each picture on a worker thread and
 * then calls uploadPicture on that thread; on success the activity returns result code 1 and
 * finishes.
 */
package com.minovan.txy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.HtmlRegexpUtil;
import com.example.tongxinyuan.util.ImageUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.bean.PictureBean;
import com.minovan.txy.bean.UrlInfo;
import com.minovan.txy.flake.DvAppUtil;
import com.minovan.txy.utils.ToastAlone;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewInformationActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "PreviewInformationActivity";
	private String name;
	private String infotitle;
	/**
	 * infotype is the category code (1010 to 1014), desc1 may hold a name placeholder, desc2 is
	 * shown as the school line, and context holds the HTML body that is both displayed and
	 * uploaded as info_content.
	 */
	private String infotype, desc1, desc2, context;
	private TextView bt_send;
	/**
	 * True puts the pictures below the body in ll_bottom and sends img_type "1"; false puts them
	 * in ll_top and sends "2".
	 */
	private boolean upOrDown;
	private WebView wb_content;
	/**
	 * Pictures from the Intent minus its first entry, used both for the on-screen previews and as
	 * the sources for compression.
	 */
	private ArrayList<PictureBean> listpicture;
	private LinearLayout ll_top, ll_bottom;
	private String TENANT_ID;
	private String orgids;
	/**
	 * Paths of the compressed temp JPEGs, refilled on each send in the same order as listpicture
	 * and turned into upload Files.
	 */
	private ArrayList<String> pictureurl;
	protected CustomProgressDialog progressDialog; // 进度对话框
	/**
	 * Starts as the stored nickname; initView may replace it with desc1 filled in, and the result
	 * is shown in tv_text_info.
	 */
	private String nikeName;
	private String username;
	private TextView tv_text_title;
	private TextView tv_text_info;
	private TextView tv_time;
	private TextView tv_text_date;
	private TextView tv_school_name;
	/**
	 * Account value sent as create_user.
	 */
	private String mAccounts;

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Removes this activity from the shared ProjectApplication.activitys list that onCreate
		// added it to.
		ProjectApplication.activitys.remove(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);															// 将该活动添加到列表中
		TENANT_ID = PrefsUtils.readPrefs(getApplicationContext(), "TENANT_ID");
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		// username and nikeName both start from the same "nikeName" preference; username stays as
		// read for the date line, while nikeName may be rewritten in initView.
		username = PrefsUtils.readPrefs(this, "nikeName");
		nikeName = PrefsUtils.readPrefs(this, "nikeName");
		setContentView(R.layout.activity_preview_information);
		pictureurl = new ArrayList<String>();
		// initData must run before initView, which reads infotype, desc1, context and listpicture;
		// initView must run before initLisener, which uses the views it finds.
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {
		rr_title_back.setOnClickListener(this);
		bt_send.setOnClickListener(this);
	}

	private RelativeLayout rr_title_back;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String context = (String) msg.obj;
			wb_content.loadDataWithBaseURL(null, context, "text/html", "UTF-8",
					null);
		}
	};

	private void initView() {
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(name);
		tv_school_name = (TextView) findViewById(R.id.tv_school_name);
		TextView tv_add = (TextView) findViewById(R.id.tv_add);
		tv_text_info = (TextView) findViewById(R.id.tv_text_info);
		tv_text_title = (TextView) findViewById(R.id.tv_text_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_text_date = (TextView) findViewById(R.id.tv_text_date);
		bt_send = (TextView) findViewById(R.id.bt_send);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		wb_content = (WebView) findViewById(R.id.wb_content);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_add.setVisibility(View.GONE);
		// For these three types a $name$ placeholder in desc1 is filled with the nickname plus a
		// teacher suffix, e.g. desc1 "$name$" and nickname "A" give "A 老师:". Without the
		// placeholder, desc1 is shown as it is. desc1 must not be null for these types.
		if ("1010".equals(infotype) || "1011".equals(infotype)
				|| "1012".equals(infotype)) {
			if (desc1.contains("$name$")) {
				nikeName = desc1.replace("$name$", nikeName);
				nikeName = nikeName + " 老师:";
			} else {
				nikeName = desc1;
			}
		}
		// Same rule as above, but type 1013 uses the $tname$ placeholder.
		if ("1013".equals(infotype)) {
			if (desc1.contains("$tname$")) {
				nikeName = desc1.replace("$tname$", nikeName);
				nikeName = nikeName + " 老师:";

			} else {
				nikeName = desc1;
			}
		}
		// One timestamp, formatted as month-day and time, is used for both the date line and
		// tv_time.
		String time = DateUtil.date2Str(new Date(), "MM-dd HH:mm:ss");
		// Same rule again, with the $sname$ placeholder for type 1014.
		if ("1014".equals(infotype)) {

			if (desc1.contains("$sname$")) {
				nikeName = desc1.replace("$sname$", nikeName);
				nikeName = nikeName + " 老师:";
			} else {
				nikeName = desc1;
			}
		}
		// The category label is chosen by infotype; any other code leaves tv_text_date as the
		// layout defines it.
		if ("1010".equals(infotype)) {
			tv_text_date.setText("普通资讯" + "  " + username + "   " + time);
		} else if ("1011".equals(infotype)) {
			tv_text_date.setText("健康食谱" + "  " + username + "   " + time);
		} else if ("1012".equals(infotype)) {
			tv_text_date.setText("卫生保健" + "  " + username + "   " + time);
		} else if ("1013".equals(infotype)) {
			tv_text_date.setText("校内通知" + "  " + username + "   " + time);
		} else if ("1014".equals(infotype)) {
			tv_text_date.setText("班级通知" + "  " + username + "   " + time);
		}
		tv_text_title.setText(infotitle);
		tv_text_info.setText(nikeName);
		tv_time.setText(time);
		tv_school_name.setText(desc2);
		wb_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(PreviewInformationActivity.this, WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("activity", "PreviewInformationActivity");
				startActivity(intent);
				return true;
			}
		});
		addPicture();
		// 解析超链接
		new Thread() {
			@Override
			public void run() {
				// Each matched link (urlHref, as found in the text) is replaced with an anchor to
				// url whose text is 【链接】 plus the title HtmlRegexpUtil returns for that URL. This
				// runs off the main thread, and only the finished HTML is posted to handler.
				List<UrlInfo> hrefs = HtmlRegexpUtil.getHtmlHref(context);
				String temp = context;
				for (int i = 0; i < hrefs.size(); i++) {
					UrlInfo urlInfo = hrefs.get(i);
					String urlTitle = "【链接】"
							+ HtmlRegexpUtil.getHtmlTitle(urlInfo.url);
					temp = temp.replace(urlInfo.urlHref, "<a href=\""
							+ urlInfo.url + "\">" + urlTitle + "</a>");
				}
				Message msg = Message.obtain();
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		}.start();
		// Shows the raw body at once; handler later reloads the WebView with the rewritten
		// version.
		wb_content.loadDataWithBaseURL(null, context, "text/html", "UTF-8",
				null);
	}

	private void addPicture() {
		LinearLayout linearLayout = new LinearLayout(PreviewInformationActivity.this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setId(1111);
		for (int i = 0; i < listpicture.size(); i++) {
			PictureBean pictureBean = listpicture.get(i);
			SimpleDraweeView simpleDraweeView = new SimpleDraweeView(
					PreviewInformationActivity.this);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(1000, 700);
			layoutParams2.setMargins(0, 20, 0, 0);
			simpleDraweeView.setLayoutParams(layoutParams2);
			simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_XY);
			linearLayout.addView(simpleDraweeView);
			Uri uri = (Uri.parse("file:///" + pictureBean.getPicturePath()));
			simpleDraweeView.setImageURI(uri);
		}
		if (upOrDown) {
			ll_bottom.addView(linearLayout);
			ll_bottom.setVisibility(View.VISIBLE);
		} else {
			ll_top.addView(linearLayout);
			ll_top.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		name = getIntent().getStringExtra("name");
		infotype = getIntent().getStringExtra("infotype");
		desc1 = getIntent().getStringExtra("desc1");
		context = getIntent().getStringExtra("context");
		desc2 = getIntent().getStringExtra("desc2");
		infotitle = getIntent().getStringExtra("infotitle");
		orgids = getIntent().getStringExtra("orgids");
		upOrDown = getIntent().getBooleanExtra("upOrDown", false);
		listpicture = (ArrayList<PictureBean>) getIntent()
				.getSerializableExtra("listpicture");
		// Drops the first picture entry, so the extra must hold at least one item; the remaining
		// entries are what gets previewed and uploaded.
		listpicture.remove(0);															// 从集合中减去该值
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:															// 返回按钮
			finish();
			break;
		case R.id.bt_send:// 发送
			// Without a network connection only a toast is shown, and nothing is compressed or
			// sent.
			if (!NetworkUtils.checkNet(PreviewInformationActivity.this)) {
				Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
				return;
			}
			configPicture();
			break;
		}
	}

	/**
	 * Runs on configPicture's worker thread. Builds the form fields, where orgIds is filled only
	 * for type 1014 and is empty otherwise, turns each compressed path into a File, and posts them
	 * through FileUtils.fileUpload. A reply containing the success text sets result code 1 and
	 * finishes.
	 */
	private void uploadPicture() {															// 上传图片
		String imgtype;
		if (upOrDown) {															
			imgtype = "1";
		} else {
			imgtype = "2";
		}
		Map<String, String> infomation = new HashMap<String, String>();
		infomation.put("info_title", infotitle);
		infomation.put("info_type", infotype);
		infomation.put("info_content", context);
		infomation.put("create_user", mAccounts);
		infomation.put("tenant_id", TENANT_ID);
		infomation.put("des1", desc1);
		infomation.put("des2", desc2);
		if ("1014".equals(infotype)) {
			infomation.put("orgIds", orgids);
		} else {
			infomation.put("orgIds", "");
		}
		infomation.put("img_type", imgtype);

		List<File> picturelist = new ArrayList<File>();
		for (int i = 0; i < pictureurl.size(); i++) {
			String picturePath = pictureurl.get(i);
			File file = new File(picturePath);
			picturelist.add(file);
		}
		String state = FileUtils.fileUpload(infomation, picturelist);
		System.out.println(state);
		// 获取积分
		if (new String(state).contains("success:send txyInfo success")) {
			ToastAlone.showToast(this, "发布成功",
					Toast.LENGTH_SHORT);
			Intent data = new Intent();
			setResult(1, data);
			finish();
			// The score is everything after the last "credit" in the reply, skipping its 6
			// letters; e.g. a reply ending "credit5" gives "5". An empty or "0" score shows no
			// gold toast.
			if (state.contains("credit")) {
				String score = state.substring(state.lastIndexOf("credit") + 6,
						(int) state.length());
				if (!("".equals(score)) && !("0".equals(score))) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = score;
					handler_toast.sendMessage(msg);
				}
			}
		} else {
			ToastAlone.showToast(this, "发布失败",
					Toast.LENGTH_SHORT);
		}
		progressDialog.dismiss();
	}

	/**
	 * Shows the gold reward toast with the score string on the main thread, because the score is
	 * parsed on the upload thread.
	 */
	Handler handler_toast = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DvAppUtil.showToast_gold(PreviewInformationActivity.this,
					(String) msg.obj);
		}
	};

	/**
	 * Shows a non-dismissable progress dialog, then on a worker thread compresses each picture to
	 * a temp JPEG named by the current millisecond and uploads the results. pictureurl is cleared
	 * at the start of each send.
	 */
	private void configPicture() {
		// 加载进度对话框
		progressDialog = new CustomProgressDialog(PreviewInformationActivity.this,
				R.style.progressDialog);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				pictureurl.clear();
				for (int i = 0; i < listpicture.size(); i++) {
					File picture = new File(listpicture.get(i)
							.getPicturePath());
					// 压缩大小
					Bitmap bitmap = ImageUtils.getSmallBitmap(picture
							.getAbsolutePath());
					// 压缩图片保存地址
					String temp_path = Constants.temp_path
							+ System.currentTimeMillis() + ".jpg";
					// 压缩图片并保存图片
					String imageurl = ImageUtils.saveBitmap(temp_path, bitmap);

					// pictureurl keeps the same order as listpicture; uploadPicture runs only
					// after the loop ends, on this same thread.
					pictureurl.add(imageurl);
				}

				uploadPicture();
			}
		}.start();
	}
}
