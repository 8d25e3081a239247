/*
 * Lets the user pick an organisation level by level from the local "grade" database and shows the
 * students of the chosen unit in a grid. initData picks the highest level the database holds and
 * fills listClassEntry. initView shows its first entry on the button and starts a
 * StudentInfoThread for it, whose SOAP reply reaches the UI through handler message 8000. The
 * button's popup uses listClassEntry as its only list and replaces its contents at each step down,
 * while arrayListSchool and arrayListClass keep the earlier levels for the back entry; type must
 * change in step with that list. Tapping a student opens BabyInformationActivity with that
 * student's fields.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.ClassAdapter;
import com.example.tongxinyuan.adapter.StudentAdapter;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ClassEntry;
import com.example.tongxinyuan.entry.ListStudentEntry;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.PopupHelperUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class ClassmateActivity extends Activity implements View.OnClickListener {

	private ImageView iv_down;
	private Button spinner;
	private RelativeLayout tab_backx;
	private TextView tab_title_name;
	private GridView gv_title;
	private ArrayList<ClassEntry> listClassEntry; // 班级信息集合
	private ListStudentEntry listStudentEntry; // 学生信息集合
	private ClassAdapter classAdapter;
	/**
	 * Copy of the top-level list, taken on the first step down from level 1 and restored when the
	 * back entry is tapped at level 2.
	 */
	private ArrayList<ClassEntry> arrayListSchool;
	/**
	 * Copy of the level-2 list, back entry included, taken on the first step down to level 3;
	 * cleared on returning to level 1 so the next descent saves the new branch.
	 */
	private ArrayList<ClassEntry> arrayListClass;
	/**
	 * Name of the unit whose students are shown; it is passed on as childorgname.
	 */
	private String org_NAME;
	private String type = "1"; // 1 学校，2 年级，3 班级
	private String mAccounts;
	private FrameLayout fl_select;
	private ListView lv_class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		// Read before any request, since every StudentInfoThread builds its SOAP header from this
		// account.
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		setContentView(R.layout.activity_classmate);
		// initData must run first because initView calls listClassEntry.size() and would fail on
		// null; initLisener comes last because it uses the views found in initView.
		initData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listClassEntry = null;
		listStudentEntry = null;
		classAdapter = null;
		arrayListClass = null;
		arrayListSchool = null;
		// Undoes the add in onCreate so the shared activity list no longer holds this screen.
		ProjectApplication.activitys.remove(this);
	}

	private void initData() {
		arrayListSchool = new ArrayList<ClassEntry>();
		arrayListClass = new ArrayList<ClassEntry>();
		// Tries the three type codes in order and keeps the first non-empty result; for example,
		// no rows for 1010 but some for 1011 gives type 2, so the popup starts at the middle
		// level.
		DBManager dbManager = DBManager.getDbInstance(this, "grade");
		ArrayList<ClassEntry> schools = dbManager.queryGradeType("1010");
		if (schools.size() == 0) {
			ArrayList<ClassEntry> gradges = dbManager.queryGradeType("1011");
			if (gradges.size() == 0) {
				this.type = "3";
				ArrayList<ClassEntry> classes = dbManager
						.queryGradeType("1012");
				listClassEntry = new ArrayList<ClassEntry>();
				listClassEntry.addAll(classes);
			} else {
				this.type = "2";
				listClassEntry = new ArrayList<ClassEntry>();
				listClassEntry.addAll(gradges);
			}
		} else {
			this.type = "1";
			listClassEntry = new ArrayList<ClassEntry>();
			listClassEntry.addAll(schools);
		}
		// If all three queries are empty, the list stays empty, org_NAME stays null and initView
		// hides the button.
		if (listClassEntry.size() != 0) {
			org_NAME = listClassEntry.get(0).getORG_NAME();
		}
	}

	private void initLisener() {
		spinner.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
		gv_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list the StudentAdapter was built from in handler, so
				// all three fields come from the tapped student.
				String snumber = listStudentEntry.getSelectStuByTeaOrg()
						.get(position).getSNUMBER();
				String childorg = listStudentEntry.getSelectStuByTeaOrg()
						.get(position).getORG_ID();
				String SNAME = listStudentEntry.getSelectStuByTeaOrg()
						.get(position).getSNAME();
				Intent intent = new Intent(ClassmateActivity.this,
						BabyInformationActivity.class);
				intent.putExtra("snumber", snumber);
				intent.putExtra("childorg", childorg);
				intent.putExtra("SNAME", SNAME);
				intent.putExtra("childorgname", org_NAME);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		iv_down = (ImageView) findViewById(R.id.iv_down);
		spinner = (Button) findViewById(R.id.bt_appellation);
		// With no organisations, the selector button and its arrow are hidden and no student
		// request is made.
		if (listClassEntry.size() == 0) {
			spinner.setVisibility(View.GONE);
			iv_down.setVisibility(View.GONE);
		} else {
			spinner.setText(listClassEntry.get(0).getORG_NAME());
		}
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		fl_select = (FrameLayout) findViewById(R.id.fl_select);
		tab_title_name.setText("宝贝同学录");
		gv_title = (GridView) findViewById(R.id.gv_title);
		// A transparent selector removes the grid's default tap highlight.
		gv_title.setSelector(new ColorDrawable(0));
		if (listClassEntry.size() != 0) {
			// The first entry is loaded by default, whatever its level.
			getStudentInfo(listClassEntry.get(0).getORG_ID());
		}
	}

	/**
	 * 根据班级id获取学生信息
	 */
	private void getStudentInfo(String orgId) {
		// Each call starts a new thread, and its result reaches the grid only through handler.
		new StudentInfoThread(orgId).start();
	}

	/**
	 * 获取学生信息线程
	 */
	class StudentInfoThread extends Thread {
		private String orgId;

		public StudentInfoThread(String orgId) {
			this.orgId = orgId;
		}

		@Override
		public void run() {
			// Four arguments are sent: the service, the method, the org id as an orgid=...; pair,
			// and the reply format json.
			SoapObject soapObject = new SoapObject(
					"http://agent.service.example/", "execute");
			soapObject.addProperty("arg0", "txyTeacherInfo");
			soapObject.addProperty("arg1", "selectStuByTeaOrgService");
			soapObject.addProperty("arg2", "orgid=" + orgId + ";");
			soapObject.addProperty("arg3", "json");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.bodyOut = soapObject;
			Element[] header = SoapHeader.getElement(mAccounts);
			envelope.headerOut = header;

			HttpTransportSE se = new HttpTransportSE(
					Constants.endPoint1);
			try {
				// A null SOAP action is passed, and the response text is parsed as JSON into a
				// ListStudentEntry.
				se.call(null, envelope);
				String infos = envelope.getResponse().toString();

				if (infos != null) {
					Gson gson = new Gson();
					ListStudentEntry listStudentEntry = gson.fromJson(infos,
							ListStudentEntry.class);
					// Only a return code of "000" posts message 8000; any other code, and any IO
					// or XML parse error, leaves the grid unchanged.
					if ("000".equals(listStudentEntry.getReturnCode())) {
						Message msg = Message.obtain();
						msg.what = 8000;
						msg.obj = listStudentEntry;
						handler.sendMessage(msg);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_backx:
			finish();
			break;

		case R.id.bt_appellation:
			// A new popup and adapter are built on each tap, both over the shared listClassEntry,
			// so list changes show after notifyDataSetChanged.
			final PopupWindow window = PopupHelperUtil
					.newBasicPopupWindow(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.popup, null, true);

			classAdapter = new ClassAdapter(this, listClassEntry);
			lv_class = (ListView) popupView.findViewById(R.id.lv_class);
			lv_class.setAdapter(classAdapter);
			lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					DBManager dbManager = DBManager.getDbInstance(
							ClassmateActivity.this, "grade");
					// Level 1 expands the tapped entry into its children from queryDesc1 and puts
					// a back entry at index 0, so real entries start at index 1.
					if ("1".equals(type)) {
						ClassEntry classEntry = (ClassEntry) classAdapter
								.getItem(position); // 获取当前item数据
						ArrayList<ClassEntry> classChildEntry = dbManager
								.queryDesc1(classEntry.getORG_ID());
						// The top list is saved only once, so later descents cannot overwrite it
						// with a lower level.
						if (arrayListSchool.size() == 0) {
							arrayListSchool.addAll(listClassEntry);
						}
						listClassEntry.clear();
						ClassEntry default1 = new ClassEntry(); // 返回上一级默认项
						default1.setORG_NAME("返回上一级");
						listClassEntry.add(default1);
						listClassEntry.addAll(classChildEntry);
						// With children, the button shows the first child at index 1; with none,
						// only the back entry remains and its text is shown.
						if (listClassEntry.size() != 1) {
							spinner.setText(listClassEntry.get(1).getORG_NAME());
						} else {
							spinner.setText("返回上一级");
						}

						type = "2";
						classAdapter.notifyDataSetChanged();
					} else if ("2".equals(type)) {
						// The back entry restores the saved top list and clears arrayListClass so
						// that a different branch is saved on the next descent.
						if (listClassEntry.get(position).getORG_NAME()
								.equals("返回上一级")) { // 是否是默认项
							listClassEntry.clear();
							listClassEntry.addAll(arrayListSchool);
							arrayListClass.clear();
							spinner.setText(listClassEntry.get(0).getORG_NAME());
							classAdapter.notifyDataSetChanged();
							type = "1";
						} else {
							ClassEntry classEntry = (ClassEntry) classAdapter
									.getItem(position); // 获取当前item数据
							ArrayList<ClassEntry> classChildEntry = dbManager
									.queryDesc1(classEntry.getORG_ID());
							// Saved only when empty, so it keeps the level-2 list that level 3's
							// back entry restores.
							if (arrayListClass.size() == 0) {
								arrayListClass.addAll(listClassEntry);
							}
							listClassEntry.clear();
							ClassEntry default1 = new ClassEntry();
							default1.setORG_NAME("返回上一级");
							listClassEntry.add(default1);
							listClassEntry.addAll(classChildEntry);
							if (listClassEntry.size() != 1) {
								spinner.setText(listClassEntry.get(1)
										.getORG_NAME());
							} else
								spinner.setText("返回上一级");
							classAdapter.notifyDataSetChanged();

							type = "3";
						}

					} else if ("3".equals(type)) {
						// Level 3 is the leaf: a real entry loads its students and closes the
						// popup, and type stays 3, so reopening shows the same list.
						if (listClassEntry.get(position).getORG_NAME()
								.equals("返回上一级")) { // 是否是默认项
							listClassEntry.clear();
							listClassEntry.addAll(arrayListClass);
							// The restored list has the level-2 back entry at index 0, so the
							// button shows the back text.
							spinner.setText(listClassEntry.get(0).getORG_NAME());
							classAdapter.notifyDataSetChanged();
							type = "2";
						} else {
							ClassEntry classEntry = (ClassEntry) classAdapter
									.getItem(position); // 获取当前item数据
							getStudentInfo(classEntry.getORG_ID());
							org_NAME = classEntry.getORG_NAME();
							spinner.setText(classEntry.getORG_NAME());
							window.dismiss();
						}
					}
				}
			});
			window.setContentView(popupView);
			// The popup opens below the button when the button's top is in the upper half of the
			// screen, and above it otherwise; for example, on an 800-pixel display a button at
			// y=300 gets a drop-down 20 pixels below it.
			int height = getWindowManager().getDefaultDisplay().getHeight();
			int a[] = new int[2]; // 对应于x,y坐标
			spinner.getLocationOnScreen(a);
			if (a[1] < height / 2.0) { // 显示在下方
				window.showAsDropDown(spinner, 0, 20);
			} else { // 显示在上方
				PopupHelperUtil.showLikeQuickAction(window, popupView, spinner,
						getWindowManager(), 0, 0);
			}
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 8000:
				if (msg.obj != null) {
					// Replaces the list that the grid's click listener reads, so taps refer to the
					// most recently loaded class.
					listStudentEntry = (ListStudentEntry) msg.obj;
					StudentAdapter adapter = new StudentAdapter(
							ClassmateActivity.this,
							listStudentEntry.getSelectStuByTeaOrg());
					gv_title.setAdapter(adapter);
					// An empty result shows fl_select in place of the student grid.
					if (adapter == null || adapter.getCount() == 0) {
						fl_select.setVisibility(View.VISIBLE);
					} else {
						fl_select.setVisibility(View.GONE);
					}
				}
				break;

			default:
				break;
			}
		};
	};

}
