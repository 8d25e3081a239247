/*
 * Shows the handling history of one workflow process, taken from a TaskResultBean list passed in
 * the launching intent. The title shows the PROCID of the first record, and each record becomes a
 * group that is always expanded, with one detail child. onCreate adds the activity to
 * ProjectApplication.activitys and onDestroy removes it. Data must load before views are built,
 * because initView and the adapter's constructor both read the list.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.TaskResultBean;
import com.example.tongxinyuan.util.ImageUtils;

import java.util.ArrayList;

/**
 * 流程详情页面
 *
 */
public class ProcessActivity extends Activity implements View.OnClickListener {

	private ExpandableListView expandlistView;

	private RelativeLayout rr_back;

	private TextView tv_title;

	private ArrayList<TaskResultBean> selectWfTaskResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(ProcessActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process);
		// Must run before initView, which reads selectWfTaskResult straight away; both steps
		// assume the intent carried the extra.
		intiData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(ProcessActivity.this);
	}

	private void initLisener() {
		rr_back.setOnClickListener(this);
	}

	private void initView() {
		expandlistView = (ExpandableListView) findViewById(R.id.expandlist);
		// Removes the default expand/collapse arrow, since groups here never collapse.
		expandlistView.setGroupIndicator(null);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("流程编号 :");
		// With no records the title keeps the label without a number; otherwise it uses the PROCID
		// of record 0.
		if (selectWfTaskResult.size() != 0) {
			tv_title.setText("流程编号 : " + selectWfTaskResult.get(0).getPROCID());
		}
		tv_title.setVisibility(View.VISIBLE);
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		expandlistView.setAdapter(new StatusAdapter());
		expandlistView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// Returning true consumes the click, so the list never toggles the group
						// and it stays expanded.
						return true;
					}
				});
		// No group is expanded yet, so the flat item count equals the number of groups; for
		// example, 3 records give 3 and the loop expands groups 0, 1 and 2.
		int groupCount = expandlistView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandlistView.expandGroup(i);
		}
	}



	private void intiData() {
		// Unchecked cast of the serializable extra stored under the key "selectWfTaskResult".
		selectWfTaskResult = (ArrayList<TaskResultBean>) getIntent()
				.getSerializableExtra("selectWfTaskResult");
	}

	/**
	 * One group per task result, each with exactly one child holding that same record. A RESULT
	 * value not matched below gets a group naming only the handler, so group and child indexes
	 * stay aligned.
	 */
	private class StatusAdapter extends BaseExpandableListAdapter {

		/**
		 * group and child are filled together, one entry per record, so index i in each refers to
		 * the same record.
		 */
		private ArrayList<String> group = new ArrayList<String>();
		private ArrayList<ArrayList<TaskResultBean>> child = new ArrayList<ArrayList<TaskResultBean>>();

		public StatusAdapter() {

			// RESULT is compared with the literal on the left, so a null RESULT matches no branch
			// and falls to the else case. "7" and "8" give the same label, and an empty RESULT
			// means in progress.
			for (int i = 0; i < selectWfTaskResult.size(); i++) {
				if ("0".equals(selectWfTaskResult.get(i).getRESULT())) {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON()
							+ "  处理结果:不同意");
				} else if ("1".equals(selectWfTaskResult.get(i).getRESULT())) {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON()
							+ "  处理结果:同意");
				} else if ("2".equals(selectWfTaskResult.get(i).getRESULT())) {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON()
							+ "  处理结果:继续提交");
				} else if ("3".equals(selectWfTaskResult.get(i).getRESULT())) {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON()
							+ "  处理结果:取消申请");
				}else if ("".equals(selectWfTaskResult.get(i).getRESULT())) {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON()
							+ "  处理结果:(正在办理)");
				}else if ("5".equals(selectWfTaskResult.get(i).getRESULT())) {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON()
							+ "  处理结果:(确认)");
				}else if ("6".equals(selectWfTaskResult.get(i).getRESULT())) {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON()
							+ "  处理结果:(签收)");
				}else if ("7".equals(selectWfTaskResult.get(i).getRESULT())) {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON()
							+ "  处理结果:(已结束)");
				}else if ("8".equals(selectWfTaskResult.get(i).getRESULT())) {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON()
							+ "  处理结果:(已结束)");
				}else if ("taskAppoint".equals(selectWfTaskResult.get(i).getRESULT())) {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON()
							+ "  处理结果:(委托)");
				}else if ("101".equals(selectWfTaskResult.get(i).getRESULT())) {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON()
							+ "  处理结果:(驳回)");
				} else {
					group.add("处理人:" + selectWfTaskResult.get(i).getPEOSON());
				}

				// Each child list wraps just this one record, so getChildrenCount returns 1 for
				// every group.
				ArrayList<TaskResultBean> temp = new ArrayList<TaskResultBean>();
				temp.add(selectWfTaskResult.get(i));

				child.add(temp);
			}
		}

		@Override
		public int getGroupCount() {
			return group.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Both views read group and child by index directly and never go through getGroup or
			// getChild.
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Every id is 0, and hasStableIds below reports false.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// No holder is stored in the tag; the TextView is looked up again on every call,
			// whether or not the row was reused.
			GroupViewHolder holder = new GroupViewHolder();
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.one_status_item, null);
			}
			holder.groupName = (TextView) convertView
					.findViewById(R.id.one_status_name);
			holder.groupName.setText(group.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildViewHolder viewHolder;
			if (convertView != null) {
				// A reused row carries the holder attached when it was first inflated, so its view
				// lookups are skipped.
				viewHolder = (ChildViewHolder) convertView.getTag();
			} else {
				viewHolder = new ChildViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.two_status_item, null);
				viewHolder.renwumingcen = (TextView) convertView
						.findViewById(R.id.renwumingcen);
				viewHolder.banjiesijian = (TextView) convertView
						.findViewById(R.id.banjiesijian);
				viewHolder.renwuzuangtai = (TextView) convertView
						.findViewById(R.id.renwuzuangtai);
				viewHolder.culiyijian = (TextView) convertView
						.findViewById(R.id.culiyijian);
				viewHolder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				convertView.setTag(viewHolder);
			}

			Bitmap stringtoBitmap = ImageUtils.stringtoBitmap(child.get(
					groupPosition).get(childPosition).getIMG_OPINION()); // 图片
			// The image view is shown only when this record has an image, so a recycled row does
			// not keep an image from an earlier record.
			if (stringtoBitmap != null) {
				viewHolder.iv_pic.setVisibility(View.VISIBLE);
				viewHolder.iv_pic.setImageBitmap(stringtoBitmap); // 有图片显示
			} else {
				viewHolder.iv_pic.setImageBitmap(null);
				viewHolder.iv_pic.setVisibility(View.GONE);
			}
			viewHolder.culiyijian.setText("处理意见: "
					+ child.get(groupPosition).get(childPosition).getOPINION());
			viewHolder.renwumingcen.setText("任务名称: "
					+ child.get(groupPosition).get(childPosition).getTASKNAME()); // 任务名称
			// An empty DOTIME means the task is not finished yet and is shown in red; a finished
			// one is black again on a reused row.
			if ("".equals(child.get(groupPosition).get(childPosition)
					.getDOTIME())) {
				viewHolder.banjiesijian.setText("办结时间: (正在办理)");
				viewHolder.banjiesijian.setTextColor(getResources().getColor(
						R.color.red));
			} else {
				viewHolder.banjiesijian.setText("办结时间: "
						+ child.get(groupPosition).get(childPosition)
								.getDOTIME()); // 办理时间
				viewHolder.banjiesijian.setTextColor(getResources().getColor(
						R.color.black));
			}
			// Only the exact value "completed" counts as done; anything else, null included, shows
			// as not finished.
			if ("completed".equals(child.get(groupPosition)
					.get(childPosition).getDELETEREASON())) {
				viewHolder.renwuzuangtai.setText("任务状态: 已完成");
			} else {
				viewHolder.renwuzuangtai.setText("任务状态: 未完成");
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Detail rows take no selection, so tapping them does nothing.
			return false;
		}
	}

	private class GroupViewHolder {
		TextView groupName;
	}

	/**
	 * Holds the child-row views set up in getChildView; culijieguo and culiren are never assigned
	 * there.
	 */
	private class ChildViewHolder {
		// 任务名称
		public TextView renwumingcen;
		// 办结时间
		public TextView banjiesijian;
		// 任务状态
		public TextView renwuzuangtai;
		// 处理意见
		public TextView culiyijian;
		// 照片
		public ImageView iv_pic;
		// 处理结果
		public TextView culijieguo;
		// 处理人
		public TextView culiren;
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar back area is registered; it closes this screen.
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;

		default:
			break;
		}
	}

}
