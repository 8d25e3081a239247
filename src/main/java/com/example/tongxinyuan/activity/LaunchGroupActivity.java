/*
 * Offers two choices: tapping the group-chat row opens GroupAddActivity and closes this screen,
 * while tapping the rr_all layout only closes it. The activity registers in
 * ProjectApplication.activitys on create and unregisters on destroy.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;

public class LaunchGroupActivity extends Activity implements View.OnClickListener{

    private RelativeLayout rr_gsroupchat;
    private RelativeLayout layout_all;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_group);
		ProjectApplication.activitys.add(this);
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}


	private void initLisener() {
		rr_gsroupchat.setOnClickListener(this);
		layout_all.setOnClickListener(this);
	}


	private void initView() {
		rr_gsroupchat = (RelativeLayout)findViewById(R.id.rr_group_chat);
		layout_all = (RelativeLayout)findViewById(R.id.rr_all);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_all:
			finish();
			break;
		case R.id.rr_group_chat:
			Intent intent = new Intent(this, GroupAddActivity.class);
			startActivity(intent);
			// Finishing after startActivity takes this chooser off the back stack, so pressing
			// back in GroupAddActivity does not return here.
			finish();
			break;
		}
	}

}
