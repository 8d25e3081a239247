/*
 * Shows a list of StudentHealthEntry records. Each row gives the day, height, weight and
 * temperature with their units appended, plus three flags shown as yes/no text. Views are recycled
 * through a ViewHolder kept in each row's tag.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.entry.StudentHealthEntry;

import java.util.List;

public class DocumentAdapter extends BaseAdapter {
	/**
	 * The holder field is overwritten on every getView call and is used only within that call.
	 */
	private ViewHolder holder;
	private List<StudentHealthEntry>  lists;
	private Context context;
	public DocumentAdapter(List<StudentHealthEntry> lists ,Context context) {
		this.lists = lists;
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null list yields no rows.
		return lists == null ? 0: lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a newly inflated row does the seven findViewById lookups. A reused row gets them
		// back from its tag.
		if(convertView==null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.item_document, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_right_time);
			holder.tv_height = (TextView) convertView.findViewById(R.id.tv_height);
			holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
			holder.tv_temperature = (TextView) convertView.findViewById(R.id.tv_temperature);
			holder.tv_anorexia = (TextView) convertView.findViewById(R.id.tv_anorexia);
			holder.tv_cold= (TextView) convertView.findViewById(R.id.tv_cold);
			holder.tv_allergy = (TextView) convertView.findViewById(R.id.tv_allergy);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_time.setText(lists.get(position).getCURRENT_DAY());
		// The units are joined onto the raw value as it is, so a null getter result shows up as
		// "null cm".
		holder.tv_height.setText(lists.get(position).getHEIGHT()+" cm");
		holder.tv_weight.setText(lists.get(position).getWEIGHT()+" kg");
		holder.tv_temperature.setText(lists.get(position).getTEMPERATURE()+" ℃");
		// Only the exact string "0" shows 否. Any other value, including null, shows 是. The same
		// rule applies to the cold and allergy flags below.
		if("0".equals(lists.get(position).getIS_ANOREXIA())){
			holder.tv_anorexia.setText("否");
		}else{
			holder.tv_anorexia.setText("是");
		}
		if("0".equals(lists.get(position).getIS_COLD())){
			holder.tv_cold.setText("否");
		}else{
			holder.tv_cold.setText("是");
		}
		if("0".equals(lists.get(position).getIS_ALLERGY())){
			holder.tv_allergy.setText("否");
		}else{
			holder.tv_allergy.setText("是");
		}
		return convertView;
	}
	static class ViewHolder {
		public TextView tv_time,tv_height,tv_weight,tv_temperature,tv_anorexia,tv_cold,tv_allergy;
	}

}
