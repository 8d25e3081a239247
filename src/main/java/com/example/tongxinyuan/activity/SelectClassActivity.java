/*
 * Lists the classes stored in the local database and lets the user tick any number of them, then
 * hands the ticked ones to application-wide state. initData loads ClassEntry rows through
 * DBManager for "GRADE", and the adapter holds that same list object, so a row tap flips the
 * entry's check flag and notifyDataSetChanged redraws the checkboxes from it. The confirm button
 * sets Constants.tempSelectString to "2", finishes every activity in
 * ProjectApplication.tempGrowAcivty (including this one, added in onCreate), and appends the
 * checked entries to ProjectApplication.selectClass. onDestroy takes the activity back out of both
 * shared lists.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ClassEntry;
import com.example.tongxinyuan.sqlite.DBManager;

import java.util.ArrayList;

public class SelectClassActivity extends Activity implements OnClickListener {
	private ListView lv_class;
	private ArrayList<ClassEntry> temp;
	private SelectClassAdapter selectClassAdapter;
	private ImageView iv_down;
	private Button bt_down;
	private RelativeLayout tab_backx;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		// Joining this group lets the confirm button close this screen together with the other
		// activities in it.
		ProjectApplication.tempGrowAcivty.add(this);
		setContentView(R.layout.activity_select_class);
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {
		lv_class.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ClassEntry temp=selectClassAdapter.getLists().get(position);
				// Selection lives on the ClassEntry and not on the CheckBox, so recycled rows
				// redraw with the right state in getView.
				if (temp.isCheck()) {
					temp.setCheck(false);
				} else {
		            temp.setCheck(true);
				}
				 selectClassAdapter.notifyDataSetChanged();
			}
		});
		bt_down.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
	}

	private void initView() {
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		lv_class = (ListView) findViewById(R.id.lv_class);
		bt_down = (Button) findViewById(R.id.bt_appellation);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		bt_down.setText("确定");
		iv_down.setVisibility(View.GONE);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("选择班级");
		selectClassAdapter = new SelectClassAdapter();
		lv_class.setAdapter(selectClassAdapter);
		// temp and the adapter's list are one object, so checks made through the adapter are what
		// onClick later reads from temp; setLists also notifies, which makes the rows appear.
		selectClassAdapter.setLists(temp);
	}

	private void initData() {
		temp = new ArrayList<ClassEntry>();
		DBManager dbManager = DBManager.getDbInstance(getApplicationContext(),
				"GRADE");
		// The list starts empty and is filled by addAll, so each row loaded from the database
		// becomes one row on screen.
		temp.addAll(dbManager.queryGradeInfo());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_backx:
			finish();
			break;
		case R.id.bt_appellation:
			Constants.tempSelectString="2";
			// finish() only schedules the close, so the removal in onDestroy runs later and does
			// not shift indexes while this loop runs.
			for (int i = 0; i < ProjectApplication.tempGrowAcivty.size(); i++) {
				ProjectApplication.tempGrowAcivty.get(i).finish();
			}
			// Keeps only the checked entries in list order; for example, with three classes where
			// the first and third are ticked, those two are collected in that order.
			ArrayList<ClassEntry> tempArrayList=new ArrayList<ClassEntry>();
			for (int i = 0; i < temp.size(); i++) {
				if (temp.get(i).isCheck()) {
					tempArrayList.add(temp.get(i));
				}
			}
			// addAll appends, so entries already in selectClass from before stay there.
			ProjectApplication.selectClass.addAll(tempArrayList);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
		ProjectApplication.tempGrowAcivty.remove(this);
	}

	/**
	 * lists is null until setLists is called, which getCount guards against.
	 */
	public class SelectClassAdapter extends BaseAdapter {
		private ArrayList<ClassEntry> lists;
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return (lists == null ? 0 : lists.size());
		}
		
		public ArrayList<ClassEntry> getLists() {
			return lists;
		}

		public void setLists(ArrayList<ClassEntry> lists) {
			this.lists = lists;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {

			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made only for a freshly inflated row; a reused row gets its holder
			// back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(SelectClassActivity.this,
						R.layout.item_selectclass, null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.cb_check = (CheckBox) convertView
						.findViewById(R.id.cb_check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(lists.get(position).getORG_NAME());
			viewHolder.cb_check.setChecked(lists.get(position).isCheck());
			return convertView;
		}
	}

	static class ViewHolder {
		public TextView tv_name;
		public CheckBox cb_check;
	}
}
