/*
 * Shows the signed-in user's avatar and nickname above a set of menu rows, each of which opens
 * another screen and then finishes this one. All values come from preferences read in onCreate and
 * initView. type decides whether the family-number row is visible, and TENANT_ID plus mAccounts
 * build the avatar URI. Tapping the background area rr_all just closes the screen.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.activity.FamilyNumberListActivity;
import com.minovan.txy.alipay.MoneyBagActivity;

public class MoveActivity extends Activity {
	private TextView tv_name;
	private RelativeLayout rr_number;
	private RelativeLayout rr_money_bag;
	/**
	 * Stays empty when no nickname is stored; it is passed on as the "name" extra to the
	 * family-number and personal-information screens.
	 */
	String userName = "";
	private String type;
	private String mAccounts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this); 
		
		// type and mAccounts are read before initView, which uses both.
		type = PrefsUtils.readPrefs(getApplicationContext(), "type");
		mAccounts =  PrefsUtils.readPrefs(getApplicationContext(), "mAccounts");
		setContentView(R.layout.activity_move);
		initView();
		 
	}

	@Override
	protected void onDestroy() {
		// The activity leaves the shared activitys collection before super.onDestroy runs.
		ProjectApplication.activitys.remove(this); 
		super.onDestroy();
		
	}



	public void initView() {
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_user_icon);
		String TENANT_ID = PrefsUtils.readPrefs(this, "TENANT_ID");
		// The avatar path is Constants.headicon, then TENANT_ID, a slash, and the account name
		// followed by ".jpg".
		Uri uri =Uri.parse(Constants.headicon+TENANT_ID+"/"+mAccounts+".jpg");
		iv_icon.setImageURI(uri);
		tv_name = (TextView) findViewById(R.id.tv_user_name);
		if(!PrefsUtils.readPrefs(this, "nikeName").equals("")){
			userName = PrefsUtils.readPrefs(this, "nikeName");
			// Names longer than 10 characters are cut to 6 plus "..."; an 11-character name shows
			// its first 6 characters and the ellipsis, while names of 7 to 10 characters stay
			// whole.
			if (userName.length() > 10) {
				 userName = userName.substring(0, 6)+"...";
				}
			tv_name.setText(userName);
		}
		
		rr_number = (RelativeLayout) findViewById(R.id.rr_famils_number);
		rr_money_bag = (RelativeLayout)findViewById(R.id.rr_money_bag);
		// family numbers are only shown for user type 1012
		if (!"1012".equals(type)) {
			// Hiding the row makes it untappable, so its listener below only fires for type
			// "1012".
			rr_number.setVisibility(View.GONE);
		}
		
		rr_number.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoveActivity.this, FamilyNumberListActivity.class);
				intent.putExtra("name", userName);
				startActivity(intent);
				// Each menu row finishes this screen after starting its target, so backing out of
				// the target does not return here.
				finish();
		
			}
		});

		rr_money_bag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoveActivity.this, MoneyBagActivity.class);
				startActivity(intent);
				finish();
		
			}
		});
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rr_all);
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		RelativeLayout  layout_set= (RelativeLayout) findViewById(R.id.rr_set);
		
		layout_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(MoveActivity.this, SetActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
            RelativeLayout layout_user= (RelativeLayout) findViewById(R.id.layout_user);
		
		layout_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MoveActivity.this,PersonInformationAcivity.class);
				intent.putExtra("name", userName);
				startActivity(intent);
				finish();
				
			}
		});
		
        RelativeLayout layout_feedback = (RelativeLayout) findViewById(R.id.rr_layout_feedback);
		
		layout_feedback.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				Intent intent =new Intent(MoveActivity.this,FeedBackActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
        ImageView view = (ImageView) findViewById(R.id.iv_user_icon);
		
	
	}
}
