/*
 * Shows three guide pages in a ViewPager the first time the app starts, and afterwards goes
 * straight to WelcomeActivity. onCreate reads the "guide" flag from the "config" preferences; when
 * it is unset it inflates the pages in initView and fills the pager in initData. The enter view on
 * the third page opens WelcomeActivity, stores the flag, and finishes this screen.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.ViewPagerAdapter;
import com.example.tongxinyuan.application.ProjectApplication;

import java.util.ArrayList;

/**
 * 应用程序的开机引导页
 */
public class GuideActivity extends Activity {

	private ViewPager viewPager;
	private View viewGuide1, viewGuide2, viewGuide3;
	/** ViewPager的数据源 */
	private ArrayList<View> views;

	/** ViewPager的适配器 */
	private ViewPagerAdapter vpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);

		SharedPreferences sp = null;
		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		// 是否已经显示过引导页
		Boolean isFirst = sp.getBoolean("guide", false);
		// Despite its name, isFirst is true when the guide was already completed, which skips
		// straight to the welcome screen.
		if (isFirst) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			// 第一次启动
			setContentView(R.layout.activity_guide);
			// 初始化页面
			initView();

			// 初始化页面数据
			initData();
		}
	}

	/**
	 * 初始化页面
	 */
	private void initView() {

		// 初始化各个引导界面
		LayoutInflater mLi = LayoutInflater.from(this);
		viewGuide1 = mLi.inflate(R.layout.guide_v1, null);
		viewGuide2 = mLi.inflate(R.layout.guide_v2, null);
		viewGuide3 = mLi.inflate(R.layout.guide_v3, null);

		// 设置ViewPager
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		views = new ArrayList<View>();
		// The adapter wraps this same list object, which initData fills later, so views added
		// there are what the pager shows.
		vpAdapter = new ViewPagerAdapter(views);

		// 点击进入应用程序
		View vEnter = viewGuide3.findViewById(R.id.vEnter);
		vEnter.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent imtent = new Intent(GuideActivity.this,
						WelcomeActivity.class);
				startActivity(imtent);
				
				SharedPreferences preferences = GuideActivity.this.getSharedPreferences(
						"config", Activity.MODE_PRIVATE);
				// The flag is written only from this button, so leaving the guide with back shows
				// it again on the next launch.
				SharedPreferences.Editor editor = preferences.edit();
				// 存入数据
				editor.putBoolean("guide", true);
				// 提交修改
				editor.commit();
				
				finish();
			}
		});
	}

	/**
	 * 初始化页面的数据
	 */
	private void initData() {
		viewPager.setAdapter(vpAdapter);

		views.add(viewGuide1);
		views.add(viewGuide2);
		views.add(viewGuide3);

		// The pages were added after setAdapter, so the pager must be told its page count changed.
		vpAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		ProjectApplication.activitys.remove(this);
		super.onDestroy();
	}

}
