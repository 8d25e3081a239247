/*
 * Shows a list of the growth-log entries carried in a DocumentEntry intent extra. Each row shows
 * author, time, text (with emoji parsed) and the pictures linked to that entry. GrowAdapter reads
 * the entry list once when it is built. For each row it asks getPictures for the matching picture
 * records and binds them to a nested grid through PictureAdapter. Tapping a thumbnail opens a
 * preview of every picture in that row. When the add button is shown, it launches picture
 * selection with the student, class, tenant and current account. Nothing reloads the list when
 * this screen resumes, so new entries appear only when the activity is created again.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.activity.GrowPicturePreview;
import com.example.tongxinyuan.activity.SelectPictureActivty;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.emoji.ParseEmojiMsgUtil;
import com.example.tongxinyuan.entry.DocumentEntry;
import com.example.tongxinyuan.entry.StudentGrowingInfoEntry;
import com.example.tongxinyuan.entry.TeacherGrowPicEntry;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.NoScrollGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝成长记录: 学生档案里的成长日志和图片
 */
public class ChildGrowActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private ListView lv_grow;
	private TextView tv_nodata;
	/**
	 * Read once from the intent in onCreate. When it is null, the adapter reports zero rows.
	 */
	private DocumentEntry documentEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_grow);
		documentEntry = (DocumentEntry) getIntent().getSerializableExtra("documentEntry");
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
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("成长记录");
		lv_grow = (ListView) findViewById(R.id.lv_grow);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// 老师(type 1010)给这个孩子写成长日志
		if ("1010".equals(getIntent().getStringExtra("type"))) {
			TextView tv_add = (TextView) findViewById(R.id.tv_add);
			tv_add.setVisibility(View.VISIBLE);
			tv_add.setOnClickListener(this);
		}
		GrowAdapter adapter = new GrowAdapter();
		lv_grow.setAdapter(adapter);
		// This is the only check of the row count, so the no-data label keeps the state decided
		// here for as long as the screen lives.
		if (adapter.getCount() > 0) {
			tv_nodata.setVisibility(View.GONE);
		} else {
			tv_nodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_add:
			Intent intent = new Intent(this, SelectPictureActivty.class);
			intent.putExtra("ofusernames", getIntent().getStringExtra("snumber"));
			// The class id comes from the first basic-info record, so this path needs
			// getSelectStudentBasicInfo to hold at least one entry.
			intent.putExtra("calssid", documentEntry.getSelectStudentBasicInfo().get(0).getCHILDORG());
			intent.putExtra("tenantid", PrefsUtils.readPrefs(this, "TENANT_ID"));
			intent.putExtra("createuser", PrefsUtils.readPrefs(this, "mAccounts"));
			startActivity(intent);
			break;
		}
	}

	/**
	 * 一条成长日志的图片: selectGrowingPic 中 TABLE_ID 等于日志 CUID 的记录
	 */
	private ArrayList<TeacherGrowPicEntry> getPictures(String cuid) {
		// Each call scans the whole picture list once per bound row. Matches keep their source
		// order, and that order is also the order the preview receives.
		ArrayList<TeacherGrowPicEntry> pictures = new ArrayList<TeacherGrowPicEntry>();
		if (documentEntry.getSelectGrowingPic() != null) {
			for (TeacherGrowPicEntry entry : documentEntry.getSelectGrowingPic()) {
				// Calling equals on cuid means a record whose TABLE_ID is null simply never
				// matches.
				if (cuid.equals(entry.getTABLE_ID())) {
					pictures.add(entry);
				}
			}
		}
		return pictures;
	}

	private class GrowAdapter extends BaseAdapter {
		/**
		 * Field initializer that runs when initView constructs the adapter, after onCreate has
		 * read documentEntry. A null document or a null list both give a count of zero below.
		 */
		private List<StudentGrowingInfoEntry> lists = documentEntry == null ? null : documentEntry.getSelectStudentGrowingInfo();

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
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
			ViewHolder holder;
			// Rows are recycled. A new row inflates item_grow once and caches its views in a
			// ViewHolder tag, and a reused row takes them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.item_grow, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.gv_photo = (NoScrollGridView) convertView.findViewById(R.id.gv_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StudentGrowingInfoEntry entry = lists.get(position);
			holder.tv_name.setText(entry.getCREATE_USER_NAME());
			holder.tv_time.setText(entry.getCREATE_TIME());
			holder.tv_content.setText(ParseEmojiMsgUtil.getExpressionString(ChildGrowActivity.this, entry.getCONTENT()));
			// Rebuilt on every bind and made final, so the click listener set below captures this
			// row's pictures and not those of whatever row the recycled view showed before.
			final ArrayList<TeacherGrowPicEntry> pictures = getPictures(entry.getCUID());
			if (pictures.size() > 0) {
				holder.gv_photo.setVisibility(View.VISIBLE);
				// A fresh PictureAdapter and listener are installed on each bind, replacing those
				// left by the view's previous row.
				holder.gv_photo.setAdapter(new PictureAdapter(pictures));
				holder.gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// This position is the index of the tapped thumbnail inside the grid; it
						// shadows the row position of the outer getView.
						ArrayList<String> filePaths = new ArrayList<String>();
						for (TeacherGrowPicEntry picture : pictures) {
							filePaths.add(picture.getFILE_PATH());
						}
						Intent intent = new Intent(ChildGrowActivity.this, GrowPicturePreview.class);
						intent.putExtra("filePaths", filePaths);
						// The index is sent as a String: tapping the third thumbnail sends "2", so
						// the preview has to read it as a string extra.
						intent.putExtra("position", position + "");
						startActivity(intent);
					}
				});
			} else {
				// Hiding the grid matters for recycled rows, which may still show a previous row's
				// pictures.
				holder.gv_photo.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_name, tv_time, tv_content;
		NoScrollGridView gv_photo;
	}

	/**
	 * 缩略图: DES2 不为空时用 DES2,否则用 FILE_PATH
	 */
	private class PictureAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list by reference; it is the same list the row's click listener uses
		 * for preview paths.
		 */
		private ArrayList<TeacherGrowPicEntry> pictures;

		public PictureAdapter(ArrayList<TeacherGrowPicEntry> pictures) {
			this.pictures = pictures;
		}

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public TeacherGrowPicEntry getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.gridview_item, null);
			}
			// findViewById runs on every bind because this adapter keeps no holder.
			SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.album_image);
			String path = getItem(position).getDES2();
			if (path == null || "".equals(path)) {
				path = getItem(position).getFILE_PATH();
			}
			// The chosen value is appended to Constants.imageGrowPath with no separator added. For
			// example, if DES2 is empty, FILE_PATH is appended as it stands.
			imageView.setImageURI(Uri.parse(Constants.imageGrowPath + path));
			return convertView;
		}
	}
}
