/*
 * Shows a list of orders, each a map of string fields, as rows of order number, amount, validity
 * period, status and creation time. setLists swaps the list and refreshes. getView inflates
 * item_order once per recycled row and keeps its TextViews in a Holder on the view tag.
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

public class OrderAdapter extends BaseAdapter {

	private List<HashMap<String, String>> lists;
	private Context mContext;
	protected static final String TAG = "NewsAdapter";

	public OrderAdapter(Context context) {
		this.mContext = context;
	}

	public void setLists(List<HashMap<String, String>> list) {
		this.lists = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, as before setLists is called, counts as empty.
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
			convertView = View.inflate(mContext, R.layout.item_order, null);
			holder = new Holder();
			holder.tv_ordernum = (TextView) convertView.findViewById(R.id.tv_ordernum);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_opentime = (TextView) convertView.findViewById(R.id.tv_opentime);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_ordertime = (TextView) convertView.findViewById(R.id.tv_ordertime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_ordernum.setText(hm.get("ORDER_ID"));
		// The period is START_DATE and END_DATE joined by 到. A missing key appears as the text
		// null.
		holder.tv_opentime.setText(hm.get("START_DATE") + "到" + hm.get("END_DATE"));
		holder.tv_price.setText(hm.get("ORDER_AMOUNT"));
		holder.tv_ordertime.setText(hm.get("CREATE_TIME"));
		// An empty or "0" STATUS shows the unpaid label, and "1" shows the paid label. Any other
		// value, or a missing key, sets no text, so the row keeps whatever it last held.
		if ("".equals(hm.get("STATUS"))) {
			holder.tv_status.setText("未支付");
		} else if ("0".equals(hm.get("STATUS"))) {
			holder.tv_status.setText("未支付");
		} else if ("1".equals(hm.get("STATUS"))) {
			holder.tv_status.setText("支付成功");
		}
		return convertView;
	}

	class Holder {
		TextView tv_ordernum;
		TextView tv_price;
		TextView tv_opentime;
		TextView tv_status;
		TextView tv_ordertime;
	}

}
