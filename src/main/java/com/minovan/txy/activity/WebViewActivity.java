/*
 * Shows a web page in a WebView, taking the URL, the calling screen's name and an optional baby
 * flag from the launching intent. The caller name picks the title text, and the baby flag, checked
 * last, overrides it. The WebViewClient loads every followed link in this same WebView and logs
 * page events. The title back button and the hardware back key both step back through the WebView
 * history before they close the activity.
 */
package com.minovan.txy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;

import org.jivesoftware.smack.util.LogUtils;

/**
 * 加载并显示网页的页面
 */
public class WebViewActivity extends Activity {
	protected static final String TAG = "WebViewActivity";
	private WebView wb_content;
	private RelativeLayout rr_title_back;
	private String url;
	private TextView tv_title_name;
	private String activity;
	private String adurl;
	private String baby;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Must run before the title logic and the final loadUrl, which read the fields it fills.
		initData();
		//关闭按钮
		TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setText("关闭");
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		View view_line = findViewById(R.id.tv_add);
		view_line.setVisibility(View.GONE);
		wb_content = (WebView) findViewById(R.id.wb_content);
		// The title depends on the screen that opened this page; unknown or missing caller names
		// fall through to the share-details title.
		if ("SetActivity".equals(activity)) {
			tv_title_name.setText("帮助");
		} else if ("TeacherCircleActivity".equals(activity) || "StudentCircleActivity".equals(activity)) {
			tv_title_name.setText("");
		} else if ("KindergartenConsulteListActivity".equals(activity)
				|| "ClassNewsPublishListActivity".equals(activity) || "ClassNewsPublishDetailActivity".equals(activity)
				|| "KindergartenConsulteDetail".equals(activity)) {
			tv_title_name.setText("");
		} else if ("MainActivity".equals(activity)) {
			tv_title_name.setText("商城");
			// Only the MainActivity caller makes the close button visible here.
			tv_ok.setVisibility(View.VISIBLE);
		} else {
			tv_title_name.setText("分享详情");
		}
		// The baby flag is checked after the caller branches, so it replaces whatever title they
		// set.
		if ("baby".equals(baby)) {
			tv_title_name.setText("育儿知识");
		}

		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);

		WebSettings settings = wb_content.getSettings();
		// DOM storage and JavaScript are both switched on before any page is loaded.
		wb_content.getSettings().setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		wb_content.setWebChromeClient(new WebChromeClient());
		wb_content.setWebViewClient(new WebViewClient() {
			//开始加载网页
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtils.e("onPageStarted", url);
			}
			//加载网页出错
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtils.e("onReceivedError", description + ":" + failingUrl);
			}
			//完成加载网页时调用
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtils.e("onPageFinished", url);
			}
			//加载页面中资源请求 如 http://xxx.png、http://xxx.js等
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				LogUtils.e("onLoadResource", url);
			}
			//在当前WebView中打开链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every clicked link inside this
				// WebView and logs it.
				wb_content.loadUrl(url);
				LogUtils.e("shouldOverrideUrlLoading", url);
				return true;
			}
		});
		rr_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back through pages visited in the WebView and finishes the activity only
				// when there is no history left.
				if (wb_content.canGoBack()) {
					wb_content.goBack();
				} else {
					finish();
				}
			}
		});
		// The first load starts only after both clients are attached, so the page-start and
		// page-finish logging also covers the first page.
		wb_content.loadUrl(url);
	}

	private void initData() {
		url = getIntent().getStringExtra("url");
		activity = getIntent().getStringExtra("activity");
		baby = getIntent().getStringExtra("baby");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards the activity's pause and resume to the WebView so its pause and resume hooks
		// run with the activity.
		wb_content.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		wb_content.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // The hardware back key is consumed only while the WebView has history; otherwise the
        // default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wb_content.canGoBack()) {  
        	wb_content.goBack();  
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    } 

}
