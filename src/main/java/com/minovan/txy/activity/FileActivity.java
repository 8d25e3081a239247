/*
 * Lets the user pick a file by walking the external storage tree. showDir rebuilds fileList for
 * one directory and notifies FileAdapter, which renders that same list, so the rows, the adapter
 * and the click handler share one view of the current folder. Tapping a directory row, the parent
 * row included, calls showDir again. Tapping a file puts its path and name into the result and
 * finishes. The parent row is added only when the shown directory is not root, so walking up stops
 * there.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.minovan.txy.bean.FileInfo;
import com.minovan.txy.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 选择附件: 浏览存储卡的目录,点文件返回 RESULT_OK 和 filepath、filename
 */
public class FileActivity extends Activity {
	/**
	 * Where upward navigation stops. It is set once in onCreate before the first showDir, because
	 * showDir compares every directory against it.
	 */
	private File root;
	private TextView tv_path;
	private ListView lv_file;
	private FileAdapter adapter;
	/**
	 * showDir writes this list, and the adapter and the click listener read it by position.
	 * ListView positions map straight onto it, with the parent row, when present, at index 0.
	 */
	private List<FileInfo> fileList = new ArrayList<FileInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("选择文件");
		findViewById(R.id.rr_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_path = (TextView) findViewById(R.id.tv_path);
		lv_file = (ListView) findViewById(R.id.lv_file);
		adapter = new FileAdapter();
		lv_file.setAdapter(adapter);
		lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes fileList directly because the list has no header views.
				FileInfo fileInfo = fileList.get(position);
				if (fileInfo.IsDir) {
					// Directory rows, the synthetic parent row among them, navigate in place
					// instead of opening another screen.
					showDir(new File(fileInfo.filePath));
				} else {
					Intent intent = new Intent();
					intent.putExtra("filepath", fileInfo.filePath);
					intent.putExtra("filename", fileInfo.fileName);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// Must be assigned before showDir runs, since showDir decides on the parent row by
		// comparing against root.
		root = Environment.getExternalStorageDirectory();
		showDir(root);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	/**
	 * 列出目录: 不在根目录时第一行是"返回上一级",目录排在文件前面,隐藏文件不列
	 */
	private void showDir(File dir) {
		tv_path.setText(dir.getAbsolutePath());
		// Cleared first so the old folder's rows never mix with the new ones.
		fileList.clear();
		if (!dir.equals(root)) {
			FileInfo up = new FileInfo();
			up.fileName = "返回上一级";
			up.filePath = dir.getParent();
			up.IsDir = true;
			fileList.add(up);
		}
		// listFiles returns null when the path cannot be listed; the list then holds only the
		// parent row, if any, so the user can still go back.
		File[] files = dir.listFiles();
		if (files != null) {
			// Directories sort before files, then names compare case-insensitively. For example
			// "b.txt", "Docs", "a.txt" come out as Docs, a.txt, b.txt.
			Arrays.sort(files, new Comparator<File>() {

				@Override
				public int compare(File f1, File f2) {
					if (f1.isDirectory() != f2.isDirectory()) {
						return f1.isDirectory() ? -1 : 1;
					}
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			});
			for (File file : files) {
				if (file.isHidden()) {
					continue;
				}
				FileInfo fileInfo = new FileInfo();
				fileInfo.fileName = file.getName();
				fileInfo.filePath = file.getAbsolutePath();
				fileInfo.IsDir = file.isDirectory();
				// Stored for directories too, but the adapter shows a size only for files.
				fileInfo.fileSize = file.length();
				fileList.add(fileInfo);
			}
		}
		// Notified once, after the list is fully rebuilt, so the view never draws a half-filled
		// folder.
		adapter.notifyDataSetChanged();
		// Scrolls back to the top so a newly opened folder does not inherit the previous one's
		// scroll offset.
		lv_file.setSelection(0);
	}

	/**
	 * Reads the outer fileList directly as an inner class, so it holds no copy of its own.
	 */
	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return fileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Inflates only when no recycled row is offered; the holder is cached in the tag
				// so recycled rows skip the view lookups.
				convertView = View.inflate(getApplicationContext(), R.layout.item_file, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_file_icon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
				viewHolder.tv_filename = (TextView) convertView.findViewById(R.id.tv_filename);
				viewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			FileInfo fileInfo = fileList.get(position);
			viewHolder.tv_filename.setText(fileInfo.fileName);
			if (fileInfo.IsDir) {
				viewHolder.iv_file_icon.setImageResource(R.drawable.fileannx);
				// The size text is cleared explicitly because a recycled row may still show a
				// file's size.
				viewHolder.tv_size.setText("");
			} else {
				viewHolder.iv_file_icon.setImageResource(R.drawable.txt);
				viewHolder.tv_size.setText(Util.convertStorage(fileInfo.fileSize));
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		public ImageView iv_file_icon;
		public TextView tv_filename;
		public TextView tv_size;
	}
}
