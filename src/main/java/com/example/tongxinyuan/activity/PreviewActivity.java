/*
 * Lets the user page through the pictures of the shared ProjectApplication.pictureBeans list, tick
 * up to nine, and send the ticked ones to SendGroupActiviy along with four string extras from the
 * incoming intent. intiData builds lists from the shared list minus its first photo entry.
 * initView counts the existing ticks with seache and opens the page named by
 * Constants.previewPicturePostion; initLisener then wires the check box, pager and buttons. size
 * holds the tick count shown on the submit button, and position holds the page the check box
 * edits. The activity joins activitys and tempAcivty on creation and leaves both in onDestroy.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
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

public class PreviewActivity extends Activity implements View.OnClickListener {

	/**
	 * Number of ticked beans in lists, refreshed only by seache.
	 */
	private int size = 0;
	
	private Button bt_submit;
	private ArrayList<PictureBean> lists;
	private HackyViewPager mViewPager;
	private SamplePagerAdapter samplePagerAdapter;
	private TextView tv_title_name;
	private RelativeLayout tab_backx;
	private String ofusernames;
	private String calssid;
	private String tenantid;
	private String createuser;
	/**
	 * Index in lists of the page on screen; the check-box listener writes to the bean at this
	 * index.
	 */
	private int position;
	private CheckBox cb_select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		ProjectApplication.tempAcivty.add(this);
		// intiData must run first, because seache and the adapter in initView both read lists.
		intiData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
		ProjectApplication.tempAcivty.remove(this);
	}

	// recounts the checked pictures
	private void seache() {
		// The count is reset before the loop, so repeated calls do not accumulate.
		size = 0;
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).isCheck()) {
				size++;
			}
		}
	}

	private void initLisener() {
		cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				lists.get(position).setCheck(isChecked);
				// size is recounted after the bean is marked, so the 9th check is allowed and the
				// 10th is undone; an uncheck is always taken. The recursive setChecked(false) call
				// runs the listener again.
				seache();
				if (isChecked && size > 9) {
					// Trace: with 9 ticked, ticking a 10th marks it and counts 10; this call
					// reruns the listener with false, which unticks that bean, counts 9 and sets
					// the button to 9/9.
					cb_select.setChecked(false);
					Toast.makeText(getApplicationContext(), "不能超过9张", Toast.LENGTH_SHORT).show();
				} else {
					bt_submit.setText(new StringBuilder().append(size).append("/").append(9).append(" ").append("确定").toString());
				}
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The page is stored before setChecked, because a change of box state runs
				// onCheckedChanged against lists.get(position).
				PreviewActivity.this.position = position;
				cb_select.setChecked(lists.get(position).isCheck());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		bt_submit.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
	}

	private void initView() {
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		// the count starts from the pictures already ticked in the picker's grid
		seache();
		// With 3 beans already ticked, the button reads 3/9张 followed by 确定.
		bt_submit.setText(size + "/" + 9 + "张" + " " + "确定");
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("选择图片");
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		samplePagerAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(samplePagerAdapter);
		cb_select = (CheckBox) findViewById(R.id.cb_select);
		// The stored position is reduced by one, so 4 opens page index 3; ViewPager clamps
		// out-of-range items, so 0 opens the first page.
		mViewPager.setCurrentItem(Constants.previewPicturePostion - 1);
		// the page listener is added later, so the opening page takes its box here, as onPageSelected does
		position = mViewPager.getCurrentItem();
		// cb_select has no listener yet, so this setChecked neither writes back to the bean nor
		// recounts.
		cb_select.setChecked(lists.get(position).isCheck());
	}

	private void intiData() {
		// a copy of the shared list, so the removal below leaves the picker's grid as it is
		lists = new ArrayList<PictureBean>(ProjectApplication.pictureBeans);
		// drop the first photo entry from the list
		ArrayList<PictureBean> temp = new ArrayList<PictureBean>();
		// The loop breaks on the first entry with isPhoto true, so at most that one is dropped; if
		// no entry has it, temp stays empty and removeAll changes nothing. The copy shares its
		// bean objects with pictureBeans, so ticks set here land on those same beans.
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).isPhoto()) {
				temp.add(lists.get(i));
				break;
			}
		}
		lists.removeAll(temp);
		ofusernames = getIntent().getStringExtra("ofusernames");
		calssid = getIntent().getStringExtra("calssid");
		tenantid = getIntent().getStringExtra("tenantid");
		createuser = getIntent().getStringExtra("createuser");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:

			// Ticked beans are gathered in page order.
			ArrayList<PictureBean> temp = new ArrayList<>();
			for (int i = 0; i < lists.size(); i++) {
				PictureBean pictureBean = lists.get(i);
				if (pictureBean.isCheck()) {
					temp.add(pictureBean);
				}
			}
			// With nothing ticked, only the toast shows and no screen opens.
			if (temp.size() == 0) {
				Toast.makeText(getApplicationContext(), "没有选择图片", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, SendGroupActiviy.class);
				intent.putExtra("ofusernames", ofusernames);
				intent.putExtra("calssid", calssid);
				intent.putExtra("tenantid", tenantid);
				intent.putExtra("createuser", createuser);
				// The list goes out as a Serializable extra, and this screen stays open behind
				// SendGroupActiviy.
				intent.putExtra("temp", temp);
				startActivity(intent);
			}
			break;
		case R.id.tab_backx:
			finish();
			break;
		default:
			break;
		}
	}

	class SamplePagerAdapter extends PagerAdapter {

		private static final String TAG = "SamplePagerAdapter";

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public View instantiateItem(final ViewGroup container, int position) {
			final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
			PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
			controller.setUri(Uri.parse("file://" + lists.get(position).getPicturePath()));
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

			try {
				// If addView fails, the error is only printed, and the view is still returned as
				// the page object.
				container.addView(photoDraweeView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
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
