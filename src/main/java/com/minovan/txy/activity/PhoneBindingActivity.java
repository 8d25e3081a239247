/*
 * Shows the user's bound mobile number in masked form and leads on to the verification screen. The
 * number comes from the "MOBILE" preference; when that is empty, a selectUserInfoService call with
 * the stored account and password fetches it, saves it back to preferences and displays it. The
 * confirm button starts VerificationActivity with the account as an extra.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.PrefsUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindingActivity extends Activity{
	private LinearLayout sure;
	private TextView tv_title_name;
	private RelativeLayout rr_title_back;
	private TextView number;
	private String password;
	private String mAccounts;
	/**
	 * Static handle set in onCreate to the current instance and never cleared here.
	 */
	public static PhoneBindingActivity instance = null;
	private String mobile = "";
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.layout_phonebinding);
		instance = PhoneBindingActivity.this;
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		password = PrefsUtils.readPrefs(this, "password");
		// An empty value triggers the server fetch below; a non-empty value is shown directly by
		// initView.
		mobile = PrefsUtils.readPrefs(this, "MOBILE");
		// Runs before the request so number is bound when the callback sets its text.
		initView();
		if("".equals(mobile)){
			JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
					new WebServiceListenerXml() {
						@Override
						public void onComplete(String result) {
							if(result==null){
								Toast.makeText(getApplicationContext(), "网络不好 ，请检查网络", Toast.LENGTH_SHORT).show();
							}else{
								try {
									JSONArray jsonArray=new JSONObject(result).getJSONArray("selectUserInfo");
									mobile=jsonArray.getJSONObject(0).getString("MOBILE");
									// Numbers shorter than three characters are neither saved nor
									// shown; otherwise the first and last three are kept, e.g.
									// "12345" shows as "123*****345" because the two parts
									// overlap.
									if(mobile.length()>=3){
									//保存手机号码
									PrefsUtils.writePrefs(PhoneBindingActivity.this, "MOBILE", mobile);
									String a_mobile=mobile.substring(0, 3);
									String c_mobile=mobile.substring(mobile.length()-3,mobile.length());
									String d_mobile="*****";
									number.setText(a_mobile+d_mobile+c_mobile);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, getApplicationContext(),false,false);
			jsonAsynTask.setArg0("txyUserinfo");
			jsonAsynTask.setArg1("selectUserInfoService");
			HashMap<String, String> hashMap=new HashMap<String, String>();
			hashMap.put("username", mAccounts);
			hashMap.put("password", password);
			jsonAsynTask.setParams(hashMap);
			jsonAsynTask.execute();
		}
	}

	public void initView(){
		sure=(LinearLayout)findViewById(R.id.li_phonebinding_sure);
		number=(TextView)findViewById(R.id.et_phonebinding_number);
		rr_title_back=(RelativeLayout)findViewById(R.id.rr_title_back);
		// An empty mobile leaves the field blank until the fetch in onCreate completes.
		if("".equals(mobile)){
		}else if(mobile.length()>=3){
			String a_mobile=mobile.substring(0, 3);
			String c_mobile=mobile.substring(mobile.length()-3,mobile.length());
			String d_mobile="*****";
			number.setText(a_mobile+d_mobile+c_mobile);
		}
		tv_title_name=(TextView)findViewById(R.id.tv_title_name);
		tv_title_name.setText("开启设备锁");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The account is passed on so the verification screen receives it as the mAccounts
				// extra.
				intent.putExtra("mAccounts",mAccounts);
				intent.setClass(PhoneBindingActivity.this, VerificationActivity.class);
				startActivity(intent);  
			}
		});
		rr_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneBindingActivity.this.finish();
			}
		});
	}
}
