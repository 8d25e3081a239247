/*
 * Full-screen swipeable viewer for growth photos: the intent supplies filePaths, each relative to
 * Constants.imageGrowPath, and a starting position as a string. SamplePagerAdapter builds one
 * zoomable PhotoDraweeView per page through a Fresco controller, and the page listener keeps the
 * 1-based "n/total" counter current.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.view.HackyViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 成长图片大图浏览: filePaths 是 imageGrowPath 下的路径, position 是开始的那一张
 */
public class GrowPicturePreview extends Activity implements View.OnClickListener {

	private HackyViewPager mViewPager;
	private TextView tv_position;
	private RelativeLayout rr_title_back;
	private ArrayList<String> filePaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_grow_picture_preview);
		filePaths = getIntent().getStringArrayListExtra("filePaths");
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		rr_title_back.setOnClickListener(this);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("图片预览");
		tv_position = (TextView) findViewById(R.id.tv_position);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pages are 0-based while the counter is 1-based: page 2 of 5 shows "3/5".
				tv_position.setText(position + 1 + "/" + filePaths.size());
			}
		});
		// The position extra is a String. Example: "2" with five paths opens the third image and
		// shows "3/5"; the counter is set here as well because the listener may not fire for the
		// initial item.
		int position = Integer.parseInt(getIntent().getStringExtra("position"));
		mViewPager.setCurrentItem(position);
		tv_position.setText(position + 1 + "/" + filePaths.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		}
	}

	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// With no filePaths extra the pager simply has no pages.
			return filePaths == null ? 0 : filePaths.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
			PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
			// Each page loads the base image path plus its relative entry; setOldController lets
			// the view reuse its previous controller.
			controller.setUri(Uri.parse(Constants.imageGrowPath + filePaths.get(position)));
			controller.setOldController(photoDraweeView.getController());
			controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
					super.onFinalImageSet(id, imageInfo, animatable);
					if (imageInfo == null) {
						return;
					}
					// Passing the decoded size lets the zoom view fit the image; a null ImageInfo
					// leaves it unsized.
					photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
				}
			});
			photoDraweeView.setController(controller.build());
			container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoDraweeView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are removed from the container when the pager drops them, so at most the pages
			// it keeps stay attached.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}
	}
}
