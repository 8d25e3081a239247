/*
 * Shows a grid of students for an organisation picked from a school/grade/class hierarchy, with a
 * mark on each student whose CURRENT_DAY value is not empty. initData reads the starting level
 * from the local GRADE database, and initView loads students for its first entry. The selector
 * popup moves down and back through the levels using the `type` field and two saved lists.
 * StudentInfoThread calls a SOAP service off the main thread and posts message 10000 to `handler`,
 * which rebuilds HealthAdapter. Tapping a student opens TeacherChangeHealthActivity, and a result
 * code of 2 reloads the last organisation.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.ClassAdapter;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.entry.ClassEntry;
import com.example.tongxinyuan.entry.ListStudentEntry;
import com.example.tongxinyuan.entry.StudentEntry;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.PopupHelperUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class TeacherBabyHealthActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private GridView gv_health;
	protected HealthAdapter studentAdapter;
	protected ListStudentEntry listStudentEntry;
	private String TENANT_ID;
	private String mAccounts;
	private RelativeLayout tab_backx;
	private FrameLayout fl_select;
	private TextView tab_title_name;
	private Button spinner;
	private ImageView iv_down;
	private ArrayList<ClassEntry> listClassEntry;
	/**
	 * Level that listClassEntry currently shows: "1" top, "2" middle, "3" lowest, where picking an
	 * entry loads students; initData and the popup click handler both reassign it.
	 */
	private String type = "1";
	/**
	 * Snapshot of the level-1 list, taken only while it is still empty, so the back entry at level
	 * 2 can restore it.
	 */
	private ArrayList<ClassEntry> arrayListSchool;
	/**
	 * Snapshot of the level-2 list, including its back entry, replaced each time the user drills
	 * from level 2 to level 3 and restored by the back entry at level 3.
	 */
	private ArrayList<ClassEntry> arrayListClass;
	private ClassAdapter classAdapter;
	private ListView lv_class;

	/**
	 * Message 10000 carries a ListStudentEntry on success and no object on failure (non-"000"
	 * return code or a caught exception), so a null obj selects the toast branch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10000:
				progressDialog.dismiss();
				if (msg.obj != null) {
					listStudentEntry = (ListStudentEntry) msg.obj;
					studentAdapter = new HealthAdapter(
							TeacherBabyHealthActivity.this, listStudentEntry
									.getSelectStuByTeaOrg());
					gv_health.setAdapter(studentAdapter);
					// The empty-state frame is shown when the server returned a null or empty
					// student list and hidden otherwise.
					if (studentAdapter == null
							|| studentAdapter.getLists() == null
							|| studentAdapter.getLists().size() == 0) {
						fl_select.setVisibility(View.VISIBLE);
					} else {
						fl_select.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(TeacherBabyHealthActivity.this, "加载失败",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}

	};

	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers in the application-wide activity list; onDestroy removes it again.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		// TENANT_ID goes into every student photo URL, and mAccounts is passed to SoapHeader for
		// each request.
		TENANT_ID = PrefsUtils.readPrefs(this, "TENANT_ID");
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		setContentView(R.layout.activity_teacher_health);
		// initData must run before initView, which reads listClassEntry's size and first entry.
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
		gv_health.setOnItemClickListener(this);
		spinner.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
	}

	private void initView() {
		iv_down = (ImageView) findViewById(R.id.iv_down);
		spinner = (Button) findViewById(R.id.bt_appellation);
		// With no entries at any level, the selector is hidden and no student request is started.
		if (listClassEntry.size() == 0) {
			spinner.setVisibility(View.GONE);
			iv_down.setVisibility(View.GONE);
		}
		gv_health = (GridView) findViewById(R.id.gv_health);
		gv_health.setSelector(new ColorDrawable(0));
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		fl_select = (FrameLayout) findViewById(R.id.fl_select);
		// On first creation studentAdapter is still null, so the empty-state frame stays visible
		// until the handler fills the grid.
		if (studentAdapter == null)
			fl_select.setVisibility(View.VISIBLE);
		tab_title_name.setText("宝贝健康档案");
		if (listClassEntry.size() != 0) {
			getStudentInfo(listClassEntry.get(0).getORG_ID());
			spinner.setText(listClassEntry.get(0).getORG_NAME());
		}
	}

	private void getStudentInfo(String orgId) {
		// Remembered so onActivityResult can reload the same organisation.
		orgIds = orgId;
		progressDialog = new CustomProgressDialog(this, R.style.progressDialog);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new StudentInfoThread(orgId).start();

	}

	private void initData() {
		arrayListSchool = new ArrayList<ClassEntry>();
		arrayListClass = new ArrayList<ClassEntry>();
		DBManager dbManager = DBManager.getDbInstance(getApplicationContext(),
				"GRADE");
		// Tries codes 1010, 1011 and then 1012, and the first non-empty result becomes the
		// starting list with type "1", "2" or "3"; for example, no 1010 rows but some 1011 rows
		// gives type "2" and the grade list. If 1012 is also empty, the list stays empty.
		ArrayList<ClassEntry> schools = dbManager.queryGradeType("1010");
		if (schools.size() == 0) {
			ArrayList<ClassEntry> gradges = dbManager
					.queryGradeType("1011");
			if (gradges.size() == 0) {
				type = "3";
				ArrayList<ClassEntry> classes = dbManager
						.queryGradeType("1012");
				listClassEntry = new ArrayList<ClassEntry>();
				listClassEntry.addAll(classes);
			} else {
				type = "2";
				listClassEntry = new ArrayList<ClassEntry>();
				listClassEntry.addAll(gradges);
			}
		} else {
			type = "1";
			listClassEntry = new ArrayList<ClassEntry>();
			listClassEntry.addAll(schools);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_backx:
			finish();
			break;
		case R.id.bt_appellation:
			// The popup and its ClassAdapter are rebuilt on every click, but they wrap the same
			// listClassEntry, so the position in the hierarchy carries over between openings.
			final PopupWindow window = PopupHelperUtil
					.newBasicPopupWindow(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.popup, null);
			classAdapter = new ClassAdapter(this, listClassEntry);
			lv_class = (ListView) popupView.findViewById(R.id.lv_class);
			lv_class.setAdapter(classAdapter);
			lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					DBManager dbManager = DBManager.getDbInstance(
							getApplicationContext(), "GRADE");
					// Drilling from level 1 replaces listClassEntry in place with a synthetic back
					// entry followed by the children from queryDesc1.
					if ("1".equals(type)) {
						ClassEntry item = (ClassEntry) classAdapter.getItem(position);
						ArrayList<ClassEntry> queryDesc1 = dbManager.queryDesc1(item
								.getORG_ID());
						if (arrayListSchool.size() == 0) {
							arrayListSchool.addAll(listClassEntry);
						}
						listClassEntry.clear();
						ClassEntry classEntry = new ClassEntry();
						classEntry.setORG_NAME("返回上一级");
						listClassEntry.add(classEntry);
						listClassEntry.addAll(queryDesc1);
						// A size of 1 means only the back entry is present, so there is no child
						// name to show on the button.
						if (listClassEntry.size() != 1) {
							spinner.setText(listClassEntry.get(1).getORG_NAME());
						} else {
							spinner.setText("返回上一级");
						}
						classAdapter.notifyDataSetChanged();
						type = "2";
					} else if ("2".equals(type)) {
						// The back entry is recognised only by its name, because it is built with
						// ORG_NAME alone.
						if (listClassEntry.get(position).getORG_NAME()
								.equals("返回上一级")) {
							listClassEntry.clear();
							listClassEntry.addAll(arrayListSchool);
							spinner.setText(listClassEntry.get(0).getORG_NAME());
							classAdapter.notifyDataSetChanged();
							type = "1";
						} else {
							ClassEntry item = (ClassEntry) classAdapter.getItem(position);
							ArrayList<ClassEntry> queryDesc1 = dbManager.queryDesc1(item
									.getORG_ID());
							// The current level-2 list is saved before it is overwritten, so the
							// level-3 back entry can restore it.
							arrayListClass.clear();
							arrayListClass.addAll(listClassEntry);
							listClassEntry.clear();
							ClassEntry classEntry = new ClassEntry();
							classEntry.setORG_NAME("返回上一级");
							listClassEntry.add(classEntry);
							listClassEntry.addAll(queryDesc1);
							if (listClassEntry.size() != 1) {
								spinner.setText(listClassEntry.get(1).getORG_NAME());
							} else {
								spinner.setText("返回上一级");
							}
							classAdapter.notifyDataSetChanged();
							type = "3";
						}
					} else if ("3".equals(type)) {
						// Only this branch fetches students; the back entry instead returns to the
						// saved level-2 list.
						if (listClassEntry.get(position).getORG_NAME()
								.equals("返回上一级")) {
							listClassEntry.clear();
							listClassEntry.addAll(arrayListClass);
							spinner.setText(listClassEntry.get(0).getORG_NAME());
							classAdapter.notifyDataSetChanged();
							type = "2";
						} else {
							// Picking a real entry at the lowest level loads its students, shows
							// its name on the button and closes the popup.
							ClassEntry item = (ClassEntry) classAdapter.getItem(position);
							getStudentInfo(item.getORG_ID());
							spinner.setText(item.getORG_NAME());
							window.dismiss();
						}
					}

				}
			});
			window.setContentView(popupView);
			// location[1] is the button's top edge in screen pixels; for example, on a
			// 1920-pixel-tall screen a button at y=300 is below 960, so the popup drops down 20
			// pixels under it.
			int totalHeight = getWindowManager().getDefaultDisplay().getHeight();
			int[] location = new int[2];
			spinner.getLocationOnScreen(location);
			// drop down when the button sits in the upper half of the screen
			if (location[1] < totalHeight / 2.0) {
				window.setAnimationStyle(R.style.Animations_PopDownMenuRight);
				window.showAsDropDown(spinner, 0, 20);
			} else {
				PopupHelperUtil.showLikeQuickAction(window, popupView, spinner,
						getWindowManager(), 0, 0);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		studentAdapter.notifyDataSetChanged();
		Intent intent = new Intent(this, TeacherChangeHealthActivity.class);
		// The position indexes the same list HealthAdapter was built from, since that adapter's
		// getItem returns null.
		intent.putExtra("studentEntry",
				(Serializable) listStudentEntry.getSelectStuByTeaOrg().get(
						position));
		startActivityForResult(intent, 0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads only when the child returns result code 2 with a non-null Intent. The
		// thread is started without a new progress dialog, so the handler dismisses the one from
		// the last getStudentInfo call.
		if (data != null)
			switch (resultCode) {
			case 2:
				new StudentInfoThread(orgIds).start();
				break;
			default:
				break;
			}
	}

	private String orgIds;

	/**
	 * getItem returns null and getItemId returns 0, so callers read students from the list
	 * directly; the viewHolder field is overwritten on each getView call.
	 */
	class HealthAdapter extends BaseAdapter {
		private List<StudentEntry> lists;
		private ViewHolder viewHolder;

		public List<StudentEntry> getLists() {
			return lists;
		}

		public HealthAdapter(Context context, List<StudentEntry> lists) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_health_grid, null);
				viewHolder.iv_health = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_health);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.rdb_health = (CheckBox) convertView
						.findViewById(R.id.rdb_health);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The photo URL is Constants.studentPicDownLoad + tenant + "/" + SNUMBER + ".jpg"; for
			// example, tenant T1 and number 42 give the prefix followed by "T1/42.jpg".
			Uri uri = Uri.parse(Constants.studentPicDownLoad + TENANT_ID + "/"
					+ lists.get(position).getSNUMBER() + ".jpg");
			viewHolder.iv_health.setImageURI(uri);
			viewHolder.tv_name.setText(lists.get(position).getSNAME());
			// Visibility and checked state are both set on every call because recycled rows keep
			// the previous student's state.
			if ("".equals(lists.get(position).getCURRENT_DAY())) {
				viewHolder.rdb_health.setVisibility(View.GONE);
				viewHolder.rdb_health.setChecked(false);
			} else {
				viewHolder.rdb_health.setChecked(true);
				viewHolder.rdb_health.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		public SimpleDraweeView iv_health;
		public TextView tv_name;
		public CheckBox rdb_health;
	}

	/**
	 * A new thread is started per request, and its only output is the message posted to the
	 * activity's handler.
	 */
	class StudentInfoThread extends Thread {
		private String orgId;

		public StudentInfoThread(String orgId) {
			this.orgId = orgId;
		}

		public void run() {
			// The request carries four arguments: two fixed names, the organisation as
			// "orgid=<id>;" (an id of A7 gives "orgid=A7;") and "json". The response body is then
			// parsed as JSON.
			SoapObject request = new SoapObject("http://agent.soap.example/", "execute");
			request.addProperty("arg0", "txyTeacherInfo");
			request.addProperty("arg1", "selectStuByTeaOrgService");
			request.addProperty("arg2", "orgid=" + orgId + ";");

			request.addProperty("arg3", "json");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.bodyOut = request;

			// The header is built from the account read in onCreate.
			Element[] header = SoapHeader.getElement(mAccounts);
			envelope.headerOut = header;

			HttpTransportSE se = new HttpTransportSE(Constants.endPoint2);
			try {
				se.call(null, envelope);
				String infos = envelope.getResponse().toString();
				Gson gson = new Gson();

				ListStudentEntry fromJson = gson.fromJson(infos,
						ListStudentEntry.class);
				// Only return code "000" passes the parsed object on; any other code sends an
				// empty message, which the handler treats as a failure.
				if ("000".equals(fromJson.getReturnCode())) {
					Message msg = Message.obtain();
					msg.what = 10000;
					msg.obj = fromJson;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(10000);
				}

			} catch (IOException e) {
				e.printStackTrace();
				// IO and XML parsing failures also post an empty 10000 so the progress dialog is
				// still dismissed.
				handler.sendEmptyMessage(10000);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(10000);
			}
		}

	}
}
