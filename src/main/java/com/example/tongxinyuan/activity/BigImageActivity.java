/*
 * Shows a local image full-screen. The iamgePath extra is turned into a file URI and given to a
 * Fresco SimpleDraweeView, and the title bar's back area closes the screen.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 查看大图的界面
 *
 */
public class BigImageActivity extends Activity {
	private static final String TAG = "BigImageActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//把当前activity添加至activity音集合进行统一销毁
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image);
		//取出当前本地图片的地址
		String iamgePath = "file:///"+getIntent().getStringExtra("iamgePath");
		//取出当前图片的控件
		SimpleDraweeView iv_iamge = (SimpleDraweeView) findViewById(R.id.iv_image);
		TextView tab_move = (TextView) findViewById(R.id.tv_add);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("图片详情");
		tab_move.setVisibility(View.GONE);
		RelativeLayout tab_back_button = (RelativeLayout)findViewById(R.id.rr_title_back);
		tab_back_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Uri uri = Uri.parse(iamgePath);
		//使用fresco 加载大图
		iv_iamge.setImageURI(uri);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();//强制性gc
		//把当前activity销毁移出activity合集进行统一销毁
		ProjectApplication.activitys.remove(this);
	}
}
