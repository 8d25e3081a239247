/*
 * Picture picker for one album. It loads the album's images off the main thread and lets the user
 * toggle them into a selection list that spans albums. That list is kept as the activity result,
 * so the caller gets it back whenever this screen closes. The OK button instead appends the
 * selection to the app-wide picked pictures and closes every screen of the posting flow. Pictures
 * already picked and pictures checked together may not exceed nine.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.SelectPictureBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

/**
 * 一个相册里的图片: 勾选后点完成放进 ProjectApplication.tempSelectPictureBean;
 * 返回时把勾选的图片(checklist)交回相册列表
 */
public class PictureDetailActivity extends Activity implements View.OnClickListener {

	private RelativeLayout tab_backx;
	private TextView tv_title_name;
	private GridView gv_picture;
	private Button bt_ok;
	/**
	 * Album being shown; its path is the directory queried and its name is the title.
	 */
	private SelectPictureBean pictureBean;
	/**
	 * 所有相册里勾选的图片
	 */
	private ArrayList<SelectPictureBean> checklist;
	/**
	 * This album's images, replaced whole on the main thread when loading ends and read by the
	 * adapter.
	 */
	private ArrayList<SelectPictureBean> lists = new ArrayList<SelectPictureBean>();
	private PictureAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		// Also joins the posting-flow list, so the OK button can close it together with the other
		// screens.
		ProjectApplication.tempGrowAcivty.add(this);
		setContentView(R.layout.activity_picture_detail);
		pictureBean = (SelectPictureBean) getIntent().getSerializableExtra("pictureBean");
		checklist = (ArrayList<SelectPictureBean>) getIntent().getSerializableExtra("checklists");
		initView();
		// Set before any tap, so closing at once still returns the unchanged selection.
		setChecklistResult();
		new LoadPictureAsynTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
		ProjectApplication.tempGrowAcivty.remove(this);
	}

	private void initView() {
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(pictureBean.getNameString());
		gv_picture = (GridView) findViewById(R.id.gv_picture);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		adapter = new PictureAdapter();
		gv_picture.setAdapter(adapter);
		gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectPictureBean bean = lists.get(position);
				if (bean.isCheck()) {
					bean.setCheck(false);
					// Removed by path, not by object, because entries in checklist and beans in
					// lists are separate objects for the same file.
					checklist.remove(indexOf(bean.getPathString()));
				} else if (getSelectedCount() + checklist.size() >= 9) {
					Toast.makeText(getApplicationContext(), "不能超过9张", Toast.LENGTH_SHORT).show();
				} else {
					bean.setCheck(true);
					checklist.add(bean);
				}
				adapter.notifyDataSetChanged();
				// Refreshes the result intent and the count on the OK button after every tap.
				setChecklistResult();
			}
		});
		tab_backx.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
	}

	/**
	 * 已经放进同学圈的图片数(不算加号)
	 */
	private int getSelectedCount() {
		int count = 0;
		for (SelectPictureBean bean : ProjectApplication.tempSelectPictureBean) {
			if (!bean.isAdd()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Position in checklist of the entry with this path, or -1 when none matches.
	 */
	private int indexOf(String path) {
		for (int i = 0; i < checklist.size(); i++) {
			if (checklist.get(i).getPathString().equals(path)) {
				return i;
			}
		}
		return -1;
	}

	private void setChecklistResult() {
		Intent intent = new Intent();
		intent.putExtra("checklist", checklist);
		// Result code 222 carries the whole current selection back to the caller on any finish.
		setResult(222, intent);
		bt_ok.setText("完成(" + checklist.size() + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_backx:
			finish();
			break;
		case R.id.bt_ok:
			// Appends rather than replaces, so pictures picked earlier are kept.
			ProjectApplication.tempSelectPictureBean.addAll(checklist);
			// Finishes every screen of the posting flow, this one included.
			for (int i = ProjectApplication.tempGrowAcivty.size() - 1; i >= 0; i--) {
				ProjectApplication.tempGrowAcivty.get(i).finish();
			}
			break;
		}
	}

	/**
	 * 查询相册目录下的图片,条件和相册列表一样
	 */
	private class LoadPictureAsynTask extends AsyncTask<Void, Void, ArrayList<SelectPictureBean>> {

		@Override
		protected ArrayList<SelectPictureBean> doInBackground(Void... params) {
			ArrayList<SelectPictureBean> result = new ArrayList<SelectPictureBean>();
			// Only JPEG or PNG images over 30000 bytes whose path starts with the album directory,
			// with the oldest modification first.
			Cursor mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					"(" + MediaStore.Images.Media.MIME_TYPE + "=?  or " + MediaStore.Images.Media.MIME_TYPE + "=?)  and "
							+ MediaStore.Images.Media.SIZE + " >? and " + MediaStore.Images.Media.DATA + " like ?",
					new String[] { "image/jpeg", "image/png", "30000", pictureBean.getPathString() + "/%" },
					MediaStore.Images.Media.DATE_MODIFIED);
			if (mCursor == null) {
				return result;
			}
			while (mCursor.moveToNext()) {
				String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				// like 也会查到子目录里的图片
				if (!pictureBean.getPathString().equals(new File(path).getParent())) {
					continue;
				}
				SelectPictureBean bean = new SelectPictureBean();
				bean.setPathString(path);
				// Images already in the selection start checked, so returning to an album shows
				// earlier choices.
				bean.setCheck(indexOf(path) >= 0);
				result.add(bean);
			}
			mCursor.close();
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<SelectPictureBean> result) {
			lists = result;
			adapter.notifyDataSetChanged();
		}
	}

	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_picture1, null);
			}
			SimpleDraweeView iv_picture = (SimpleDraweeView) convertView.findViewById(R.id.iv_picture);
			CheckBox cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
			iv_picture.setImageURI(Uri.parse("file:///" + lists.get(position).getPathString()));
			cb_check.setVisibility(View.VISIBLE);
			// Set on every bind, because a recycled row would otherwise keep the previous row's
			// check state.
			cb_check.setChecked(lists.get(position).isCheck());
			return convertView;
		}
	}
}
