/*
 * Binds a list of string maps to album rows, each showing the map's ALBUM_NAME text and an image
 * loaded from Constants.download joined with the map's IMG_PATH. The data arrives through
 * setLists, which redraws the list; until then the adapter reports no rows. Inflated rows are
 * reused through a Holder kept in the view tag.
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.util.LogUtils;

public class AlbumAdapter extends BaseAdapter {

	
	protected static final String TAG = "NewsAdapter";
	private Context mContext;
	private List<HashMap<String, String>> lists;

	public AlbumAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Replaces the whole list and calls notifyDataSetChanged so the attached list requeries
	 * getCount and redraws; passing null empties it.
	 */
	public void setLists(List<HashMap<String, String>> lists) {
		this.lists = lists;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setLists is
		// called.
		return lists != null ? lists.size() : 0;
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

		Holder holder = null;
		
		// Only reached for positions below getCount, so lists is non-null here.
		HashMap<String, String> hm = lists.get(position);
		
		// A row is inflated only when no recycled view is offered; the holder then saves both
		// child lookups so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_album,null);
			holder = new Holder();
			holder.sv_album = (SimpleDraweeView) convertView.findViewById(R.id.sv_album);
			holder.tv_album_name = (TextView) convertView.findViewById(R.id.tv_album_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.tv_album_name.setText(hm.get("ALBUM_NAME"));
		
		LogUtils.i("TAG", Constants.download+hm.get("IMG_PATH"));
		// Plain concatenation with no separator added, so IMG_PATH must continue the prefix as
		// stored; a missing key appends the text "null".
		Uri uri = Uri.parse(Constants.download+hm.get("IMG_PATH"));
		
		holder.sv_album.setImageURI(uri);
		

		return convertView;
	}
	class Holder {
		SimpleDraweeView sv_album;
		TextView tv_album_name;
	}

}
