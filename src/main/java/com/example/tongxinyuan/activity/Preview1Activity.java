/*
 * Pages through SelectPictureBean pictures passed in the "temp" extra, with a check box that ticks
 * or unticks the bean on screen. On confirm, it moves the ticked beans into the shared
 * ProjectApplication.tempSelectPictureBean list. If the first bean is the add placeholder, a list
 * without it (tempPreviewList) backs the pager, and isAddhave makes every read and write use that
 * list; otherwise temp itself is shown and edited. position tracks the current page and is the
 * index the check-box listener writes to. When confirm succeeds, every activity registered in
 * tempGrowAcivty is finished, this one included.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.SelectPictureBean;
import com.example.tongxinyuan.view.HackyViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

public class Preview1Activity extends Activity implements View.OnClickListener{

	private CheckBox cb_check;
	/**
	 * Beans from the intent; the check box edits them in place.
	 */
	private ArrayList<SelectPictureBean> temp;
	private HackyViewPager mViewPager;
	private SamplePagerAdapter samplePagerAdapter;
	private int position;
	/**
	 * True when temp starts with the add placeholder; it decides which list the listeners index
	 * into.
	 */
	private boolean isAddhave;
	private Button bt_ok;
	private RelativeLayout rr_back;
	/**
	 * Holds the same bean objects as temp minus the placeholder, so a tick made through it is also
	 * seen through temp.
	 */
	private ArrayList<SelectPictureBean> tempPreviewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_preview1);
		// Joining tempGrowAcivty lets the confirm button finish this screen together with the
		// others in that list.
		ProjectApplication.tempGrowAcivty.add(this);
		// intiData must run first, because initView reads temp.get(0) to pick the list.
		intiData();
		initView();
		initLisener();
	}

	private void initLisener() {
		bt_ok.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Position is stored before setChecked, because setChecked fires onCheckedChanged,
				// which writes to the bean at position; with the index already updated, it writes
				// the page's own value back.
				Preview1Activity.this.position = position;
				if (isAddhave) {
					cb_check.setChecked(tempPreviewList.get(position).isCheck());
				} else {
					cb_check.setChecked(temp.get(position).isCheck());
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isAddhave) {
					tempPreviewList.get(position).setCheck(isChecked);
				} else {
					temp.get(position).setCheck(isChecked);
				}
			}
		});
		rr_back.setOnClickListener(this);
	}

	private void initView() {
		bt_ok = (Button) findViewById(R.id.bt_ok);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		rr_back = (RelativeLayout) findViewById(R.id.rr_back);
		tv_title_name.setText("图片预览");
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		tempPreviewList = new ArrayList<>();
		// the first entry may be the "add" placeholder; it is left out of the preview
		if (temp.get(0).isAdd()) {
			tempPreviewList.addAll(temp);
			tempPreviewList.remove(0);
			isAddhave = true;
			samplePagerAdapter = new SamplePagerAdapter(tempPreviewList);
		} else {
			isAddhave = false;
			samplePagerAdapter = new SamplePagerAdapter(temp);
		}
		mViewPager.setAdapter(samplePagerAdapter);
		position = getIntent().getIntExtra("position", 0);
		// The caller's position counts the add placeholder as 0, so one is subtracted; for example
		// 3 opens page 2. A position of 0 is held at the first page.
		position = Math.max(position - 1, 0);
		// This runs before any listener is attached, so no page callback fires; the ticked box
		// below also leaves every bean untouched.
		mViewPager.setCurrentItem(position);
		cb_check = (CheckBox) findViewById(R.id.cb_check);
		cb_check.setChecked(true);
	}

	@SuppressWarnings("unchecked")
	private void intiData() {
		// The cast is unchecked because getSerializableExtra returns a plain Serializable.
		temp = (ArrayList<SelectPictureBean>) getIntent().getSerializableExtra("temp");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_back:
			finish();
			break;
		case R.id.bt_ok:
			// tempPreviewList is filled only in the placeholder branch of initView, so a non-empty
			// list means a placeholder was present. In that case, the shared list is replaced by
			// the ticked beans with no count check.
			if (tempPreviewList.size() > 0) {
				ArrayList<SelectPictureBean> tempPre = new ArrayList<>();
				for (int i = 0; i < tempPreviewList.size(); i++) {
					if (tempPreviewList.get(i).isCheck()) {
						tempPre.add(tempPreviewList.get(i));
					}
				}
				ProjectApplication.tempSelectPictureBean.clear();
				ProjectApplication.tempSelectPictureBean.addAll(tempPre);
				// finish only schedules destruction, and removal from tempGrowAcivty happens later
				// in onDestroy, so the list does not shrink during this loop.
				for (int i = 0; i < ProjectApplication.tempGrowAcivty.size(); i++) {
					ProjectApplication.tempGrowAcivty.get(i).finish();
				}
			} else {
				// Here only the checked items of temp are added to the shared list, within the
				// limit of 9.
				ArrayList<SelectPictureBean> temp1 = new ArrayList<>();
				for (int i = 0; i < temp.size(); i++) {
					SelectPictureBean selectPictureBean = temp.get(i);
					boolean isCheck = selectPictureBean.isCheck();
					if (isCheck) {
						temp1.add(selectPictureBean);
					}
				}
				// Example: with 6 pictures already shared and 4 ticked here, 6 + 4 = 10 > 9, so
				// only the toast shows, nothing is added, and every screen stays open.
				if (ProjectApplication.tempSelectPictureBean.size() + temp1.size() > 9) {
					Toast.makeText(getApplicationContext(), "不能超过9张", Toast.LENGTH_SHORT).show();
				} else {
					ProjectApplication.tempSelectPictureBean.addAll(temp1);
					for (int i = 0; i < ProjectApplication.tempGrowAcivty.size(); i++) {
						ProjectApplication.tempGrowAcivty.get(i).finish();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
		ProjectApplication.tempGrowAcivty.remove(this);
	}
	
	class SamplePagerAdapter extends PagerAdapter {
		
		private ArrayList<SelectPictureBean> lists;

		public SamplePagerAdapter(ArrayList<SelectPictureBean> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public View instantiateItem(final ViewGroup container, final int position) {
			final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
			PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
			controller.setUri(Uri.parse("file://" + lists.get(position).getPathString()));
			controller.setOldController(photoDraweeView.getController());
			controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
					super.onFinalImageSet(id, imageInfo, animatable);
					if (imageInfo == null) {
						return;
					}
					photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
				}
			});
			photoDraweeView.setController(controller.build());

			// If addView fails, the error is only printed, and the view is still returned as the
			// page object.
			try {
				container.addView(photoDraweeView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return photoDraweeView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object here is the view returned by instantiateItem, which isViewFromObject
			// matches by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
