/*
 * Renders a picture grid from a list it shares with its caller. setList stores the reference and
 * redraws, getList hands the same reference back, and getView chooses, per entry, either a bundled
 * image or a file URI.
 */
package com.minovan.txy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.tongxinyuan.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.bean.PictureBean;

import java.util.ArrayList;

/**
 * Picture grid of the publish screens. The list is the screen's own: its "add" entry (isAdd) shows
 * the add picture, every other entry the local picture at its path.
 */
public class PictureAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PictureBean> list;

    public PictureAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<PictureBean> list) {
        // The reference is stored as is, so the caller's later edits show after the next
        // notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<PictureBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // Zero cells until setList supplies a list.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_info_picture, null);
            viewHolder.iv_picture = (SimpleDraweeView) convertView.findViewById(R.id.iv_picture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PictureBean pictureBean = list.get(position);
        if (pictureBean.isAdd()) {
            viewHolder.iv_picture.setImageResource(R.drawable.morentupian);
        } else {
            viewHolder.iv_picture.setImageURI(Uri.parse("file://" + pictureBean.getPicturePath()));
        }
        return convertView;
    }

    static class ViewHolder {
        public SimpleDraweeView iv_picture;
    }
}
