/*
 * Shows a list of credit records, each a map of string fields. setLists supplies the data and
 * refreshes the list, and getView writes the creation time, the description and a signed credit
 * amount into a recycled row.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tongxinyuan.R;

import java.util.HashMap;
import java.util.List;

public class TDDetailAdapter extends BaseAdapter {
      protected static final String TAG = "NewsAdapter";
      private Context mContext;
      private List<HashMap<String, String>> lists;

      public TDDetailAdapter(Context ctx) {
            mContext = ctx;
      }

      public void setLists(List<HashMap<String, String>> lists) {
            this.lists = lists;
            notifyDataSetChanged();
      }

      @Override
      public int getCount() {
            // A null list gives zero rows until setLists is called.
            return lists != null ? lists.size() : 0;
      }

      @Override
      public Object getItem(int position) {
            return lists.get(position);
      }

      @Override
      public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // The map is read before the view is inflated or reused; getView is only called for
            // positions below getCount.
            HashMap<String, String> hm = lists.get(position);
            if (convertView == null) {
                  convertView = View.inflate(mContext, R.layout.item_tddetail, null);
                  holder = new Holder();
                  holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
                  holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
                  holder.tv_credit = (TextView) convertView.findViewById(R.id.tv_credit);
                  convertView.setTag(holder);
            } else {
                  holder = (Holder) convertView.getTag();
            }
            holder.tv_createtime.setText(hm.get("CREATE_TIME"));
            holder.tv_description.setText(hm.get("DESCRIPTION"));
            // A TYPE of "1" prefixes a plus sign, for example CREDIT "5" shows "+5". Any other
            // TYPE, including a missing one, shows "-5".
            if ("1".equals(hm.get("TYPE"))) {
                  holder.tv_credit.setText("+" + hm.get("CREDIT"));
            }else{
                  holder.tv_credit.setText("-" + hm.get("CREDIT"));
            }


            return convertView;
      }

      class Holder {
            TextView tv_createtime;
            TextView tv_description;
            TextView tv_credit;
      }
}
