/*
 * Binds album entries, each a map with TYPE, URL1 and URL2, to grid cells that hold a Fresco image
 * and a play icon. Paths are relative and are prefixed with Constants.download. PhotoAdapter2
 * creates one of these adapters per row to fill that row's grid.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

	private List<HashMap<String, String>> lists;
	private Context mContext;
	protected static final String TAG = "NewsAdapter";

	public PhotoAdapter(Context context) {
		this.mContext = context;
	}

	public void setLists(List<HashMap<String, String>> list) {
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
		HashMap<String, String> hm = lists.get(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_album_photo, null);
			holder = new Holder();
			holder.sv_album = (SimpleDraweeView) convertView.findViewById(R.id.sv_album);
			holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String type = hm.get("TYPE");
		// TYPE "1" is a picture: URL2 is shown when it is non-empty, otherwise URL1, and the play
		// icon is hidden. TYPE "2" always shows URL2 with the play icon visible. Other types set
		// nothing, so a recycled cell keeps its earlier image.
		if ("1".equals(type)) {
			if ("".equals(hm.get("URL2"))) {
				Uri uri = Uri.parse(Constants.download + hm.get("URL1"));
				holder.sv_album.setImageURI(uri);
			} else {
				Uri uri = Uri.parse(Constants.download + hm.get("URL2"));
				holder.sv_album.setImageURI(uri);
			}
			holder.iv_play.setVisibility(View.GONE);
		} else if ("2".equals(type)) {
			Uri uri = Uri.parse(Constants.download + hm.get("URL2"));
			holder.sv_album.setImageURI(uri);
			holder.iv_play.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class Holder {
		SimpleDraweeView sv_album;
		ImageView iv_play;
	}

}
