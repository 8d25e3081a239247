package com.minovan.txy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.NoScrollGridView;
import com.minovan.txy.adapter.IconAdapter;
import com.minovan.txy.bean.IconBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读详情页面
 */
public class InformationNoReadActivity extends Activity implements View.OnClickListener{

	private String mAccounts;
	private String nikeName;
	/**
	 * 未浏览用户的网格
	 */
	private NoScrollGridView gv_icon_noread;
	/**
	 * 已浏览用户的网格
	 */
	private NoScrollGridView gv_icon_read;
	private String result="";
	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private TextView tv_noread;
	private TextView tv_read;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mAccounts = PrefsUtils.readPrefs(getApplicationContext(), "mAccounts");
        ProjectApplication.activitys.add(this);
        nikeName = PrefsUtils.readPrefs(this, "nikeName");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_noread);
		initData();
		initView();
		initLisener();
		

	}
	private void initLisener() {
		rr_title_back.setOnClickListener(this);
	}
	private void initView() {
		((TextView)findViewById(R.id.tv_add)).setVisibility(View.GONE);
		rr_title_back=(RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name=(TextView) findViewById(R.id.tv_title_name);
		tv_noread=(TextView) findViewById(R.id.tv_noread);
		tv_read=(TextView) findViewById(R.id.tv_read);
		gv_icon_noread=(NoScrollGridView) findViewById(R.id.gv_icon_noread);
		gv_icon_read=(NoScrollGridView) findViewById(R.id.gv_icon_read);
		tv_title_name.setText(R.string.read_detail);
		
		try {
			JSONObject rootObject=new JSONObject(result);
			JSONArray noReadUserList = rootObject.getJSONArray("notReadUser");
			ArrayList<IconBean> iconBeanNoReadList=new ArrayList<IconBean>();
			for(int i=0;i<noReadUserList.length();i++){
				JSONObject notReadUser=(JSONObject)noReadUserList.get(i);
				String NAME=notReadUser.getString("NAME");
				String USERNAME=notReadUser.getString("USERNAME");
				IconBean iconBean=new IconBean();
				iconBean.setNAME(NAME);
				iconBean.setUSERNAME(USERNAME);
				iconBeanNoReadList.add(iconBean);
			}
			IconAdapter iconNoReadAdapter=new IconAdapter(this.getApplicationContext());
			gv_icon_noread.setAdapter(iconNoReadAdapter);
			iconNoReadAdapter.setLists(iconBeanNoReadList);
			
			
			JSONArray readUserList = rootObject.getJSONArray("haveReadUser");
			ArrayList<IconBean> iconBeanReadList=new ArrayList<IconBean>();
			
			for(int i=0;i<readUserList.length();i++){
				JSONObject notReadUser=(JSONObject)readUserList.get(i);
				String NAME=notReadUser.getString("NAME");
				String USERNAME=notReadUser.getString("USERNAME");
				IconBean iconBean=new IconBean();
				iconBean.setNAME(NAME);
				iconBean.setUSERNAME(USERNAME);
				iconBeanReadList.add(iconBean);
			}
			IconAdapter iconReadAdapter = new IconAdapter(this.getApplicationContext());
			gv_icon_read.setAdapter(iconReadAdapter);
			iconReadAdapter.setLists(iconBeanReadList);
			
			int count = 0;
			
			if(!checkSelf(readUserList)){
				count=readUserList.length()+noReadUserList.length()+1;
				String NAME=nikeName;
				String USERNAME=mAccounts;
				IconBean iconBean=new IconBean();
				iconBean.setNAME(NAME);
				iconBean.setUSERNAME(USERNAME);
				iconBeanReadList.add(iconBean);
			}else{
				count=readUserList.length()+noReadUserList.length();
			}
			tv_noread.setText("未浏览("+noReadUserList.length()+"/"+count+")");
			tv_read.setText("已浏览("+iconBeanReadList.size()+"/"+count+")");
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	private boolean checkSelf(JSONArray readUserList) throws JSONException {
		boolean bl=false;
		for(int j=0;j<readUserList.length();j++){
			JSONObject readUser=(JSONObject)readUserList.get(j);
			String USERNAME=readUser.getString("USERNAME");
			if(USERNAME.equals(mAccounts)){
				bl=true;
				break;
			}
		}
		return bl;
	}
	private void initData() {
		result = getIntent().getStringExtra("result");
		System.out.println(result+"");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.rr_title_back:
			InformationNoReadActivity.this.finish();
			break;
			
		default:
			break;
		}
	}


}
