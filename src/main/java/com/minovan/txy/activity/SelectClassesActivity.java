/*
 * Screen for choosing one or more classes. It loads the classes and a school list from the local
 * GRADE database. Each row shows the school name followed by the class name, with a checkbox.
 * Tapping a row flips the isCheck flag on that row's ClassBean, and the adapter redraws from those
 * flags. OK collects the flagged beans and returns them to the caller under "classbeanlist".
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ClassEntry;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.bean.ClassBean;

import java.util.ArrayList;

/*
 * 选择班级的页面
 */
public class SelectClassesActivity extends Activity implements View.OnClickListener{
	private TextView tv_title_name, tv_ok;
	private RelativeLayout rr_title_back;
	private ListView lv_classes;
	private TextView tv_add;
	private ClassAdapter classAdapter;
	private ArrayList<ClassBean> classList;
	private ArrayList<ClassEntry> schools;
	private String SCHOOLID="";
	private String company_name="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_select_classes);
		SCHOOLID=PrefsUtils.readPrefs(SelectClassesActivity.this, "SCHOOLID");
		company_name=PrefsUtils.readPrefs(SelectClassesActivity.this, "company_name");
		// Runs before initView because initView gives classList to the adapter.
		initData();
		initView();
		initLisener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}
	private void initLisener() {
		rr_title_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		lv_classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection lives in the bean's own flag; the adapter holds the same list
				// object as classList, so OK reads these flags directly.
				ClassBean classBean=(ClassBean) classAdapter.getItem(position);
				if (classBean.isCheck) {
					classBean.isCheck=false;
				}else {
					classBean.isCheck=true;
				}
				classAdapter.notifyDataSetChanged();
			}
		});

	}

	private void initView() {
		tv_add = (TextView) findViewById(R.id.tv_add);
		lv_classes = (ListView) findViewById(R.id.lv_classes);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_ok.setVisibility(View.VISIBLE);
		tv_add.setVisibility(View.GONE);
		tv_title_name.setText(R.string.select_classes);
		classAdapter=new ClassAdapter();
		lv_classes.setAdapter(classAdapter);
		// setLists keeps this list reference and refreshes the view.
		classAdapter.setLists(classList);
	}
	/*
	 * 获取班级列表的方法
	 */
	private void initData() {
		DBManager dbManager = DBManager.getDbInstance(SelectClassesActivity.this, "GRADE");
		classList=dbManager.queryClassBean();
		// Loaded only for getSchoolName, which turns org ids into names for the row labels.
		schools=dbManager.queryGradeType("1010");//school_type中的类型
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_ok:
			Intent intent=new Intent();
			ArrayList<ClassBean> lists = classAdapter.getLists();
			ArrayList<ClassBean> tempLists=new ArrayList<ClassBean>();
			for (int i = 0; i < lists.size(); i++) {
				ClassBean classBean=lists.get(i);
				if (classBean.isCheck) {
					tempLists.add(classBean);
				}
			}
			// The extra is added only when at least one row is checked. The result code is 0 in
			// both cases, so a caller can tell a selection apart only by whether the extra is
			// present.
			if (tempLists.size()!=0) {
				intent.putParcelableArrayListExtra("classbeanlist", tempLists);
			}
			setResult(0, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Substring match: the first school whose ORG_ID occurs anywhere in the id wins. For example,
	 * an id "A12" matches ORG_ID "A1" if that school comes first in the list. Returns "" when no
	 * school matches.
	 */
	public String  getSchoolName(String id){
		if (schools.size()>0) {
			for (int j = 0; j < schools.size(); j++) {
				if (id.contains(schools.get(j).getORG_ID())) {
					return schools.get(j).getORG_NAME();
				}
			}
		}
		return "";
	}
	
	class ClassAdapter extends BaseAdapter{

		ArrayList<ClassBean> lists;
		private ViewHoler viewHoler;
		public ArrayList<ClassBean> getLists() {
			return lists;
		}
		public void setLists(ArrayList<ClassBean> lists) {
			this.lists = lists;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return lists==null?0:lists.size();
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
			
			// New rows are inflated and their holder is stored in the tag; recycled rows take the
			// holder back from the tag.
			if (convertView==null) {
				convertView=View.inflate(getApplicationContext(), R.layout.item_select_classes, null);
				viewHoler=new ViewHoler();
				viewHoler.tv_classname=(TextView) convertView.findViewById(R.id.tv_classname);
				viewHoler.cb_check=(CheckBox) convertView.findViewById(R.id.cb_check);
				convertView.setTag(viewHoler);
			}else {
				viewHoler=(ViewHoler) convertView.getTag();
			}
			ClassBean classBean=lists.get(position);
			// With no matching school the label is just "(" + className + ")".
			viewHoler.tv_classname.setText(getSchoolName(classBean.orgId)+"("+classBean.className+")");
			// Sets the checkbox in both cases because a recycled row still shows the previous
			// bean's state.
			if (classBean.isCheck) {
				viewHoler.cb_check.setChecked(true);
			}else {
				viewHoler.cb_check.setChecked(false);
			}
			return convertView;
		}
		
	}
	/**
	 * Static holder caching the two child views of a row.
	 */
	static class ViewHoler{
		public TextView tv_classname;
		public CheckBox cb_check;
	}
}
