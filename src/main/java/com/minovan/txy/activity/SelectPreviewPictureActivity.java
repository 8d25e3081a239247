/*
 * Shows the pictures passed in under "checklist" as full-screen, zoomable pages, one page per
 * PictureBean, with a checkbox that marks or unmarks the picture on the current page. The shared
 * list temp is read by the pager adapter and written by the checkbox listener, and position links
 * the two by naming the page on screen. Leaving by the OK button, the title-bar back area or the
 * back key all build the list of still-checked beans and return it under "piccheck" with result
 * code 111.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.view.HackyViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.minovan.txy.bean.PictureBean;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 选图预览界面
 */
public class SelectPreviewPictureActivity extends Activity implements
		View.OnClickListener {

	private Button bt_ok;
	private HackyViewPager mViewPager;
	private RelativeLayout tab_backx;
	private TextView tv_title_name;
	private boolean isAddhave;
	/**
	 * The received list, shared with the adapter; the checkbox writes isCheck straight into these
	 * beans, so no separate selection set is kept.
	 */
	private ArrayList<PictureBean> temp;
	private ArrayList<PictureBean> piccheck;
	/**
	 * Index of the page on screen, starting at 0 and updated only in onPageSelected; the checkbox
	 * listener uses it to pick the bean to change.
	 */
	private int position;
	private SamplePagerAdapter samplePagerAdapter;
	private CheckBox cb_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_activity);
		piccheck = new ArrayList<PictureBean>();
		// Order matters: intiData fills temp before initView builds the adapter from it, and
		// initView finds the views before initLisener attaches listeners to them.
		intiData();
		initView();
		initLisener();
	}

	/**
	 * 事件监听器
	 */
	private void initLisener() {
		bt_ok.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// position must be set before setChecked below, because setChecked fires
				// onCheckedChanged, which writes into temp.get(position); with the old index the
				// new page's flag would be copied onto the previous bean.
				position = arg0;
				if (isAddhave) {// 不是超过9张的图
					cb_check.setChecked(temp.get(arg0).isCheck());
				} else {
					cb_check.setChecked(temp.get(arg0).isCheck());
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		//对点击的图片进行选择
		cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Copies the box state into the current page's bean; both branches do the same,
				// and when the change comes from onPageSelected it writes back the value just
				// read.
				if (isAddhave) {// 不是超过9张的图
					temp.get(position).setCheck(
							isChecked);
				} else {
					temp.get(position).setCheck(
							isChecked);
				}
			}
		});

	}

	/**
	 * 初始化界面视图
	 */
	private void initView() {

		bt_ok = (Button) findViewById(R.id.bt_ok);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("图片预览");

		isAddhave = true;
		//对点击的图片进行放大点击
		samplePagerAdapter = new SamplePagerAdapter(temp);
		mViewPager.setAdapter(samplePagerAdapter);
		cb_check = (CheckBox) findViewById(R.id.cb_checkpic);
		// This runs before initLisener adds the checked-change listener, so no bean is changed;
		// the first page shows a checked box until a page change reads a bean's own flag.
		cb_check.setChecked(true);

	}

	/**
	 * 获取传递过来的数据
	 */
	private void intiData() {

		temp = (ArrayList<PictureBean>) getIntent().getSerializableExtra(
				"checklist");

	}

	/**
	 * Keeps only beans whose isCheck is true, in their original order, in a new list; e.g. three
	 * beans with the second unchecked give a list of the first and third. Requires the "checklist"
	 * extra to have been present.
	 */
	public ArrayList<PictureBean> temp1() {
		// 把选中要分享的图片返回到上一个界面。
		ArrayList<PictureBean> temp1 = new ArrayList<PictureBean>();
		for (int i = 0; i < temp.size(); i++) {
			PictureBean selectPictureBean = temp.get(i);
			if (selectPictureBean.isCheck()) {
				temp1.add(selectPictureBean);
			}
		}
		return temp1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_ok:
				// Result code 111 is the value TongzhiSelectPictureActivity.onActivityResult
				// checks before reading "piccheck".
				piccheck = temp1();
				Intent intent = new Intent(this, TongzhiSelectPictureActivity.class);
				intent.putExtra("piccheck", piccheck);
				setResult(111, intent);
				finish();
				break;
			case R.id.tab_backx:
				// The title-bar back area returns the same checked list as the OK button, so box
				// changes are kept however the preview is left.
				piccheck = temp1();
				//当点击退出时，应该直接给下一个界面返回值
				Intent intentb = new Intent(this, TongzhiSelectPictureActivity.class);
				intentb.putExtra("piccheck", piccheck);
				setResult(111, intentb);
				finish();
				break;
		}

	}

	/**
	 * Creates one page view per call, and the view itself is the key object the pager keeps, which
	 * is why isViewFromObject compares by identity.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private ArrayList<PictureBean> lists;

		public SamplePagerAdapter(ArrayList<PictureBean> lists) {
			this.lists = lists;
		}
		
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// 定义一个view 用于承载 photodraweeview
			final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
			// 初始化一个生成 draweecontroller的builder
			PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
			controller.setUri(Uri.parse("file://"+lists.get(position).getPicturePath()));
			controller.setOldController(photoDraweeView.getController());
			// Once the final image is decoded, its width and height are passed to the
			// PhotoDraweeView so zoom and scaling work from the real picture size; a null
			// ImageInfo leaves the view unchanged.
			controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
					super.onFinalImageSet(id, imageInfo, animatable);
					if (imageInfo != null) {
						photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
					}
				}
			});
			photoDraweeView.setController(controller.build());
			// A failure while adding the page is only printed, and the view is still returned as
			// the page key.
			try {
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
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) returns the checked list with code 111
		// and finishes; any other key is passed to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 当点击退出时，应该直接给下一个界面返回值
			piccheck = temp1();
			Intent intentb = new Intent(this, TongzhiSelectPictureActivity.class);
			intentb.putExtra("piccheck", piccheck);
			setResult(111, intentb);
			finish();

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
}
