/*
 * Lets the user page through the pictures passed in the "checklist" extra and tick or untick each
 * one. The pager adapter and the checkbox share the same temp list, so toggling the checkbox sets
 * isCheck on the bean for the current page. Leaving by OK, the back arrow or the back key returns
 * result code 111 with a "piccheck" extra that holds only the ticked beans, in their original
 * order.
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
import com.example.tongxinyuan.entry.SelectPictureBean;
import com.example.tongxinyuan.view.HackyViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 图片预览
 */
public class PreviewPictureActivity extends Activity implements View.OnClickListener {

	private ArrayList<SelectPictureBean> temp;
	private ArrayList<SelectPictureBean> piccheck;
	private CheckBox cb_check;
	private Button bt_ok;
	private RelativeLayout tab_backx;
	private TextView tv_title_name;
	/**
	 * Index of the page now shown; the checkbox listener writes to the bean at this index.
	 */
	private int position;
	private boolean isAddhave;
	private HackyViewPager mViewPager;
	private SamplePagerAdapter samplePagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_activity);
		piccheck = new ArrayList<SelectPictureBean>();
		intiData();
		initView();
		initLisener();
	}

	private void initLisener() {
		bt_ok.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is updated before setChecked because setChecked fires onCheckedChanged,
				// which writes the flag back to temp at position; with the old index it would
				// overwrite the previous picture's flag.
				PreviewPictureActivity.this.position = position;
				if (isAddhave) {
					cb_check.setChecked(temp.get(position).isCheck());
				} else {
					cb_check.setChecked(temp.get(position).isCheck());
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isAddhave) {
					temp.get(position).setCheck(isChecked);
				} else {
					temp.get(position).setCheck(isChecked);
				}
			}
		});
	}

	private void initView() {
		bt_ok = (Button) findViewById(R.id.bt_ok);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("图片预览");
		isAddhave = true;
		// The adapter gets the same list object, so flags set through the checkbox are the ones
		// temp1 later reads.
		samplePagerAdapter = new SamplePagerAdapter(temp);
		mViewPager.setAdapter(samplePagerAdapter);
		cb_check = (CheckBox) findViewById(R.id.cb_checkpic);
		// Set before initLisener registers the listener, so it changes no bean; the box starts
		// ticked whatever the first bean's flag is.
		cb_check.setChecked(true);
	}

	private void intiData() {
		// The "checklist" extra must be present, since initView and temp1 use temp directly.
		temp = (ArrayList<SelectPictureBean>) getIntent()
				.getSerializableExtra("checklist");
	}

	/**
	 * Returns a new list of the beans whose isCheck is true, keeping their order; it is empty when
	 * none are ticked.
	 */
	public ArrayList<SelectPictureBean> temp1() {
		ArrayList<SelectPictureBean> temp1 = new ArrayList<SelectPictureBean>();
		for (int i = 0; i < temp.size(); i++) {
			SelectPictureBean selectPictureBean = temp.get(i);
			if (selectPictureBean.isCheck()) {
				temp1.add(selectPictureBean);
			}
		}
		return temp1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:															// 点击确定按钮
			piccheck = temp1();
			Intent intent = new Intent(PreviewPictureActivity.this, PictureActivity.class);
			intent.putExtra("piccheck", piccheck);
			setResult(111, intent);
			finish();
			break;
		case R.id.tab_backx:															// 返回箭头
			piccheck = temp1();
			Intent intentb = new Intent(PreviewPictureActivity.this, PictureActivity.class);
			intentb.putExtra("piccheck", piccheck);
			setResult(111, intentb);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyUp(int KeyCode, KeyEvent event) {
		boolean bRet;
		// Only the first back key-up (repeat count 0) returns the selection and finishes, as the
		// back arrow does; other keys go to the superclass handler.
		if ((KeyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			piccheck = temp1();
			Intent intentb = new Intent(
					PreviewPictureActivity.this,
					PictureActivity.class);
			intentb.putExtra("piccheck", piccheck);
			setResult(111, intentb);
			finish();
			bRet = false;
		} else {
			bRet = super.onKeyDown(KeyCode, event);
		}
		return bRet;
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
		public View instantiateItem(ViewGroup container, int position) {
			final PhotoDraweeView photoDraweeView = new PhotoDraweeView(
					container.getContext());
			PipelineDraweeControllerBuilder controller = Fresco
					.newDraweeControllerBuilder();
			controller.setUri(Uri.parse("file://"
					+ lists.get(position).getPathString()));
			controller.setOldController(photoDraweeView.getController());
			controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo,
						Animatable animatable) {
					super.onFinalImageSet(id, imageInfo, animatable);
					if (imageInfo != null)
						photoDraweeView.update(imageInfo.getWidth(),
								imageInfo.getHeight());
				}
			});
			photoDraweeView.setController(controller.build());
			try {
				container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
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
			// Pages are matched by identity, since instantiateItem returns the view itself as the
			// page key.
			return view == object;
		}
	}
}
