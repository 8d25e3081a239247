/*
 * Lists album rows, each a map from a label to that group's photo and video entries, and shows
 * each group in a NoScrollGridView filled by a fresh PhotoAdapter. A label carrying the marker 年月日
 * shows as a date heading with the marker removed, and other labels hide the heading. Tapping a
 * grid cell opens ChatVedioPlayActivity for a video, or GrowPicturePreview over all of the group's
 * items.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.activity.GrowPicturePreview;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.view.NoScrollGridView;
import com.minovan.txy.activity.ChatVedioPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoAdapter2 extends BaseAdapter {

	private List<HashMap<String, List<HashMap<String, String>>>> lists;
	private Context mContext;
	protected static final String TAG = "TAG";

	public PhotoAdapter2(Context context) {
		this.mContext = context;
	}

	public void setLists(List<HashMap<String, List<HashMap<String, String>>>> list) {
		this.lists = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (lists != null ? lists.size() : 0);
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
		HashMap<String, List<HashMap<String, String>>> hm = lists.get(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.photo, null);
			holder = new Holder();
			holder.tv_photo_date = (TextView) convertView.findViewById(R.id.tv_photo_date);
			holder.gv_photo = (NoScrollGridView) convertView
					.findViewById(R.id.gv_photo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only the first key the map yields is read, and HashMap iteration order is not defined,
		// so each row map is expected to hold exactly one key.
		String key = hm.keySet().iterator().next();
		if(key.contains("年月日")){
			holder.tv_photo_date.setVisibility(View.VISIBLE);
		}else {
			holder.tv_photo_date.setVisibility(View.GONE);
		}
		holder.tv_photo_date.setText(key.replace("年月日", ""));
		final List<HashMap<String, String>> photo_lv = hm.get(key);
		LogUtils.i(TAG, photo_lv.size()+"图片");
		// A new nested adapter and click listener are made on every bind, so the grid always
		// reflects this row's group, even on a recycled view.
		PhotoAdapter photoAdapter = new PhotoAdapter(mContext);
		holder.gv_photo.setAdapter(photoAdapter);
		photoAdapter.setLists(photo_lv);
		
		holder.gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Here position is the tapped cell within the grid, not the outer row, and the
				// entry comes back from the nested PhotoAdapter.
				HashMap<String, String> hm = (HashMap<String, String>) parent.getAdapter().getItem(position);
				String url1 = hm.get("URL1");
				String type = hm.get("TYPE");
				
					if ("2".equals(type)) {
						Intent intent = new Intent(mContext, ChatVedioPlayActivity.class);
						// The local video path is Constants.recordvedio_root_path plus the part of
						// URL1 after its last slash. The remote address is Constants.download plus
						// URL1. For a URL1 of a/b.mp4, the local name is b.mp4.
						intent.putExtra("vedioPath",Constants.recordvedio_root_path + url1.substring(url1.lastIndexOf("/")+1));
						intent.putExtra("info", Constants.download+url1);
						intent.putExtra("type","Circle");
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								GrowPicturePreview.class);
						// 传递集合给activity
						ArrayList<String> filePaths = new ArrayList<String>();
						// Builds the preview list from every item of the group in order, taking
						// URL2 for videos and URL1 otherwise. The tapped position therefore
						// indexes the same item in this list.
						for (int i = 0; i < photo_lv.size(); i++) {
							if ("2".equals(photo_lv.get(i).get("TYPE"))) {
								filePaths.add(photo_lv.get(i).get("URL2"));
							} else {
								filePaths.add(photo_lv.get(i).get("URL1"));
							}
						}
						intent.putExtra("filePaths", filePaths);
						// 传递所选图片的位置
						intent.putExtra("position", position + "");
						mContext.startActivity(intent);
					}
				
			}
		});
		
		
		return convertView;
	}
	
	class Holder {
		TextView tv_photo_date;
		NoScrollGridView gv_photo;
	}

}
