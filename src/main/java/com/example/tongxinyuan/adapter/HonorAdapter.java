/*
 * Binds honour entries to rows showing the day text and a star rating, reusing row views through a
 * holder kept in the view tag.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.entry.HonorEntry;

import java.util.List;

/**
 * A child's honours: one row per day with its star level.
 */
public class HonorAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so the caller's later changes show after notifyDataSetChanged.
	 */
	private List<HonorEntry> lists;

	public HonorAdapter(Context context, List<HonorEntry> lists) {
		this.context = context;
		this.lists = lists;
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
		// Views are looked up once per inflated row and cached in the tag; recycled rows reuse
		// them.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_honor, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.roomRatingBar1 = (RatingBar) convertView.findViewById(R.id.roomRatingBar1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HonorEntry honorEntry = lists.get(position);
		holder.tv_time.setText(honorEntry.getCURRENT_DAY());
		// The level is text: null or empty shows zero stars, otherwise it is parsed, so "3" shows
		// three stars.
		if (TextUtils.isEmpty(honorEntry.getJL_LEVEL())) {
			holder.roomRatingBar1.setRating(0);
		} else {
			holder.roomRatingBar1.setRating(Float.parseFloat(honorEntry.getJL_LEVEL()));
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_time;
		public RatingBar roomRatingBar1;
	}
}
