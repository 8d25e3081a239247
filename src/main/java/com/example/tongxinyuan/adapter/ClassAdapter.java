/*
 * Shows a list with one row per ClassEntry, and each row shows only the entry's ORG_NAME in a
 * TextView inflated from item_class.
 */
package com.example.tongxinyuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.entry.ClassEntry;

import java.util.ArrayList;

public class ClassAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ClassEntry> arrayList;

	
	/**
	 * The list must not be null, because getCount and getView call it directly with no null check.
	 */
	public ClassAdapter(Context context,ArrayList<ClassEntry> arrayList) {
		this.arrayList = arrayList;
		this.context = context;
	}

	/**
	 * This swaps the list without calling notifyDataSetChanged, so the caller has to trigger the
	 * refresh before the new entries appear.
	 */
	public void setList(ArrayList<ClassEntry> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {

		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {

		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, which is why the
		// ViewHolder lint warning is suppressed.
		View view = View.inflate(context, R.layout.item_class, null);
		TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
		tv_class.setText(arrayList.get(position).getORG_NAME());
		return  view;

	}

}
