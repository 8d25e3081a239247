/*
 * Supplies the five entries of the chat screen's extra-actions grid: picture, take photo, short
 * video, location and attachment, each with an icon, a label and a type string. The constructor
 * fills a fixed list once, getCount and getItem read it, and getView inflates item_send_file and
 * shows the icon and label for each position.
 */
package com.minovan.txy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.entry.BottomBean;

import java.util.ArrayList;

public class ChatBottomAdapter extends BaseAdapter{

    private Context context;
    /**
     * Filled once by the constructor and never changed afterwards, so the grid always has five
     * cells.
     */
    ArrayList<BottomBean> bottomList = new ArrayList<BottomBean>();
    
    /**
     * Both branches add the entries in the same order (picture, take photo, short video, location,
     * attachment), so a position keeps the same meaning whatever the type. They differ only in the
     * type string: with "-1", location gets "1" and the other four get "2". With any other value,
     * including null, all five get "1".
     */
    public ChatBottomAdapter(Context context, String type) {
        this.context = context;
        if("-1".equals(type)){
            BottomBean bean = new BottomBean();
            bean.setPic(R.drawable.send_filepic);
            bean.setText("图片");
            bean.setType("2");
            BottomBean bean2 = new BottomBean();
            bean2.setPic(R.drawable.vediopag);
            bean2.setText("小视频");
            bean2.setType("2");
            BottomBean bean3 = new BottomBean();
            bean3.setPic(R.drawable.zx);
            bean3.setText("拍照");
            bean3.setType("2");
            BottomBean bean5 = new BottomBean();
            bean5.setPic(R.drawable.fileannx);
            bean5.setText("附件");
            bean5.setType("2");
            BottomBean bean6 = new BottomBean();
            bean6.setPic(R.drawable.weizi);
            bean6.setText("位置");
            bean6.setType("1");
            // The list order is set by these add calls, not by the order in which the beans are
            // built, so bean3 (take photo) is second.
            bottomList.add(bean);
            bottomList.add(bean3);
            bottomList.add(bean2);
            bottomList.add(bean6);
            bottomList.add(bean5);
        }else{
            BottomBean bean = new BottomBean();
            bean.setPic(R.drawable.send_filepic);
            bean.setText("图片");
            bean.setType("1");
            BottomBean bean2 = new BottomBean();
            bean2.setPic(R.drawable.vediopag);
            bean2.setText("小视频");
            bean2.setType("1");
            BottomBean bean3 = new BottomBean();
            bean3.setPic(R.drawable.zx);
            bean3.setText("拍照");
            bean3.setType("1");
            BottomBean bean5 = new BottomBean();
            bean5.setPic(R.drawable.weizi);
            bean5.setText("位置");
            bean5.setType("1");
            
            BottomBean bean6 = new BottomBean();
            bean6.setPic(R.drawable.fileannx);
            bean6.setText("附件");
            bean6.setType("1");
            bottomList.add(bean);
            bottomList.add(bean3);
            bottomList.add(bean2);
            bottomList.add(bean5);
           
            bottomList.add(bean6);
        }
       
    }

    @Override
    public int getCount() {
        return bottomList.size();
    }

    @Override
    public Object getItem(int position) {
        return bottomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so callers have to tell cells apart by position.
        return 0;
    }

    
    /**
     * Shared across calls and reassigned on every getView. The holder that belongs to a given cell
     * is the one stored in that view's tag.
     */
    private GridViewHolder gridViewHolder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            gridViewHolder = new GridViewHolder();
            convertView = View.inflate(context, R.layout.item_send_file, null);
            gridViewHolder.iv_icon = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            gridViewHolder.tv_text = (TextView) convertView
                    .findViewById(R.id.tv_text);
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups on
            // later calls.
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }
        BottomBean bean = bottomList.get(position);
        gridViewHolder.iv_icon.setImageResource(bean.getPic());
        gridViewHolder.tv_text.setText(bean.getText());
        return convertView;
    }

    /**
     * Caches the two child views of one grid cell.
     */
    static class GridViewHolder {
        public ImageView iv_icon;
        public TextView tv_text;
    }
    
   
}
