/*
 * Presents a settings menu of three rows: two open the class and parent selection screens, and the
 * third confirms. The activity joins both ProjectApplication.activitys and the tempGrowAcivty
 * group. Confirming sets Constants.tempSelectString to "1" and finishes every activity in that
 * group, this one included. onDestroy removes it from both lists.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;

public class AuthorityActivity extends Activity implements OnClickListener{
	
	private RelativeLayout rr_class,rr_parents,rr_authority;
	private LinearLayout rr_button;
	private RelativeLayout tab_backx;
	private TextView tv_title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		// Joining tempGrowAcivty lets the confirm row close this screen together with the others
		// in that group.
		ProjectApplication.tempGrowAcivty.add(this);
		setContentView(R.layout.activity_authority);
		initView();
		initLisener();
	}

	
	private void initLisener() {
		rr_class.setOnClickListener(this);
		rr_parents.setOnClickListener(this);
		rr_authority.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
	}


	private void initView() {
		rr_class=(RelativeLayout)findViewById(R.id.rr_class);
		rr_parents=(RelativeLayout)findViewById(R.id.rr_parents);
		rr_authority=(RelativeLayout)findViewById(R.id.rr_authority);
		tab_backx=(RelativeLayout)findViewById(R.id.tab_backx);
		rr_button=(LinearLayout)findViewById(R.id.rr_button);
		tv_title_name=(TextView)findViewById(R.id.tv_title_name);
		tv_title_name.setText("权限设置");
		// The title bar's button row is hidden; only the back area tab_backx is used.
		rr_button.setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rr_class:
			Intent intent=new Intent(AuthorityActivity.this, SelectClassActivity.class);
			startActivity(intent);
			break;
		case R.id.rr_parents:
			Intent intent1=new Intent(AuthorityActivity.this, SelectParentActivity.class);
			startActivity(intent1);
			break;
		case R.id.rr_authority:
			// The flag is written before any activity in the group is closed.
			Constants.tempSelectString="1";
			for (int i = 0; i < ProjectApplication.tempGrowAcivty.size(); i++) {
				// finish() only schedules destruction, so the removal in onDestroy runs after this
				// loop and the indices stay valid.
				ProjectApplication.tempGrowAcivty.get(i).finish();
			}
			break;
		case R.id.tab_backx:
			finish();
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the group on destroy keeps a later confirm loop from finishing an activity that
		// is already gone.
		ProjectApplication.tempGrowAcivty.remove(this);
		ProjectApplication.activitys.remove(this);
	}
}
