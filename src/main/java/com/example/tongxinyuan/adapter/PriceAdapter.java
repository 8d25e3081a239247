/*
 * Shows pricing options, each a map with NOW_PRICE, ORG_PRICE, DISCOUNT and NUMBER, as selectable
 * rows with one row highlighted at a time. mSelect holds the chosen index and starts at 0, so the
 * first row begins selected. changeSelected moves the selection and redraws, and getView paints
 * the chosen row with the selected background and check icon. Prices are shown without their
 * decimal part.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PriceAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so getCount works before setList is called.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private Context context;
	private ViewHolder viewHolder;

	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public PriceAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<HashMap<String, String>> lv) {
		this.list = lv;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private int mSelect = 0; // 记录状态

	/**
	 * Redraws only when the index changes. Passing the current index does nothing.
	 */
	public void changeSelected(int positon) { // 刷新方法
		if (positon != mSelect) {
			mSelect = positon;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_price, null);
			viewHolder.tv_discount = (TextView) convertView
					.findViewById(R.id.tv_discount);
			viewHolder.tv_nowprice = (TextView) convertView
					.findViewById(R.id.tv_nowprice);
			viewHolder.tv_org_price = (TextView) convertView
					.findViewById(R.id.tv_org_price);
			viewHolder.iv_sele = (ImageView) convertView
					.findViewById(R.id.iv_sele);
			viewHolder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			viewHolder.tv_jian = (TextView) convertView
					.findViewById(R.id.tv_jian);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// tv_jian appears on the first row only. It is hidden on the other rows because rows are
		// recycled.
		if (position == 0) {
			viewHolder.tv_jian.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_jian.setVisibility(View.GONE);
		}
		viewHolder.tv_org_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置TextView中间加横线

		String nowPrice = list.get(position).get("NOW_PRICE");

		String orgPrice = list.get(position).get("ORG_PRICE");
		viewHolder.tv_discount.setText(list.get(position).get("DISCOUNT"));
		// NOW_PRICE such as "199.00" shows "199元/"; without a dot it is shown whole,
		// like ORG_PRICE below.
		int nowDot = nowPrice.indexOf(".");
		viewHolder.tv_nowprice.setText((nowDot < 0 ? nowPrice : nowPrice.substring(0, nowDot)) + "元/"
				+ list.get(position).get("NUMBER")+"个月");
		// ORG_PRICE gets the same integer-part treatment after the 原价： prefix, so "299.50" shows
		// as 原价：299.
		int orgDot = orgPrice.indexOf(".");
		viewHolder.tv_org_price.setText("原价：" + (orgDot < 0 ? orgPrice : orgPrice.substring(0, orgDot)));
		
		// The selected row gets the selected background and the check icon. Every other row is
		// reset to the plain background so that recycled views do not stay highlighted.
		if(mSelect==position){
			viewHolder.ll_item
					.setBackgroundResource(R.drawable.btn_rectang_selected);
			viewHolder.iv_sele.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll_item.setBackgroundResource(R.drawable.btn_rectang);
			viewHolder.iv_sele.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds one row's child views on its tag. The adapter's viewHolder field only points at the
	 * holder of the row being bound.
	 */
	static class ViewHolder {
		public TextView tv_nowprice;
		public TextView tv_discount;
		public TextView tv_org_price;
		public TextView tv_jian;
		public ImageView iv_sele;
		public LinearLayout ll_item;
	}

	protected static final String PayOrderActivity = null;

}
