package com.minovan.txy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class GroupIconAdapter extends BaseAdapter {

    private ViewHolder viewHolder;
    private Context context;
    private List<String> userJIds;
    private String TENANT_ID;

    public GroupIconAdapter(Context c) {
        // The tenant id is read once here. None of the methods shown use it.
        TENANT_ID = PrefsUtils.readPrefs(c, "TENANT_ID");
        context = c;
        this.index = 0;
    }

    public void setList(List<String> ids) {

        userJIds = ids;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return userJIds == null ? 0 : userJIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_group_icon, null);
            viewHolder.iv_groupicon = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_groupicon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String userId = userJIds.get(position);

        Uri uri = Uri.parse("file://" + userId);
        viewHolder.iv_groupicon.setImageURI(uri);

        return convertView;
    }

    static class ViewHolder {

        public SimpleDraweeView iv_groupicon;
    }

    /**
     * Read and advanced by setImg. The constructor starts it at 0.
     */
    private int index;

    /**
     * Drops everything from the first "@" onward, so "u1@host" becomes "u1", then looks for
     * "u1.jpg" under Constants.icon_root_path. If the file exists, it loads it into the current
     * holder's image and advances index. Otherwise it calls itself again while advancing index,
     * which stops once index reaches the list size.
     */
    private void setImg(int position) {

        if (index < userJIds.size()) {
            String userId = userJIds.get(position);
            if (userId.contains("@")) {
                userId = userId.split("@")[0];
            }

            File file = new File(Constants.icon_root_path, userId + ".jpg");
            if (file.exists()) {
                Uri uri = Uri.parse("file://" + Constants.icon_root_path
                        + userId + ".jpg");
                viewHolder.iv_groupicon.setImageURI(uri);
                index++;
            } else {

                setImg(index++);
            }

        }

    }
}
