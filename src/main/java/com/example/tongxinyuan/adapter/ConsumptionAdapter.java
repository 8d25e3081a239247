/*
 * Shows a list of money records, each stored as a string map. The sign passed to setLists picks
 * which amount key is read, the colour and prefix, and whether the payment-method label is shown.
 * Rows are recycled through a Holder stored as the view's tag.
 */
package com.example.tongxinyuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tongxinyuan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ConsumptionAdapter extends BaseAdapter {
	protected static final String TAG = "NewsAdapter";

	private List<HashMap<String, String>> lists;
	private int sign = 0;
	private Context mContext;

	public ConsumptionAdapter(Context context) {
		this.mContext = context;

	}

	/**
	 * This is the only way to load data. It sets the list and the sign together and then refreshes
	 * the view, so every row is drawn with the same sign.
	 */
	public void setLists(ArrayList<HashMap<String, String>> newLists,
			int newSign) {
		lists = newLists;
		sign = newSign;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is 0 until setLists is called, so the list stays empty instead of reading a
		// null list.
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
		HashMap<String, String> hm = lists.get(position);
		Holder holder = null;
		// A recycled row skips inflation and the findViewById lookups, and reuses the Holder saved
		// in its tag.
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.item_consumption_item, null);
			holder = new Holder();
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_ordertype = (TextView) convertView.findViewById(R.id.tv_ordertype);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// sign 0: incoming money, sign 1: spent money with payment method
		if (sign == 0) {
			holder.tv_money.setTextColor(Color.GREEN);
			holder.tv_money.setText("+" + hm.get("IMPORT_MONEY"));
			holder.tv_ordertype.setVisibility(View.GONE);
		} else if (1 == sign) {
			holder.tv_money.setText("-" + hm.get("EXPLODE_MONEY"));
			holder.tv_money.setTextColor(Color.RED);
			holder.tv_ordertype.setVisibility(View.VISIBLE);
			// Only the exact value "purse" gets the wallet label. Any other value, including a
			// missing key, falls through to the second label.
			if ("purse".equals(hm.get("PAYMETHOD"))) {
				holder.tv_ordertype.setText("钱包支付");
			} else {
				holder.tv_ordertype.setText("支付宝支付");
			}
		}
		// The time is set for every row after either branch.
		holder.tv_time.setText(hm.get("MTIME"));

		return convertView;
	}

	class Holder {
		TextView tv_money, tv_time,tv_ordertype;
		ImageView iv;

	}


}
