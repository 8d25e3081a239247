package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ChatPictureBean;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.HackyViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;
import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

public class ChatPicturePreview extends Activity implements View.OnClickListener {

	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private HackyViewPager mViewPager;
	private TextView tv_position;
	private ArrayList<ChatPictureBean> chatPictureBeanLists;
	/**
	 * Index of the picture to open first; stays 0 when no queried path equals picpath.
	 */
	int cursorPosition = 0;
	private String picpath;
	private Button bt_alert;
	private ArrayList<ChatPictureBean> queryChatPic;
	/**
	 * Index of the selected page, written only by onPageSelected and read by the save button.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_chat_picture_preview);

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
		bt_alert.setOnClickListener(this);
		rr_title_back.setOnClickListener(this);
	}

	private void initView() {
		bt_alert = (Button) findViewById(R.id.bt_alert);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		findViewById(R.id.tv_add).setVisibility(View.GONE);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name.setText("图片预览");
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		chatPictureBeanLists = new ArrayList<ChatPictureBean>();
		PrefsUtils.readPrefs(getApplicationContext(), "mAccounts");

		DBManager dbManager = DBManager.getDbInstance(this, DBConst.CHAT);
		queryChatPic = dbManager.queryChatPic(picpath);
		// The loop does not stop at a match, so with duplicate paths the last one wins: paths [a,
		// b, a] and picpath a give cursorPosition 2.
		for (int i = 0; i < queryChatPic.size(); i++) {
			String path = queryChatPic.get(i).getPicturePathString();
			if (path.equals(picpath)) {
				cursorPosition = i;
			}

		}
		chatPictureBeanLists.addAll(queryChatPic);

		SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter(
				chatPictureBeanLists);
		mViewPager.setAdapter(samplePagerAdapter);
		tv_position.setText(1 + "/" + chatPictureBeanLists.size());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Evaluated left to right, so position + 1 is added as numbers before joining the
				// string: position 2 of 5 pictures shows "3/5".
				tv_position.setText(position + 1 + "/" + chatPictureBeanLists.size());
				ChatPicturePreview.this.position=position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
		// 设置当前项
		mViewPager.setCurrentItem(cursorPosition);
	}

	private void initData() {
		Intent intent = getIntent();
		picpath = intent.getStringExtra("picpath");
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:// 点击标题栏返回键，相当于finish一次
			finish();
			break;
		case R.id.bt_alert:
			alertDialog();
			break;
		default:
			break;
		}

	}
      /**
       * 弹窗
       */
	private void alertDialog() {

		 // The custom layout is set on the window after show(), once the dialog has built its own
		 // content, so it replaces that content; the window is also moved to the bottom of the
		 // screen.
		 final AlertDialog dlg = new AlertDialog.Builder(this).create();
		
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		View root = View.inflate(getApplicationContext(),
				R.layout.select_picture_dialog, null);
		 Button bt_save_picture = (Button) root.findViewById(R.id.bt_save_picture);
		 Button bt_select_picture = (Button) root.findViewById(R.id.bt_select_picture);
		 Button choose_cancel = (Button) root.findViewById(R.id.choose_cancel);
		window.setContentView(root);
		
	//保存图片
		bt_save_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The copy keeps the source file name and is placed under
				// Constants.picture_save_path by plain string concatenation.
				File fromFile = new File(chatPictureBeanLists.get(position).getPicturePathString());
				File toFile = new File(Constants.picture_save_path + fromFile.getName());
				boolean savePicture2 = FileUtils.savePicture(fromFile, toFile );
				if (savePicture2) {
					Toast.makeText(getApplicationContext(), "保存到 "+Constants.picture_save_path, Toast.LENGTH_SHORT).show();
				
                     //及时更新图库
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
					Uri uri = Uri.fromFile(toFile);  
					intent.setData(uri);  
					sendBroadcast(intent);  
				} else {
					Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
				}
				dlg.dismiss();
			}
		});
		//查看图片目录
		bt_select_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatPicturePreview.this,SelectChatPictureActivity.class);
				// An ArrayList goes through putExtra's Serializable overload, so the whole list is
				// serialized into the intent.
				intent.putExtra("chatPictureBeanLists", chatPictureBeanLists);
				startActivity(intent);
				dlg.dismiss();
			}
		});
		//选择取消
		choose_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}
	/**
	 * ViewPager适配器
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private ArrayList<ChatPictureBean> lists;

		public SamplePagerAdapter(ArrayList<ChatPictureBean> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new PhotoDraweeView is built for every page that is instantiated; none are reused.
			final PhotoDraweeView photoDraweeView = new PhotoDraweeView(
			container.getContext());

		PipelineDraweeControllerBuilder controller = Fresco
			        .newDraweeControllerBuilder();
			controller.setUri(Uri.parse("file://"+lists.get(position).getPicturePathString()));
			controller.setOldController(photoDraweeView.getController());
			controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
		        @Override
		        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
		            super.onFinalImageSet(id, imageInfo, anim);
		            // Skips the size update when no image info arrives; otherwise update passes
		            // the real width and height so the zoom view can scale to the picture.
		            if (imageInfo == null) {
		                return;
		            }
		            photoDraweeView.update(imageInfo.getWidth(),imageInfo.getHeight());
		        }
		    });
			photoDraweeView.setController(controller.build());

			// An exception while adding the view is only printed, and the page view is still
			// returned to the pager.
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
		public boolean isViewFromObject(View view, Object arg1) {
			// The key object returned by instantiateItem is the page view itself, so identity
			// comparison is enough.
			return view == arg1;
		}
	}
}
