/*
 * Binds student entries to rows of photo and name. Each photo is loaded from the server by tenant
 * and student number, and row views are cached in a holder.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.entry.StudentEntry;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The children of a class: photo and name.
 */
public class StudentAdapter extends BaseAdapter {

	private Context context;
	private List<StudentEntry> lists;
	/**
	 * Read from preferences once at construction; a tenant saved later does not affect this
	 * adapter.
	 */
	private String TENANT_ID;

	public StudentAdapter(Context context, List<StudentEntry> lists) {
		this.context = context;
		this.lists = lists;
		TENANT_ID = PrefsUtils.readPrefs(context, "TENANT_ID");
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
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
		// Views are found only when a row is first inflated; recycled rows take them from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_student, null);
			holder = new ViewHolder();
			holder.iv_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StudentEntry studentEntry = lists.get(position);
		// The URL is the student-picture base, the tenant id and the student number, so tenant t1
		// and number 007 give studentPicDownLoad + "t1/007.jpg".
		holder.iv_icon.setImageURI(Uri.parse(Constants.studentPicDownLoad + TENANT_ID + "/" + studentEntry.getSNUMBER() + ".jpg"));
		holder.tv_name.setText(studentEntry.getSNAME());
		return convertView;
	}

	static class ViewHolder {
		public SimpleDraweeView iv_icon;
		public TextView tv_name;
	}
}
