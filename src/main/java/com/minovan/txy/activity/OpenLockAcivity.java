/*
 * Shows a device-lock screen whose open button leads to PhoneBindingActivity and whose back
 * control finishes it. The most recently created instance is published in a static field. The
 * activity joins ProjectApplication.activitys in onCreate and leaves it in onDestroy.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;

public class OpenLockAcivity extends Activity{
	private LinearLayout openBtn;
	/**
	 * Assigned at the very start of onCreate, so it refers to the most recently created instance.
	 */
	public static OpenLockAcivity instance = null;
	private RelativeLayout rr_title_back;
	private TextView tv_title_name;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.layout_lock);

		openBtn = (LinearLayout) findViewById(R.id.li_lock_open);
		
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("开启设备锁");
		
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		openBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish is not called here, so this screen stays on the back stack beneath
				// PhoneBindingActivity.
				Intent intent = new Intent();
				intent.setClass(OpenLockAcivity.this, PhoneBindingActivity.class);
				startActivity(intent);
			}
		});

		rr_title_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
