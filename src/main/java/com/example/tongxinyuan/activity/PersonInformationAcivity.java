/*
 * Profile screen for the logged-in user. It fills the picture, nickname, account, position, school
 * and classes from saved preferences. It links to the password change and, for parents only, to
 * the parent-information form. The nickname comes from the intent when one is given, else from
 * preferences, and is passed on to the parent form.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.activity.ParentsPerfectInformationActivity;

/**
 * 个人信息
 *
 */
public class PersonInformationAcivity extends Activity implements OnClickListener {
	private RelativeLayout rr_title_back;
	private RelativeLayout rr_password;
	private RelativeLayout rr_parents_information;
	/**
	 * Nickname shown on screen and passed to the parent form; set in onCreate before initView
	 * reads it.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_person_information);
		name = getIntent().getStringExtra("name");
		// A null or empty extra falls back to the saved nickname.
		if (name == null || "".equals(name)) {
			name = PrefsUtils.readPrefs(this, "nikeName");
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		String mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		// Type "1012" shows the parent label as the position and keeps the parent row; any other
		// type shows the saved role name and hides that row.
		String type = PrefsUtils.readPrefs(this, "type");
		String TENANT_ID = PrefsUtils.readPrefs(this, "TENANT_ID");
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("个人信息");
		SimpleDraweeView iv_usericon = (SimpleDraweeView) findViewById(R.id.iv_usericon);
		// The picture URL is the head-icon base plus tenant id and account, so tenant t1 and
		// account a2 give headicon + "t1/a2.jpg".
		iv_usericon.setImageURI(Uri.parse(Constants.headicon + TENANT_ID + "/" + mAccounts + ".jpg"));
		((TextView) findViewById(R.id.tv_nike_name)).setText(name);
		((TextView) findViewById(R.id.tv_account)).setText(mAccounts);
		((TextView) findViewById(R.id.tv_position)).setText(
				"1012".equals(type) ? "家长" : PrefsUtils.readPrefs(this, "role_name"));
		((TextView) findViewById(R.id.tv_school_name)).setText(PrefsUtils.readPrefs(this, "company_name"));
		// ORG_NAMES形如"大一班,,小一班,"
		((TextView) findViewById(R.id.tv_classname)).setText(
				PrefsUtils.readPrefs(this, "ORG_NAMES").replaceAll(",+", " ").trim());
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		rr_password = (RelativeLayout) findViewById(R.id.rr_password);
		rr_parents_information = (RelativeLayout) findViewById(R.id.rr_parents_information);
		// 完善家长信息只对家长显示
		if (!"1012".equals(type)) {
			// The row is hidden, not removed, so the listener set below is still attached but
			// cannot be tapped.
			rr_parents_information.setVisibility(View.GONE);
		}
		rr_title_back.setOnClickListener(this);
		rr_password.setOnClickListener(this);
		rr_parents_information.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id over the three rows registered in initView; any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.rr_password:
			startActivity(new Intent(this, ChangPasswordActivity.class));
			break;
		case R.id.rr_parents_information:
			Intent intent = new Intent(this, ParentsPerfectInformationActivity.class);
			intent.putExtra("name", name);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
