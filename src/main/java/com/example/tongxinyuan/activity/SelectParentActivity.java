/*
 * Lets the user pick students, identified by their number, from a grid that is filled from a SOAP
 * service for one organisation chosen in a three-level popup list. onCreate reads the account and
 * tenant id from preferences and registers the screen in two shared activity lists, which
 * onDestroy removes it from. initData must run before initView, because initView reads
 * listClassEntry and calssid to choose the first request. Picks are kept in
 * ProjectApplication.mapParents, keyed by student number, which the grid adapter also reads to
 * draw check marks. The confirm button finishes every activity in tempGrowAcivty and sets
 * Constants.tempSelectString to "3".
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.ClassAdapter;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ClassEntry;
import com.example.tongxinyuan.entry.ListStudentEntry;
import com.example.tongxinyuan.entry.StudentEntry;
import com.example.tongxinyuan.net.JsonAsynTask;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListener;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.PopupHelperUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class SelectParentActivity extends Activity implements View.OnClickListener {

	private GridView gv_parent;
	/**
	 * Account string read from preferences; GetStudentInfosAsyn turns it into the SOAP header
	 * through SoapHeader.getElement.
	 */
	private String mAccounts;

	private Button bt_selectparent;
	private FrameLayout ff_notice;
	private RelativeLayout tab_backx;
	private TextView tv_title_name;
	/**
	 * Tenant id, used as a folder segment in each student photo URI built in getView.
	 */
	private String TENANT_ID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		ProjectApplication.activitys.add(this);
		// tempGrowAcivty is the list the confirm button walks to finish screens, so this screen
		// closes along with the others.
		ProjectApplication.tempGrowAcivty.add(this);
		
		TENANT_ID=PrefsUtils.readPrefs(this, "TENANT_ID");
		setContentView(R.layout.activity_select_parent);
		
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {
		bt_selectparent.setOnClickListener(this);		
		bt_down.setOnClickListener(this);	
		tab_backx.setOnClickListener(this);
		gv_parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's getItem returns null, so the entry is read from its backing list;
				// isShow drives the toggle, while the map is what getView checks to draw the mark.
				StudentEntry honorEntry=(StudentEntry) studentAdapter.getLists().get(position);
				if(!honorEntry.isShow()){
					honorEntry.setCheck(true);
					honorEntry.setShow(true);
					ProjectApplication.mapParents.put(honorEntry.getSNUMBER(),honorEntry);
				}
				else{
					honorEntry.setCheck(false);
					honorEntry.setShow(false);
					ProjectApplication.mapParents.remove(honorEntry.getSNUMBER());
				}
				// Redraws the grid so getView re-reads mapParents for every cell.
				studentAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initView() {

		gv_parent = (GridView) findViewById(R.id.gv_parent);
		bt_selectparent = (Button) findViewById(R.id.bt_selectparent);
		bt_down = (Button) findViewById(R.id.bt_appellation);
		ff_notice = (FrameLayout) findViewById(R.id.ff_notice);
		tab_backx=(RelativeLayout) findViewById(R.id.tab_backx);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("选择家长");
		// When none of the three grade queries returned rows, the picker button is hidden and no
		// request is sent.
		if (listClassEntry.size() != 0) {
			bt_down.setText(listClassEntry.get(0).getORG_NAME());
			// The first request uses calssid, which initData set to the first entry's ORG_ID.
			new GetStudentInfosAsyn(lisener)
					.execute(new String[] { "" });
		}else{
			bt_down.setVisibility(View.GONE);
		}
	}

	/**
	 * Saved copies of the level-1 and level-2 lists, restored when the back row is tapped in the
	 * popup.
	 */
	private ArrayList<ClassEntry> arrayListSchool; 
	private ArrayList<ClassEntry> arrayListClass; 
	private void initData() {
		arrayListSchool =new ArrayList<ClassEntry>();
		arrayListClass =new ArrayList<ClassEntry>();
		listClassEntry = new ArrayList<ClassEntry>();
		DBManager manager = DBManager.getDbInstance(getApplicationContext(),
				"GRADE");
		// Grade codes are tried in order, and the first non-empty result sets the starting level:
		// rows for "1010" give type "1", else rows for "1011" give "2", else "1012" is used with
		// type "3" even if it is empty. For example, if "1010" is empty and "1011" has two rows,
		// type is "2" and the list holds those two rows.
		ArrayList<ClassEntry> ArrayList = manager.queryGradeType("1010");
		if (ArrayList.size() == 0) {
			ArrayList = manager.queryGradeType("1011");
			if(ArrayList.size()==0){
				type="3";
				ArrayList = manager.queryGradeType("1012");
				listClassEntry.addAll(ArrayList);
			}else{
				type="2";
				listClassEntry.addAll(ArrayList);
			}
		} else {
			type="1";
			listClassEntry.addAll(ArrayList);
		}
		if(listClassEntry.size()!=0){
			calssid = listClassEntry.get(0).getORG_ID();	
		}
	}

	private Button bt_down;
	private ListView lv_class;
	private ClassAdapter classAdapter;
	private ArrayList<ClassEntry> listClassEntry;
	/**
	 * Organisation id sent as "orgid=<id>;" in the student request.
	 */
	private String calssid;
	/**
	 * Current popup level, "1" to "3", which decides whether a tap drills down, goes back, or
	 * picks the organisation.
	 */
	private String type="1";
	/**
	 * Null until the first non-null service response builds it.
	 */
	protected GrowActivity studentAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_selectparent:
		// The loop also finishes this activity, since onCreate added it to the same list.
		for (int i = 0; i < ProjectApplication.tempGrowAcivty.size(); i++) {
			ProjectApplication.tempGrowAcivty.get(i).finish();
			}
			Constants.tempSelectString="3";
			break;
		case R.id.tab_backx:
			finish();
			break;
		case R.id.bt_appellation:
			final PopupWindow window=PopupHelperUtil.newBasicPopupWindow(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.popup, null);
			// The adapter wraps listClassEntry itself, so the click handler's clear and addAll
			// calls change what the popup shows.
			classAdapter = new ClassAdapter(this, listClassEntry);
			lv_class = (ListView) popupView.findViewById(R.id.lv_class);
			lv_class.setAdapter(classAdapter);
			lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					DBManager manager = DBManager.getDbInstance(getApplicationContext(), "GRADE");
					if("1".equals(type)){
						ClassEntry ClassEntry=(com.example.tongxinyuan.entry.ClassEntry) classAdapter.getItem(position);
							ArrayList<ClassEntry> data=manager.queryDesc1(ClassEntry.getORG_ID());
							// The top-level list is saved only once, so later drill-downs cannot
							// overwrite it with a child list.
							if(arrayListSchool.size()==0){
								arrayListSchool.addAll(listClassEntry);
							}
							listClassEntry.clear();
							ClassEntry classEntry = new ClassEntry();
							classEntry.setORG_NAME("返回上一级");
							listClassEntry.add(classEntry);
							listClassEntry.addAll(data);
							// Shows the first real child at index 1; when queryDesc1 returned
							// nothing, the list holds only the back row and index 0 is used.
							bt_down.setText(listClassEntry.get(listClassEntry.size() > 1 ? 1 : 0).getORG_NAME());
							classAdapter.notifyDataSetChanged();
							type="2";
					}else if("2".equals(type)){
						ClassEntry entry=listClassEntry.get(position);
						// The back row is recognised by its name, since it has no ORG_ID set.
						if(entry.getORG_NAME().equals("返回上一级")){
							listClassEntry.clear();
							listClassEntry.addAll(arrayListSchool);
							bt_down.setText(listClassEntry.get(0).getORG_NAME());
							classAdapter.notifyDataSetChanged();
							type="1";
						}else{
							ClassEntry ClassEntry=(com.example.tongxinyuan.entry.ClassEntry) classAdapter.getItem(position);
							ArrayList<ClassEntry> data=manager.queryDesc1(ClassEntry.getORG_ID());
							// The current level-2 list, back row included, is copied so the
							// level-3 back row can restore it.
							arrayListClass.clear();
							arrayListClass.addAll(listClassEntry);
							listClassEntry.clear();
							ClassEntry classEntry = new ClassEntry();
							classEntry.setORG_NAME("返回上一级");
							listClassEntry.add(classEntry);
							listClassEntry.addAll(data);
							bt_down.setText(listClassEntry.get(listClassEntry.size() > 1 ? 1 : 0).getORG_NAME());
							classAdapter.notifyDataSetChanged();	
							type="3";
						}
					}
					else if("3".equals(type)){
						ClassEntry entry=listClassEntry.get(position);
						if(entry.getORG_NAME().equals("返回上一级")){
							listClassEntry.clear();
							listClassEntry.addAll(arrayListClass);
							// Index 1 skips the back row that the restored level-2 list starts
							// with.
							bt_down.setText(listClassEntry.get(1).getORG_NAME());
							classAdapter.notifyDataSetChanged();
							type="2";
						}else{
							ClassEntry entry1=(ClassEntry) classAdapter.getItem(position);
							// Only a non-back tap at level 3 changes calssid, reloads the grid and
							// closes the popup.
							calssid=entry1.getORG_ID();
							new GetStudentInfosAsyn(lisener).execute(new String[]{""});
							window.dismiss();
						}
					}
				}
			});

			window.setContentView(popupView);
			int totalHeight = getWindowManager().getDefaultDisplay().getHeight();
			int[] location = new int[2];
			bt_down.getLocationOnScreen(location);
			// Compares the button's top with half the screen height: with a 1920-pixel display and
			// the button at y 300, 300 < 960, so the popup drops down 20 pixels below it;
			// otherwise the helper places it.
			if (location[1] < totalHeight / 2.0) {
				window.showAsDropDown(bt_down, 0, -0 + 20);
			} else {
			    PopupHelperUtil.showLikeQuickAction(window, popupView, bt_down, getWindowManager(), 0, 0);
			}
			// Reflects whatever students are already loaded when the popup opens, not the
			// organisation about to be picked.
			if (studentAdapter != null && studentAdapter.getCount() > 0) {
				ff_notice.setVisibility(View.GONE);
				bt_selectparent.setVisibility(View.VISIBLE);
			}else{
				bt_selectparent.setVisibility(View.GONE);
				ff_notice.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	WebServiceListener<String> lisener = new WebServiceListener<String>() {
		@Override
		public void onComplete(String result) {
			// A failed call returns null from doInBackground, which leaves the current grid and
			// buttons unchanged.
			if (result != null) {
				Gson gson = new Gson();
				ListStudentEntry listStudentEntry = gson.fromJson(result,
						ListStudentEntry.class);
				// Each response builds a fresh adapter from the parsed list, replacing the
				// previous grid contents.
				studentAdapter = new GrowActivity(listStudentEntry.getSelectStuByTeaOrg());
				gv_parent.setAdapter(studentAdapter);
				if (studentAdapter.getCount() > 0) {
					ff_notice.setVisibility(View.GONE);
					bt_selectparent.setVisibility(View.VISIBLE);
				} else{
					bt_selectparent.setVisibility(View.GONE);
					ff_notice.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private class GetStudentInfosAsyn extends
	JsonAsynTask<String, Void, String> {
		public GetStudentInfosAsyn(WebServiceListener<String> lisener) {
			super(lisener,SelectParentActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			SoapObject request = new SoapObject(
					"http://ws.service.example/", "execute");
			request.addProperty("arg0", "txyTeacherInfo");
			request.addProperty("arg1", "selectStuByTeaOrgService");
			// With calssid "12" this argument is "orgid=12;".
			request.addProperty("arg2", "orgid=" + calssid + ";");
			request.addProperty("arg3", "json");
			// 实例化SoapSerializationEnvelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			// 设置envelope对象属性
			envelope.bodyOut = request;
			// 为http request加入header
			Element[] header = SoapHeader.getElement(mAccounts);
			envelope.headerOut = header;
			HttpTransportSE transport = new HttpTransportSE(
					Constants.endPoint1);
			try {
				// Any exception is printed and json stays null, which onComplete ignores.
				transport.call(null, envelope);
				json = envelope.getResponse().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
		ProjectApplication.tempGrowAcivty.remove(this);
	}
	/**
	 * Grid adapter over the student list; getItem returns null and getItemId returns 0, so callers
	 * read entries through getLists.
	 */
	class GrowActivity extends BaseAdapter {
		private List<StudentEntry> lists;

		public List<StudentEntry> getLists() {
			return lists;
		}
		public GrowActivity(List<StudentEntry> lists) {
			this.lists = lists;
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

		private ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_grow_grid, null);
				holder = new ViewHolder();
				holder.iv_honor = (ImageView) convertView
						.findViewById(R.id.iv_honor);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.cb_check = (CheckBox)convertView
						.findViewById(R.id.cb_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(lists.get(position).getSNAME());
			// Photo path is imageLoaderPath + tenant id + "/" + student number + ".jpg".
			Uri uri=Uri.parse(Constants.imageLoaderPath+TENANT_ID+"/"+lists.get(position).getSNUMBER()+".jpg");
			holder.iv_honor.setImageURI(uri);
			//标记选中家长
			if(ProjectApplication.mapParents.containsKey(lists.get(position).getSNUMBER())){
				// Entries rebuilt by a new response start with isShow false, yet a student already
				// in mapParents still shows as checked here.
				holder.cb_check.setVisibility(View.VISIBLE);
				holder.cb_check.setChecked(true);
			}else{
				holder.cb_check.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}

	/**
	 * Caches a cell's three child views on its tag so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		public ImageView iv_honor;
		public TextView tv_name;
		public CheckBox cb_check;
	}	

}
