/*
 * Shows one picture full screen in a zoomable view, loading it through a Fresco controller from
 * the "imagepath" intent extra. onCreate adds the activity to the shared
 * ProjectApplication.activitys list, and onDestroy removes it again. It reads the extra before
 * building the views, because initView parses that path. The title bar's add button is hidden, and
 * its back area closes the screen.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import me.relex.photodraweeview.PhotoDraweeView;

public class PicturePreviewActivity extends Activity implements View.OnClickListener{

	private RelativeLayout rr_back;
	private TextView tv_title;
	private PhotoDraweeView photoDraweeView;
	private String imagepath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_picture_preview);
		// initData has to come before initView, which hands imagepath to Uri.parse.
		initData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		ProjectApplication.activitys.remove(this);
		super.onDestroy();
	}

	protected void initData() {
		imagepath = getIntent().getStringExtra("imagepath");
	}

	protected void initView() {
		findViewById(R.id.tv_add).setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("图片预览");
		photoDraweeView = (PhotoDraweeView) findViewById(R.id.photoView);
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
		controller.setUri(Uri.parse(imagepath));
		// Passing the view's current controller lets Fresco reuse it rather than build a fresh
		// one.
		controller.setOldController(photoDraweeView.getController());
		controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);
				// A null ImageInfo carries no size, so the view keeps its current scale.
				if (imageInfo == null) {
					return;
				}
				// fit the zoomable view to the loaded image size
				photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
			}
		});
		photoDraweeView.setController(controller.build());
	}

	protected void initLisener() {
		rr_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only rr_back is registered with this listener; any other id falls through to default.
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
