/*
 * Lists bound family numbers, showing each entry's name and a masked form of its number. setList
 * replaces the data and refreshes the list at once, and getList returns the same list the adapter
 * is displaying.
 */
package com.minovan.txy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.minovan.txy.bean.FamilyNumberlistBean;

import java.util.ArrayList;

/**
 * 绑定亲情号码
 * 
 */
public class FamilynumberAdapter extends BaseAdapter {

    private ViewHolder viewHolder;

    private Context activity;
    /**
     * Set only through setList. Until then getCount treats the null list as empty.
     */
    private ArrayList<FamilyNumberlistBean> list;

    public FamilynumberAdapter(Context activity) {

        this.activity = activity;
    }

    /**
     * Calls notifyDataSetChanged itself, so callers need no separate refresh.
     */
    public void setList(ArrayList<FamilyNumberlistBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the row id.
        return position;
    }

    /**
     * Returns the field itself, not a copy, so changes the caller makes show up on the next
     * redraw.
     */
    public ArrayList<FamilyNumberlistBean> getList() {

        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so layout parameters from the row's root element are
            // not applied.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.familynumber_list_item, null);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.tv_familynumber_name);

            viewHolder.nname = (TextView) convertView.findViewById(
                    R.id.tv_familynumber_number);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The name is always set, while the number field may keep recycled text, as the masking
        // comment below describes.
        String sname = list.get(position).getName();
        String snname = list.get(position).getUsername();
        viewHolder.name.setText(sname);
        // Masks the number as its first three digits, five asterisks and its last three, e.g.
        // "13812345678" becomes "138*****678". Any non-empty value shorter than three characters
        // is shown as it is. An empty value leaves the recycled view's previous text in place.
        if(snname.length()>=3){
            String three = snname.substring(0, 3);
            String five = "*****";
            String zone = snname.substring((snname.length()-3),snname.length());
            viewHolder.nname.setText(three+five+zone);
        } else if(snname.length()>0){
            viewHolder.nname.setText(snname);
        }
        

        return convertView;
    }

    private static class ViewHolder {
        public TextView name;
        public TextView nname;
    }
}
