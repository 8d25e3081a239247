/*
 * Shows the activity_function screen, whose title-bar back area closes it, and adds itself to
 * ProjectApplication.activitys on create and removes itself on destroy.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;

public class FunctionActivity extends Activity implements View.OnClickListener {
	private RelativeLayout tab_back_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate; onDestroy removes the same instance.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function);
		initView();
		initLisener();
	}

	private void initLisener() {
		tab_back_button.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		tab_back_button = (RelativeLayout)findViewById(R.id.rr_title_back);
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
	
	

	/**
	 * 获取版本名
	 */
	private String getAppVersion() {
		// Stays empty and is returned that way when the package manager cannot find this app's own
		// package; otherwise it takes versionName from the package info fetched with no extra
		// flags.
		String version = "";
		// 获取包管理器
		PackageManager pm = getPackageManager();
		try {
			// 通过包管理器，获取应用的包信息
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			version = packinfo.versionName;// 获取版本名
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
