/*
 * Shows the bundled agreement page in a WebView, and the title-bar back area closes the screen.
 * Like the other screens, it joins ProjectApplication.activitys in onCreate and leaves it in
 * onDestroy.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;

public class AgreementActivity extends Activity implements View.OnClickListener{
	private RelativeLayout tab_back_button;//返回按钮
	private WebView webVi_agreement;//协议内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initView();
		initLisener();
	}
	
	//点击事件监听
	private void initLisener() {
		tab_back_button.setOnClickListener(this);		
	}
	
	@Override
	protected void onDestroy() {
		ProjectApplication.activitys.remove(this);
		super.onDestroy();
	}
	
	//初始化控件
	protected void initView() {
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		webVi_agreement = (WebView) findViewById(R.id.webview_agreement);
		// The page is loaded from the APK's assets folder, so it needs no network.
		webVi_agreement.loadUrl("file:///android_asset/agreement.htm");
		
		
	}
	
	//点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		}	
	}
	
	
}
