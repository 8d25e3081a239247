/*
 * Binds RecordInfoBean rows to item_info views. The snapshot URL is Constants.cardpic followed by
 * IMG_PATH, and the swipe label is built from OPTTYPE and ISVALID.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.bean.RecordInfoBean;

import java.util.List;

/**
 * Card swipe records: the card camera's snapshot, in or out, and the time. type "1" (a class's day,
 * teacher) shows each child's name; type "2" (one child's month, parent) leaves it out.
 */
public class InfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Only the exact value "1" shows names; any other value, null included, hides them.
     */
    private String type;
    private List<RecordInfoBean> lists;

    public InfoAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void setLists(List<RecordInfoBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows until setLists supplies a list.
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
            convertView = View.inflate(context, R.layout.item_info, null);
            viewHolder.iv_screenshot = (SimpleDraweeView) convertView.findViewById(R.id.iv_screenshot);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RecordInfoBean recordInfoBean = lists.get(position);
        viewHolder.iv_screenshot.setImageURI(Uri.parse(Constants.cardpic + recordInfoBean.getIMG_PATH()));
        if ("1".equals(type)) {
            // Visibility is set on both branches because a recycled row keeps the last state it
            // was given.
            viewHolder.tv_name.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setText(recordInfoBean.getSNAME());
        } else {
            viewHolder.tv_name.setVisibility(View.GONE);
        }
        // OPTTYPE "0" = entering the school, "1" = leaving it; ISVALID "0" = an invalid swipe.
        String card = "0".equals(recordInfoBean.getOPTTYPE()) ? "入校刷卡" : "离校刷卡";
        // For example, OPTTYPE "1" with ISVALID "0" gives "离校刷卡(无效)". Any OPTTYPE other than "0",
        // null included, gets the leaving label.
        if ("0".equals(recordInfoBean.getISVALID())) {
            card = card + "(无效)";
        }
        viewHolder.tv_card.setText(card);
        // STARTTIME is shown exactly as delivered, with no formatting.
        viewHolder.tv_time.setText(recordInfoBean.getSTARTTIME());
        return convertView;
    }

    static class ViewHolder {
        public SimpleDraweeView iv_screenshot;
        public TextView tv_name;
        public TextView tv_card;
        public TextView tv_time;
    }
}
