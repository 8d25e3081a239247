/*
 * Renders leave requests as rows with a student photo, start and end time, name, reason and a
 * confirm button. The photo URL is built from Constants.studentPicDownLoad, the tenant id and the
 * student number. The button is disabled when LEAVE_STATUS is "1" or when the end time has already
 * passed. When tapped, the button either shows a toast or passes the position and list to the
 * hosting context. That context is cast to both Activity and OnConfigLeaveLisener, so the adapter
 * must be built with an activity that implements the interface.
 */
package com.minovan.txy.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.bean.LeaveBean;
import com.minovan.txy.utils.ToastAlone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LeaveAdapter extends BaseAdapter {
	private List<LeaveBean> lists;
	/**
	 * Keeps the caller's list reference itself and redraws; getCount treats null as zero rows,
	 * while getView reads the list without a null check.
	 */
	public void setLists(List<LeaveBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	private ViewHolder viewHolder;
	private Context context;

	public LeaveAdapter(Context context) {
		this.context = context;
	}

	static class ViewHolder {
		public SimpleDraweeView iv_icon;
		public TextView tv_forleave_start_time;
		public TextView tv_forleave_end_time;
		public TextView tv_reson;
		public TextView tv_type;
		public Button bt_ok;
		public TextView tv_name;
		public TextView tv_time;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and looks up child views only for a fresh row; a recycled row gets its cached
		// holder back from the view tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_leave, null);
			viewHolder.iv_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_forleave_start_time = (TextView) convertView
					.findViewById(R.id.tv_forleave_start_time);// 开始时间
			viewHolder.tv_forleave_end_time = (TextView) convertView.findViewById(R.id.tv_forleave_end_time);// 结束时间
			viewHolder.tv_reson = (TextView) convertView.findViewById(R.id.tv_reson);
			viewHolder.bt_ok = (Button) convertView.findViewById(R.id.bt_ok);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LeaveBean leaveBean = lists.get(position);
		String startTime = leaveBean.getSTART_TIME();
		String endTime = leaveBean.getEND_TIME();
		String tenantId = leaveBean.getTENANT_ID();
		String studentName = leaveBean.getSTUDENT_NAME();
		String studentNum = leaveBean.getSTUDENT_NUM();// 学生的编号
		String reson = leaveBean.getLEAVE_REASON();
		String leaveStatus = leaveBean.getLEAVE_STATUS();

		// With tenant "t1" and student number "s9", this loads studentPicDownLoad + "t1/s9.jpg".
		Uri imageUri = Uri.parse(Constants.studentPicDownLoad + tenantId + "/" + studentNum + ".jpg");

		viewHolder.iv_icon.setImageURI(imageUri);

		viewHolder.tv_forleave_start_time.setText("开始时间:" + startTime);
		viewHolder.tv_forleave_end_time.setText("结束时间:" + endTime);
		viewHolder.tv_name.setText(studentName);
		viewHolder.tv_reson.setText(reson);

		// Status "1" disables the button without looking at the end time.
		if ("1".equals(leaveStatus)) {
			viewHolder.bt_ok.setEnabled(false);
		} else {
			// The end time must match "yyyy-MM-dd HH:mm"; the button stays enabled only while that
			// moment is still after the current time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date endTimeDate = sdf.parse(endTime);

				LogUtils.i("TAG", endTimeDate.before(new Date()) + "," + new Date().toString());

				if (endTimeDate.before(new Date())) {
					viewHolder.bt_ok.setEnabled(false);

				} else {
					viewHolder.bt_ok.setEnabled(true);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// The label depends only on the status, not on whether the end time has passed, so an
		// unconfirmed past request reads as unconfirmed but cannot be tapped.
		if ("1".equals(leaveStatus)) {
			viewHolder.bt_ok.setText("已确认");
		} else {
			viewHolder.bt_ok.setText("确认");
		}

		// A new listener is set on every bind; it reads the status from the list at tap time, so a
		// status changed in the list is honoured even before the row is redrawn.
		viewHolder.bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(lists.get(position).getLEAVE_STATUS())) {
					ToastAlone.showToast((Activity) context, "已经同意过", Toast.LENGTH_SHORT);
				} else {
					OnConfigLeaveLisener onConfigLeaveLisener = (OnConfigLeaveLisener) context;
					onConfigLeaveLisener.onConfigLeave(position, lists);
				}

			}
		});

		return convertView;
	}

	/**
	 * Gets the whole list plus the position so the host can find and update the tapped item
	 * itself.
	 */
	public interface OnConfigLeaveLisener {
		public void onConfigLeave(int position, List<LeaveBean> lists);
	}
}
