/*
 * Shows one picture, given by the "photopath" extra, in a zoomable view under a title bar whose
 * back area finishes the activity.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 图片预览
 */
public class PreviewPictureSchActivity extends Activity implements View.OnClickListener {

	PhotoDraweeView pv_picture;
	private String photopath;
	private RelativeLayout iv_back;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_preview_picture);
		initData();
		initView();
		initLisener();
	}

	/**
	 * Left empty; the path is read in initView.
	 */
	protected void initData() {
		
	}

	protected void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
		iv_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title.setText("图片预览");
		View view = findViewById(R.id.tv_add);
		view.setVisibility(View.GONE);
		pv_picture = (PhotoDraweeView) findViewById(R.id.pv_picture);
		photopath = getIntent().getStringExtra("photopath");
		Uri uri = Uri.parse(photopath);
		pv_picture.setImageURI(uri);
		PipelineDraweeControllerBuilder controller = Fresco
				.newDraweeControllerBuilder();
		controller.setUri(Uri.parse(photopath));
		controller.setOldController(pv_picture.getController());
		// The controller set below replaces the one setImageURI made; its listener passes the
		// decoded size to update, so the zoom limits match the image.
		controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo,
					Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);
				if (imageInfo != null)
					pv_picture.update(imageInfo.getWidth(),
							imageInfo.getHeight());
			}
		});
		pv_picture.setController(controller.build());
	}

	protected void initLisener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		}
	}
}
