/*
 * Fills a grid with one avatar and one name per IconBean. TENANT_ID is read from preferences once,
 * in the constructor, and each avatar URL is built from Constants.headicon, that tenant and the
 * bean's USERNAME.
 */
package com.minovan.txy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.bean.IconBean;

import java.util.ArrayList;

/**
 * Grid of the readers (or non-readers) of a notice: avatar and name.
 */
public class IconAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<IconBean> lists;
    /**
     * Read once, so a tenant change saved later is not seen until a new adapter is built.
     */
    private String TENANT_ID;

    public IconAdapter(Context context) {
        this.context = context;
        TENANT_ID = PrefsUtils.readPrefs(context, "TENANT_ID");
    }

    /**
     * Keeps the caller's list itself, so rows the caller adds later show on the next redraw.
     */
    public void setLists(ArrayList<IconBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // lists is null until setLists is called, which shows zero rows.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_icon, null);
            viewHolder.iv_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        IconBean iconBean = lists.get(position);
        // Built as headicon + tenant + "/" + USERNAME + ".jpg". For example, tenant "T1" and user
        // "u9" give headicon followed by "T1/u9.jpg".
        viewHolder.iv_icon.setImageURI(Uri.parse(Constants.headicon + TENANT_ID + "/" + iconBean.getUSERNAME() + ".jpg"));
        viewHolder.tv_name.setText(iconBean.getNAME());
        return convertView;
    }

    /**
     * Cached in the row's tag so recycled rows skip the view lookups.
     */
    static class ViewHolder {
        public SimpleDraweeView iv_icon;
        public TextView tv_name;
    }
}
