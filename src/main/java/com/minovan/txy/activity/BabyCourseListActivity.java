/*
 * Fetches the student's course timetable and lists it. getCourse sends the student number, child
 * organization and tenant id from preferences to selectStudentCourseService, and on returnCode
 * "000" hands the course list to CourseAdapter. The empty-course text is shown whenever the
 * adapter has no rows after the reply, including when the request fails. CourseAdapter shows the
 * weekday label only on the first row of each run of rows with the same WEEK, so the grouping
 * depends on the server returning courses in weekday order.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ListTableEntry;
import com.example.tongxinyuan.entry.TableEntry;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 宝贝课表
 */
public class BabyCourseListActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private ListView list_babycourselist_item;
	private TextView tv_course_null;
	private CourseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_baby_courselist);
		initView();
		// The request is sent after initView, so the adapter already exists when the reply
		// arrives.
		getCourse();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		rr_title_back.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("宝贝课表");
		tv_course_null = (TextView) findViewById(R.id.tv_course_null);
		list_babycourselist_item = (ListView) findViewById(R.id.list_babycourselist_item);
		adapter = new CourseAdapter();
		list_babycourselist_item.setAdapter(adapter);
	}

	/**
	 * 获取宝贝课表
	 */
	private void getCourse() {
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				if (result != null) {
					// Gson maps the whole reply. Any code other than "000" leaves the adapter's
					// earlier list, which starts out as none.
					ListTableEntry listTableEntry = new Gson().fromJson(result, ListTableEntry.class);
					if ("000".equals(listTableEntry.getReturnCode())) {
						adapter.setList(listTableEntry.getSelectStudentCourse());
					}
				}
				// Runs even when result is null, so a failed request shows the empty-course text.
				if (adapter.getCount() > 0) {
					tv_course_null.setVisibility(View.GONE);
				} else {
					tv_course_null.setVisibility(View.VISIBLE);
				}
			}
		}, this, true, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("snumber", PrefsUtils.readPrefs(this, "SNUMBER"));
		params.put("childorg", PrefsUtils.readPrefs(this, "CHILDORG"));
		params.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		jsonAsynTaskXml.setArg0("txyStudentInfo");
		jsonAsynTaskXml.setArg1("selectStudentCourseService");
		jsonAsynTaskXml.setParams(params);
		jsonAsynTaskXml.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		}
	}

	/**
	 * 课程按星期排好,每个星期的第一节课上显示星期
	 */
	private class CourseAdapter extends BaseAdapter {
		/**
		 * Null until the first successful reply; getCount treats null as zero rows, so getView is
		 * not reached then.
		 */
		private List<TableEntry> lists;

		public void setList(List<TableEntry> lists) {
			this.lists = lists;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent. The holder caches the four text views so recycled
				// rows skip findViewById.
				convertView = View.inflate(getApplicationContext(), R.layout.baby_courselist_item, null);
				holder.tv_week = (TextView) convertView.findViewById(R.id.tv_baby_course_week);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_baby_course_time);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_baby_course_name);
				holder.tv_teachername = (TextView) convertView.findViewById(R.id.tv_baby_course_teachername);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TableEntry entry = lists.get(position);
			holder.tv_week.setText(entry.getWEEK());
			// Example: WEEK values A, A, B show the label on rows 0 and 2 and hide it on row 1.
			// Visibility is set in both branches because a recycled row may carry the other state.
			if (position > 0 && entry.getWEEK().equals(lists.get(position - 1).getWEEK())) {
				holder.tv_week.setVisibility(View.GONE);
			} else {
				holder.tv_week.setVisibility(View.VISIBLE);
			}
			holder.tv_time.setText(entry.getCOURSE_TIME());
			holder.tv_name.setText(entry.getCOURSE_NAME());
			holder.tv_teachername.setText(entry.getTEACHER_NAME());
			return convertView;
		}
	}

	/**
	 * Static, so a holder keeps no reference to the activity.
	 */
	static class ViewHolder {
		TextView tv_week, tv_time, tv_name, tv_teachername;
	}
}
