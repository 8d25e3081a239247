/*
 * Shows a swipeable, zoomable full-screen gallery of images whose relative paths arrive in the
 * "filePaths" string-list extra, and opens on the page named by the "position" string extra.
 * initData wraps each path in a PictureBean in lists. initView then attaches SamplePagerAdapter to
 * the HackyViewPager and jumps to that page, so initData must run first. Each page loads its image
 * through Fresco into a PhotoDraweeView, with Constants.imageGrowPath put in front of the path.
 * The activity adds itself to ProjectApplication.activitys on create and removes itself on
 * destroy.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.PictureBean;
import com.example.tongxinyuan.view.HackyViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

public class ImagePagerActivity extends Activity implements View.OnClickListener{
	
	private HackyViewPager mViewPager;
	private TextView tv_title_name;
	private Button bt_submit;
	private String position;
	private SamplePagerAdapter samplePagerAdapter;
	private ArrayList<String> filePaths;
	/**
	 * Holds one PictureBean per entry of filePaths, in the same order; the adapter takes its page
	 * count and image paths from this list.
	 */
	private ArrayList<PictureBean> lists = new ArrayList<PictureBean>();
	private RelativeLayout tab_backx;

	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		initData();
		initView();
		initLisener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}
	private void initLisener() {
		tab_backx.setOnClickListener(this);
	}
	private void initView() {
		tab_backx = (RelativeLayout)findViewById(R.id.tab_backx);
		tv_title_name = (TextView)findViewById(R.id.tv_title_name);
		tv_title_name.setText("图片详情");
		bt_submit = (Button)findViewById(R.id.bt_submit);
		bt_submit.setVisibility(View.GONE);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		samplePagerAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(samplePagerAdapter);
		// position must be a decimal integer string, because Integer.parseInt throws for null or
		// any other text; for example "2" opens the third image.
		mViewPager.setCurrentItem(Integer.parseInt(position));
	}
	private void initData() {
		filePaths = getIntent().getStringArrayListExtra("filePaths");
		// The "filePaths" extra must be present, since its size is read directly.
		for (int i = 0; i < filePaths.size(); i++) {
			PictureBean pictureBean = new PictureBean();
			pictureBean.setPicturePath(filePaths.get(i));
			lists.add(pictureBean);
		}
		position = getIntent().getStringExtra("position");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_backx:
			finish();
			break;
		}
	}
	/**
	 * Builds pages on demand; each page object is the PhotoDraweeView itself, which is why
	 * isViewFromObject compares by identity and destroyItem can cast and remove it.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return lists.size();
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());     
			PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
			// For a path "a/b.jpg" the image loads from Constants.imageGrowPath followed by
			// "a/b.jpg".
			controller.setUri(Uri.parse(Constants.imageGrowPath+lists.get(position).getPicturePath()));
			controller.setOldController(photoDraweeView.getController());
			controller.setControllerListener(new BaseControllerListener<ImageInfo>(){
		        @Override
		        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
		            super.onFinalImageSet(id, imageInfo, animatable);
		            // Once the final image arrives, its pixel width and height go to the
		            // PhotoDraweeView so zoom and pan match the real image; a null ImageInfo
		            // leaves the view unchanged.
		            if (imageInfo == null) {
		                return;
		            }
		            photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
		        }
		    });
			photoDraweeView.setController(controller.build());
			try {  
                //Now just add the view to the ViewPager and return it  
				container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {  
                e.printStackTrace();     
            } 
			return photoDraweeView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
