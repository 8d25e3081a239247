/*
 * Lets the user pick up to nine pictures from the device's JPEG and PNG images and hands them back
 * to the calling screen. A background task queries the media store, newest first, and builds the
 * grid's PictureBean list, marking pictures whose paths match the beans passed in under "piclist".
 * Taps toggle a bean's check flag while index and checklist track the selection. Preview sends
 * checklist to SelectPreviewPictureActivity, and its result (code 111) replaces the selection and
 * re-marks the grid. Confirm appends the separately kept camera pictures and returns everything
 * under "checklist" with result code 2000.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.activity.AddClassNewsPublishActivity;
import com.example.tongxinyuan.activity.AddKindergartenConsulteActivity;
import com.example.tongxinyuan.activity.AddSchoolInformationActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.minovan.txy.bean.PictureBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 自定义图片选择界面（ 新建同时要有一个图片放大gallery页）
 */
public class TongzhiSelectPictureActivity extends Activity implements
		View.OnClickListener {

	private GridView myGridView;
	private GridAdapter myGridAdapter;
	private RelativeLayout tab_backx;
	private LinearLayout big;
	private CheckBox cb_bigpic;
	private Button bt_sure;
	private Button bt_preview;
	private TextView tv_title_name;
	private ArrayList<PictureBean> datalist;
	private ArrayList<PictureBean> checklist;
	/**
	 * Beans passed in under "piclist", after initData has dropped "add" entries and camera
	 * pictures; the grid copies check flags from them by path.
	 */
	private ArrayList<PictureBean> piclist;
	/**
	 * Passed-in pictures whose path contains Constants.pic_sendroot_path; they are never shown in
	 * the grid, but they count toward the nine-picture limit on confirm and are appended to the
	 * result.
	 */
	private ArrayList<PictureBean> paizhao;

	/**
	 * All media-store pictures shown in the grid, built in onPostExecute; it stays null if the
	 * query finds no image.
	 */
	private ArrayList<PictureBean> picture;
	private ArrayList<String> picpath;
	/**
	 * Tracks checklist.size() through taps and preview results, and decides whether the confirm
	 * and preview buttons are enabled (only when above 0).
	 */
	private int index = 0;// 排除已经在显示图片被选中个数
	private String activity;

	private CustomProgressDialog progressDialog;
	private Button bt_submit;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		checklist = new ArrayList<PictureBean>();
		datalist = new ArrayList<PictureBean>();
		piclist = new ArrayList<PictureBean>();
		paizhao = new ArrayList<PictureBean>();
		// initData must come first, since initview reads index to enable the buttons and the
		// background task reads piclist.
		initData();
		initview();
		initListener();
	}

	/**
	 * 初始化相关数据
	 */
	private void initData() {
		activity = getIntent().getStringExtra("activatynum");
		piclist = (ArrayList<PictureBean>) getIntent().getSerializableExtra(
				"piclist");

		// Splits the incoming list: e.g. [add entry, camera shot, gallery picture] leaves piclist
		// = [gallery picture] and paizhao = [camera shot], so index becomes 1.
		Iterator<PictureBean> iterator = piclist.iterator();
		while (iterator.hasNext()) {
			PictureBean pictureb = iterator.next();
			String strpath = pictureb.getPicturePath();
			if(pictureb.isAdd()){
				iterator.remove();
			}else{
				if (strpath.contains(Constants.pic_sendroot_path)) { // 拍照得到的图片单独保存
					paizhao.add(pictureb);
					iterator.remove();
				}
			}	
		}
		index = piclist.size();
		checklist.addAll(piclist);

	}

	/**
	 * 点击事件监听器
	 */
	private void initListener() {
		bt_preview.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		tab_backx.setOnClickListener(this);

		// 点击条目时，进行操作
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 获取点击条目对应的图片
				PictureBean pictureBeans = (PictureBean) myGridAdapter.getItem(position);
				// Unchecking: the count drops, and at 0 both buttons are disabled, e.g. index 1
				// goes to 0 and both buttons turn off.
				if (pictureBeans.isCheck()) {
					index = index - 1;
					if (index == 0) {
						bt_sure.setEnabled(false);
						bt_preview.setEnabled(false);
					} else {
						bt_sure.setEnabled(true);
						bt_preview.setEnabled(true);
					}
					pictureBeans.setCheck(false);
					// Removal matches by path, not identity, because preselected entries in
					// checklist are the piclist beans, not the grid's beans; every entry with that
					// path is removed.
					Iterator<PictureBean> iterator = checklist.iterator();
					while (iterator.hasNext()) {
						PictureBean pictureBean = iterator.next();
						if (pictureBeans.getPicturePath().equals(
								pictureBean.getPicturePath())) {// 开始已经选中图片往里面添加，先清空此次所选图片
																// ，其他的方式选择不得删除
							iterator.remove();
						}
					}

				} else {
					// Checking adds the grid's own bean to checklist and enables both buttons.
					index = index + 1;// 总图片显示中其在库中浏览选择的图片个数
					bt_sure.setEnabled(true);
					bt_preview.setEnabled(true);
					pictureBeans.setCheck(true);
					checklist.add(pictureBeans);

				}
				// Redraws the grid so the checkbox overlay follows the new flag.
				myGridAdapter.notifyDataSetChanged();

			}

		});

	}

	/**
	 * 获取相关界面视图
	 */
	private void initview() {
		myGridView = (GridView) findViewById(R.id.gv_mgv);
		bt_preview = (Button) findViewById(R.id.bt_preview);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		big = (LinearLayout) findViewById(R.id.li_checkbig);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		tv_title_name.setText("图片列表");

		big.setClickable(false);
		big.setVisibility(View.INVISIBLE);
		cb_bigpic = (CheckBox) findViewById(R.id.cb_checkbig);

		// 由于图片比较多，这里开启一个新的线程来加载图片
		PictureAsynTask pictureAsynTask = new PictureAsynTask();
		pictureAsynTask.execute();
		myGridView.setAdapter(myGridAdapter);

		//如果已经选择有图片，把发送按钮和预览按钮激活
		if(index > 0){
			bt_sure.setEnabled(true);
			bt_preview.setEnabled(true);
		}else{
			bt_sure.setEnabled(false);
			bt_preview.setEnabled(false);
		}
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setVisibility(View.GONE);
	}

	/**
	 * 点击事件
	 *
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_preview:
				// Preview checks only checklist, since camera pictures are not shown in the
				// preview.
				if (checklist.size() > 9) {
					Toast.makeText(getApplicationContext(), "不能超过9张图片",
							Toast.LENGTH_SHORT).show();
				} else {
					// 将所选图片，传递到预览界面
					Intent intent = new Intent(this,
							SelectPreviewPictureActivity.class);
					intent.putExtra("checklist", checklist);
					// 这里需要传回值
					startActivityForResult(intent, 0);
				}

				break;
			case R.id.bt_sure:
				// Confirm counts camera pictures too: e.g. 7 selected plus 3 camera pictures make
				// 10, so only the toast is shown and nothing is returned.
				if (checklist.size()+paizhao.size() > 9) {
					Toast.makeText(getApplicationContext(), "不能超过9张图片",
							Toast.LENGTH_SHORT).show();
				} else {
					// 将选中的文件返回到上一个界面
					if(paizhao.size()!=0){
						checklist.addAll(paizhao);
					}
					
					Intent intent = null;
					// The "activatynum" extra picks the Intent's target class: "11" and "22" map
					// to their screens and any other value, including null, to
					// AddSchoolInformationActivity.
					if ("11".equals(activity)) {
						intent = new Intent(this,AddClassNewsPublishActivity.class);
					}else if("22".equals(activity)){
						intent = new Intent(this,AddKindergartenConsulteActivity.class);
					} else {
						intent = new Intent(this,AddSchoolInformationActivity.class);
					}
					intent.putExtra("checklist", checklist);
					// The caller receives result code 2000 with the merged list under "checklist".
					setResult(2000, intent);
					finish();
				}

				break;
			case R.id.tab_backx:
				finish();
				break;

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a preview result with code 111 and data is handled; the request code is not
		// checked.
		if (data != null && resultCode == 111) {
			datalist = new ArrayList<PictureBean>();
			datalist = (ArrayList<PictureBean>) data
					.getSerializableExtra("piccheck");//如果有选中的图片，才应该进行返回值

			if (datalist.size() != 0) { // 如果之前选择的图片已经显示在界面上，且以下为重新选择图片操作
				// An empty returned list sets index to 0, and checklist is cleared below.
				index = datalist.size();
			} else {
				index = 0;
			}
			bt_sure.setEnabled(index > 0);
			bt_preview.setEnabled(index > 0);

			// 如果预览界面点击了确定按钮，应该的对图片选择左上角进行处理，将否被选中的图片左上角进行打钩
			checklist.clear();//清空checklist的元素，重新获取选中的图片
			// checklist is rebuilt from the returned beans, which are all checked because the
			// preview returns only checked ones.
			for (int i = 0; i < datalist.size(); i++) {
				checklist.add(datalist.get(i));
			}
			// 遍历对比图片路径进行处理

			Iterator<PictureBean> iterator = picture.iterator();
			while (iterator.hasNext()) {
				PictureBean pictureBean = iterator.next();
				pictureBean.setCheck(false);
				for (int j = 0; j < datalist.size(); j++) {
					if (pictureBean.getPicturePath().equals(
							datalist.get(j).getPicturePath())) {
						boolean b = datalist.get(j).isCheck();
						pictureBean.setCheck(b);
					}
				}

			}
			// Reattaching the adapter after setList redraws the whole grid with the new marks.
			myGridAdapter.setList(picture);
			myGridView.setAdapter(myGridAdapter);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Caches a grid cell's image and checkbox views in the cell's tag so recycled cells skip
	 * findViewById.
	 */
	private static class ViewHolder {
		public ImageView iv_image;
		public CheckBox cb;
	}

	/**
	 * 图片适配器
	 *
	 */
	class GridAdapter extends BaseAdapter {
		private ArrayList<PictureBean> list;

		/**
		 * Holds the last cell's holder; getView reassigns it on every call before use.
		 */
		private ViewHolder viewHolder;

		public void setList(ArrayList<PictureBean> picture) {
			this.list = picture;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports 0 items until setList has been called.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.gridviewpic_item, null);
				viewHolder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_picture);
				viewHolder.cb = (CheckBox) convertView
						.findViewById(R.id.cb_check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Uri uri = Uri.parse("file:///" + list.get(position).getPicturePath()); // URI加载图片
			viewHolder.iv_image.setImageURI(uri);
			// Both branches set visibility and state because a recycled cell keeps the previous
			// picture's values; unchecked pictures hide the box.
			if (list.get(position).isCheck()) {
				viewHolder.cb.setVisibility(View.VISIBLE);
				viewHolder.cb.setChecked(true);
			} else {
				viewHolder.cb.setVisibility(View.GONE);
				viewHolder.cb.setChecked(false);
			}

			return convertView;
		}
	}

	/**
	 * Returns image paths from the media store to onPostExecute, which builds the grid on the main
	 * thread.
	 */
	private class PictureAsynTask extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			picpath = new ArrayList<String>();
			// 获取内存卡中图片
			ContentResolver mContentResolver = getContentResolver();
			// 按照修改时间排序
			Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// Selects JPEG or PNG images larger than 30000 bytes; the third argument fills the
			// _size placeholder. Rows come sorted by date_modified, oldest first.
			Cursor mCursor = mContentResolver.query(mImageUri, null,
					"(mime_type=? or mime_type=?)  and _size>? ", new String[]{
							"image/jpeg", "image/png", "30000"}, "date_modified");
			// 遍历
			while (mCursor.moveToNext()) {
				// 获取图片的路径
				String path = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.MediaColumns.DATA));
				picpath.add(path);
			}
			mCursor.close();
			// 反转一下
			Collections.reverse(picpath);
			return picpath;

		}

		@Override
		protected void onPostExecute(ArrayList<String> picpath) {
			super.onPostExecute(picpath);
			// With no paths, picture and the adapter stay unset and the grid stays empty.
			if (picpath.size() != 0) { // 有数据才开始加载
				picture = new ArrayList<PictureBean>();
				for (String key : picpath) {
					// 文件
					PictureBean mImageBeanParent = new PictureBean();
					File file = new File(key);
					mImageBeanParent.setPicturePath(key);
					// 和选择列表里对比
					for (int i = 0; i < piclist.size(); i++) {
						String str = piclist.get(i).getPicturePath();
						if (key.equals(str)) {
							boolean bool = piclist.get(i).isCheck();
							mImageBeanParent.setCheck(bool);
						}
					}
					// 获取所有图片
					picture.add(mImageBeanParent);
				}
				myGridAdapter = new GridAdapter();
				myGridAdapter.setList(picture);
				myGridView.setAdapter(myGridAdapter);
			}

		}

	}

}
