/*
 * Pages through a list of PictureBean passed in the intent, lets the user check or uncheck each
 * page, and returns the checked ones. initData must run before initView because the pager adapter
 * is built from lists. A shared position field links the page listener and the checkbox listener.
 * The activity adds itself to ProjectApplication.activitys when created and removes itself on
 * destroy. The bt_ok button returns the checked beans as "temp" with result code 2002.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.view.HackyViewPager;
import com.minovan.txy.adapter.PicturePreviewAdapter;
import com.minovan.txy.bean.PictureBean;

import java.util.ArrayList;
import java.util.Iterator;

public class PicturePreviewActivity extends Activity implements View.OnClickListener {
	/**
	 * Index of the page on screen within the filtered lists; the checkbox listener writes to the
	 * bean at this index.
	 */
	protected int position;
	private ArrayList<PictureBean> lists; //数据列表
	private Button bt_ok;//发送
	private HackyViewPager mViewPager;//存手势的viewpage
	private CheckBox cb_check;//点击是否选中
	private RelativeLayout rr_back;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(PicturePreviewActivity.this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(PicturePreviewActivity.this);
		setContentView(R.layout.activity_preview1);
		initData();
		initView();
		initLisener();

	}
	/**
	 * 初始化事件
	 */
	private void initLisener() {
		bt_ok.setOnClickListener(this);		
		rr_back.setOnClickListener(this);		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int position) {
				PictureBean pictureBean = lists.get(position);
				// Position must be updated before setChecked, because setChecked fires
				// onCheckedChanged, which writes to lists.get(position); otherwise the new page's
				// flag would be written onto the previous page's bean.
				PicturePreviewActivity.this.position=position;
				cb_check.setChecked(pictureBean.isCheck());
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// Writes the checkbox state straight into the current bean, so bt_ok later sees every
		// change.
		cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PictureBean pictureBean = lists.get(position);
				pictureBean.setCheck(isChecked);
			}
		});
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		bt_ok = (Button) findViewById(R.id.bt_ok);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		rr_back = (RelativeLayout) findViewById(R.id.rr_back);
		tv_title_name.setText("图片预览");
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		PicturePreviewAdapter previewAdapter = new PicturePreviewAdapter(lists);
		mViewPager.setAdapter(previewAdapter);
		cb_check = (CheckBox) findViewById(R.id.cb_check);
		// The listener is not yet registered here, so this only sets the initial display and
		// changes no bean.
		cb_check.setChecked(true);
		mViewPager.setCurrentItem(position);
		
	}
	/**
	 * 初始化数据
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		// The extra is shifted down by one, so "position" 3 opens page 2, and a missing extra
		// gives -1.
		position = getIntent().getIntExtra("position", 0)-1;
		lists = (ArrayList<PictureBean>) getIntent().getSerializableExtra("lists");
		// Beans with isAdd set are removed first, so every page index refers to the filtered list.
		for (Iterator<PictureBean> iterator = lists.iterator(); iterator.hasNext();) {
			PictureBean pictureBean = iterator.next();
			if (pictureBean.isAdd()) {
				iterator.remove();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_back:
			finish();
			break;

		case R.id.bt_ok:
			ArrayList<PictureBean> temp = new ArrayList<PictureBean>();
			// Collects the checked beans in page order.
			for (int i = 0; i < lists.size(); i++) {
				PictureBean pictureBean = lists.get(i);
				if (pictureBean.isCheck()) {
					temp.add(pictureBean);
				}
			}
			Intent intent = new Intent();
			intent.putExtra("temp", temp);
			setResult(2002, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
