/*
 * Renders one attendance row per AttenceInfoEntry: the day as text plus three coloured cells for
 * arrival, health check and departure. The list is fixed at construction. Health colour comes from
 * HEALTH_SIGN alone. Arrival and departure colours come from START_SIGN and END_SIGN when both
 * CUID fields are empty, and otherwise only from whether CUID1 and CUID2 are empty.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.entry.AttenceInfoEntry;

import java.util.List;

/*点名适配器*/
public class AttendanceAdapter extends BaseAdapter {

	private Context context;
	private List<AttenceInfoEntry>  lists;
	
	public AttendanceAdapter(Context context, List<AttenceInfoEntry> lists) {
		super();
		this.context = context;
		// Only the reference is stored, so the caller's later edits to this list show up once
		// notifyDataSetChanged is called.
		this.lists = lists;
	}

	@Override
	public int getCount() {
		
		// Requires the list passed to the constructor to be non-null.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Shared field reassigned at the start of every getView call, so it only ever holds the holder
	 * of the row being bound.
	 */
	private ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			
			convertView=View.inflate(context,R.layout.item_attendance, null);
			
			holder=new ViewHolder();
			
			holder.iv_sangxue=(TextView)convertView.findViewById(R.id.iv_sangxue);
			holder.iv_baojian=(TextView)convertView.findViewById(R.id.iv_baojian);
			holder.iv_fangxue=(TextView)convertView.findViewById(R.id.iv_fangxue);
			holder.tv_time=(TextView)convertView.findViewById(R.id.tv_right_time);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}

		String time = lists.get(position).getCURRENT_DAY();		
		// getCURRENT_DAY must be non-null; a 19-character value shows only its first 10
		// characters, while a value of 10 or fewer is shown whole.
		if(time.length() > 10)
		{
			holder.tv_time.setText(time.substring(0,10));
		}
		else
		{
			holder.tv_time.setText(time);
		}				
		
		//早检签到状态 1：绿色    0：黄色  -1：红色
		if("1".equals(lists.get(position).getHEALTH_SIGN()))
		{
			holder.iv_baojian.setBackgroundResource(R.color.green);
		}
		else if("0".equals(lists.get(position).getHEALTH_SIGN()))
		{
			holder.iv_baojian.setBackgroundResource(R.color.yellow);
		}
		else if("-1".equals(lists.get(position).getHEALTH_SIGN()))
		{
			// Values other than 1, 0 and -1 set no background, so the cell keeps whatever
			// background it already had.
			holder.iv_baojian.setBackgroundResource(R.color.red);
		}
		
		// With both CUID fields empty, the sign fields decide: "1" or an empty sign gives green,
		// any other value red, e.g. START_SIGN "0" makes the arrival cell red.
		if("".equals(lists.get(position).getCUID1()) && "".equals(lists.get(position).getCUID2()))
		{
			if("1".equals(lists.get(position).getSTART_SIGN()) || "".equals(lists.get(position).getSTART_SIGN()))
			{
				holder.iv_sangxue.setBackgroundResource(R.color.green);
			}
			else
			{
				holder.iv_sangxue.setBackgroundResource(R.color.red);
			}
			
			if("1".equals(lists.get(position).getEND_SIGN()) || "".equals(lists.get(position).getEND_SIGN()))
			{
				holder.iv_fangxue.setBackgroundResource(R.color.green);
			}
			
			else
			{
				holder.iv_fangxue.setBackgroundResource(R.color.red);
			}
					
		}
		else
		{
			// At least one CUID is non-empty here and the sign fields are ignored; a null CUID
			// also counts as non-empty, since "".equals(null) is false. A non-empty CUID1 with an
			// empty CUID2 gives red arrival and green departure.
			if(!"".equals(lists.get(position).getCUID1()))
			{
				holder.iv_sangxue.setBackgroundResource(R.color.red);
			}
			else
			{
				holder.iv_sangxue.setBackgroundResource(R.color.green);
			}
			
			if(!"".equals(lists.get(position).getCUID2()))
			{
				holder.iv_fangxue.setBackgroundResource(R.color.red);
			}
			else
			{
				holder.iv_fangxue.setBackgroundResource(R.color.green);
			}
			
		}

		return convertView;
	}
	
	/**
	 * Caches the four child views of one row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView iv_baojian;
		public TextView iv_sangxue;
		public TextView iv_fangxue;
		public TextView tv_time;
	}

}
