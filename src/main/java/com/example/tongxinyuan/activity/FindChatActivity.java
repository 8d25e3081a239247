/*
 * Shows a screen titled "个人信息" with the title bar's add button hidden. The activity adds itself to
 * ProjectApplication.activitys when created and removes itself in onDestroy.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;

public class FindChatActivity extends Activity {


	private RelativeLayout rr_title_back; // 返回按钮
	private TextView tv_add;
	private TextView tv_title_name; 		// 标题

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_find_chat);
		initData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ProjectApplication.activitys.remove(this);
	}

	private void initLisener() {

	}

	/**
	 * The views are looked up only after setContentView, so this must follow it in onCreate.
	 */
	private void initView() {
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("个人信息");
		tv_add.setVisibility(View.GONE);

	}

	private void initData() {
	}
}
