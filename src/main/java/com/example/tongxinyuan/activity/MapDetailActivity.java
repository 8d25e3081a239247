/*
 * Shows one location message: the map snapshot, loaded from a local file path, and the coordinates
 * split out of a single "longitude-latitude" string, both taken from the launching intent.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 位置详情: 显示位置消息的地图截图(iamgePath)和经纬度(mictime,"经度-纬度")
 */
public class MapDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Joins the shared list of open screens; onDestroy removes it again.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_detail);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("位置详情");
		findViewById(R.id.rr_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String iamgePath = getIntent().getStringExtra("iamgePath");
		String mictime = getIntent().getStringExtra("mictime");
		SimpleDraweeView iv_image = (SimpleDraweeView) findViewById(R.id.iv_image);
		iv_image.setImageURI(Uri.parse("file://" + iamgePath));
		// 经度在前;经度是负数时开头也有 "-",所以从第二个字符起找分隔的 "-"
		int index = mictime.indexOf("-", 1);
		TextView tv_position = (TextView) findViewById(R.id.tv_position);
		// Example: for "120.1--33.2" the search from index 1 finds 5, so the longitude is "120.1"
		// and the latitude keeps its sign as "-33.2"; a leading minus on the longitude is skipped
		// by starting at index 1.
		tv_position.setText("经度: " + mictime.substring(0, index) + "\n纬度: " + mictime.substring(index + 1));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}
}
