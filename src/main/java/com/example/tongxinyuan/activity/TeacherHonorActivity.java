/*
 * Shows the students of one organisation unit in a grid. The teacher ticks students who have no
 * rating yet, picks a number of flowers on a rating bar and submits the award to a SOAP service.
 * initData finds the top level in the local database that has entries, and initView loads the
 * students of that level's first entry. A worker thread (StudentInfoThread) fetches the students
 * and posts the result to handler as message 8001, which rebuilds HonorAdapter. The selector popup
 * moves between levels, with type as the current level. TeacherHonorActivity sends the award
 * through TeacherHonorAsynTask, and lisener refreshes the grid after a successful reply.
 */
package com.example.tongxinyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.ClassAdapter;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ClassEntry;
import com.example.tongxinyuan.entry.ListHonorEntry;
import com.example.tongxinyuan.entry.StudentEntry;
import com.example.tongxinyuan.net.JsonAsynTask;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListener;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.PopupHelperUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("ViewHolder")
public class TeacherHonorActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
	public static final String MSG ="TeacherHonorActivity";
	private GridView gv_honor;
	private ArrayList<ClassEntry> listClassEntry;
	private Button spinner;
	private ClassAdapter classAdapter;
	private ImageView iv_down;
	private TextView tab_title_name;
	private RelativeLayout tab_backx;
	/**
	 * Last parsed student response, written on the worker thread; onItemClick indexes into its
	 * list by grid position.
	 */
	public ListHonorEntry fromJson;
	private HonorAdapter honorAdapter;
	private String mAccounts;
	/**
	 * Level the popup list currently shows: "1" top level, "2" second level, "3" class level;
	 * initData sets the starting value.
	 */
	private String type = "1";
	private ListView lv_class;
	/**
	 * Copy of the top-level list, taken the first time the user drills down, so "返回上一级" from level
	 * 2 can restore it.
	 */
	private ArrayList<ClassEntry> arrayListSchool;
	/**
	 * Copy of the level-2 list taken just before drilling into level 3, used when going back from
	 * level 3.
	 */
	private ArrayList<ClassEntry> arrayListClass;
	private RatingBar roomRatingBar;
	private Button bt_ok;
	private ListHonorEntry listStudentEntry;
	/**
	 * Unit whose students are shown; sent as the class id on upload and reused to reload the grid
	 * after a successful upload.
	 */
	private String org_id;
	private String TENANT_ID;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Posted only by StudentInfoThread when the return code is "000"; a new adapter
			// replaces the old one, so any ticks are dropped.
			case 8001:
				/**
				 * 获取学生信息
				 */
				if (msg.obj != null) {
					listStudentEntry = (ListHonorEntry) msg.obj;
					honorAdapter = new HonorAdapter(listStudentEntry.getSelectHonor());
					gv_honor.setAdapter(honorAdapter);
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Account name used to build the SOAP header for both the fetch and the upload.
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		// Registers in the application-wide activity list; onDestroy removes it again.
		ProjectApplication.activitys.add(this);

        TENANT_ID = PrefsUtils.readPrefs(this, "TENANT_ID");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_honor);
		// initData must run first because initView reads listClassEntry, and initLisener needs the
		// views that initView finds.
		initData();
		initView();
		initLisener();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProjectApplication.activitys.remove(this);
    }

    private void initData() {
		arrayListSchool = new ArrayList<ClassEntry>();
		arrayListClass = new ArrayList<ClassEntry>();
		/**
		 * 读取数据库
		 */
		DBManager dbManager = DBManager.getDbInstance(getApplicationContext(), "GRADE");
		// Tries codes 1010, then 1011, then 1012, and the first non-empty result sets type to "1",
		// "2" or "3". Example: no 1010 rows but some 1011 rows gives type "2" with the 1011 rows
		// as the list. If all are empty, type becomes "3" with an empty list.
		ArrayList<ClassEntry> schools = dbManager.queryGradeType("1010");
		if (schools.size() == 0) {
			ArrayList<ClassEntry> gradges = dbManager.queryGradeType("1011");
			if (gradges.size() == 0) {
				type = "3";
				ArrayList<ClassEntry> classs = dbManager.queryGradeType("1012");
				listClassEntry = new ArrayList<ClassEntry>();
				listClassEntry.addAll(classs);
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

	private void initLisener() {
		gv_honor.setOnItemClickListener(this);
		spinner.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
	}

	private void initView() {
		iv_down = (ImageView) findViewById(R.id.iv_down);
		spinner = (Button) findViewById(R.id.bt_appellation);
		// With nothing to choose from, the selector button and its arrow are hidden.
		if (listClassEntry.size() == 0) {
			spinner.setVisibility(View.GONE);
			iv_down.setVisibility(View.GONE);
		}
		roomRatingBar = (RatingBar) findViewById(R.id.roomRatingBar);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		tab_title_name.setText("宝贝荣誉榜");
		gv_honor = (GridView) findViewById(R.id.gv_honor);
		gv_honor.setSelector(new ColorDrawable(0));// 将gridview的onitemclick事件效果去掉
		// Loads the students of the first entry straight away and shows its name on the selector.
		if (listClassEntry.size() != 0) {
			getStudentInfo( listClassEntry.get(0).getORG_ID());
			spinner.setText(listClassEntry.get(0).getORG_NAME());
			org_id = listClassEntry.get(0).getORG_ID();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,long id) {
		StudentEntry honorEntry = fromJson.getSelectHonor().get(postion);

		// Only students with an empty JL_LEVEL (not yet rated) respond to clicks; check and show
		// flip together, so a checkbox appears only while ticked.
		if (!honorEntry.isCheck()) {
			if ("".equals(honorEntry.getJL_LEVEL())) {
				honorEntry.setCheck(true);
				honorEntry.setShow(true);
			}
		} else {
			if ("".equals(honorEntry.getJL_LEVEL())) {
				honorEntry.setCheck(false);
				honorEntry.setShow(false);
			}
		}

		// Redraws every cell so the changed checkbox state becomes visible.
		honorAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			/**
			 * 点击确定 的事件
			 */
			if (honorAdapter != null) {
				// Counts ticked students; at least one is needed before the upload can start.
				int index = 0;
				// 选中的学生计数
				for (int i = 0; i < honorAdapter.getLists().size(); i++) {
					if (honorAdapter.getLists().get(i).isCheck()) {
						index++;
					}
				}
				if (index == 0) {
					Toast.makeText(getApplicationContext(), "没有选择学生!", Toast.LENGTH_SHORT).show();
					return;
				}else {
					//选中学生不为0
					int rating = (int) roomRatingBar.getRating();
					if ("0".equals(rating+"")) {
						Toast.makeText(getApplicationContext(), "至少选择一朵小红花", Toast.LENGTH_SHORT).show();
						return;
					}else {
						//上传到服务器
						new TeacherHonorAsynTask(lisener).execute("");
					}
				}
			}
			break;
		case R.id.tab_backx:
			finish();
			break;
		case R.id.bt_appellation:
			/*
			 * 点击显示 listView的 PopupWindow
			 */
			{
				PopupWindow window = PopupHelperUtil.newBasicPopupWindow(TeacherHonorActivity.this);
				LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater2.inflate(R.layout.popup, null);
				// A new adapter is made each time the popup opens, but it works on the shared
				// listClassEntry, which the item clicks below change in place.
				classAdapter = new ClassAdapter(TeacherHonorActivity.this, listClassEntry);
				lv_class = (ListView) view.findViewById(R.id.lv_class);
				lv_class.setAdapter(classAdapter);
				lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
						// Each tap moves one level down or back up. Going down replaces the list
						// with a back entry plus the tapped unit's children from queryDesc1.
						DBManager dbManager = DBManager.getDbInstance(getApplicationContext(), "GRADE");
						if ("1".equals(type)) {
							ClassEntry item = (ClassEntry) classAdapter.getItem(position);
							ArrayList<ClassEntry> queryDesc1 = dbManager.queryDesc1(item.getORG_ID());
							// Saved only while empty, so the list captured is the top level as
							// first drilled from.
							if (arrayListSchool.size() == 0) {
								arrayListSchool.addAll(listClassEntry);
							}
							listClassEntry.clear();
							// Placeholder entry with only a name; going back is detected by
							// comparing ORG_NAME with this text.
							ClassEntry classEntry = new ClassEntry();
							classEntry.setORG_NAME("返回上一级");
							listClassEntry.add(classEntry);
							listClassEntry.addAll(queryDesc1);
							// A size of 1 means only the back entry exists (no children), so the
							// selector shows the back text instead of the first child.
							if (listClassEntry.size() != 1) {
								spinner.setText(listClassEntry.get(1).getORG_NAME());
							} else {
								spinner.setText("返回上一级");
							}
							classAdapter.notifyDataSetChanged();
							type = "2";
						} else if ("2".equals(type)) {
							if (listClassEntry.get(position).getORG_NAME().equals("返回上一级")) {
								listClassEntry.clear();
								listClassEntry.addAll(arrayListSchool);
								// The restored top-level list has no back entry, so index 0 is a
								// real unit.
								spinner.setText(listClassEntry.get(0).getORG_NAME());
								classAdapter.notifyDataSetChanged();
								type = "1";
							} else {
								ClassEntry item = (ClassEntry) classAdapter.getItem(position);
								ArrayList<ClassEntry> queryDesc = dbManager.queryDesc1(item.getORG_ID());
								// The current level-2 list, including its back entry when it was
								// reached by drilling down, is kept for the way back from level 3.
								arrayListClass.clear();
								arrayListClass.addAll(listClassEntry);
								listClassEntry.clear();
								ClassEntry classEntry = new ClassEntry();
								classEntry.setORG_NAME("返回上一级");
								listClassEntry.add(classEntry);
								listClassEntry.addAll(queryDesc);
								if (listClassEntry.size() != 1) {
									spinner.setText(listClassEntry.get(1).getORG_NAME());
								} else {
									spinner.setText("返回上一级");
								}
								classAdapter.notifyDataSetChanged();
								type = "3";
							}
						} else if ("3".equals(type)) {
							if (listClassEntry.get(position).getORG_NAME().equals("返回上一级")) {
								listClassEntry.clear();
								listClassEntry.addAll(arrayListClass);
								// When level 2 was reached by drilling down, index 0 is the back
								// entry, so the selector shows "返回上一级".
								spinner.setText(listClassEntry.get(0).getORG_NAME());
								classAdapter.notifyDataSetChanged();
								type = "2";
							} else {
								// Tapping a class at level 3 is the only choice that reloads
								// students and closes the popup.
								ClassEntry item = (ClassEntry) classAdapter.getItem(position);
								org_id = item.getORG_ID();
								getStudentInfo(item.getORG_ID());
								spinner.setText(item.getORG_NAME());
								window.dismiss();
							}
						}
					}
				});
				window.setContentView(view);

				// Height of the default display, used to pick the side on which the popup opens.
				int height1 = getWindowManager().getDefaultDisplay().getHeight();
				
				int[] location = new int[2];
				spinner.getLocationOnScreen(location);
				double actual = height1/2.0;
				// If the selector's top edge is in the upper half, the list drops below it.
				// Example: on a 1920 px screen the middle is 960, so y=300 opens the list
				// downward, 20 px below the button.
				if (location[1]<actual) {
					//显示在下边
					window.setAnimationStyle(R.style.Animations_PopDownMenuRight);
					window.showAsDropDown(spinner, 0, 20);
					
				}else {
					//否则显示在上边
					PopupHelperUtil.showLikeQuickAction(window,
							view,
							spinner,
							getWindowManager(), 0, 0);
				}
			}
			break;
		}
	}

	/**
	 * 获取学生信息
	 */
	private void getStudentInfo(String classid) {
		// Each call starts a new thread; its result comes back only through handler.
		Thread thread = new StudentInfoThread(classid);
		thread.start();
	}
	class StudentInfoThread extends Thread {
		private String orgId;
		public StudentInfoThread(String classid) {
			this.orgId = classid;
		}
		@Override
		public void run() {
			// arg0 and arg1 name the service and method, arg2 carries semicolon-separated
			// key=value parameters, and arg3 asks for a JSON reply.
			SoapObject request = new SoapObject("http://agent.service.example/", "execute");
			request.addProperty("arg0", "txyTeacherInfo");
			request.addProperty("arg1", "selectHonorService");
			//当前的时间yyyy-MM-dd
			String currentDay = DateUtil.getStringTimeForLong(System.currentTimeMillis(), "yyyy-MM-dd");
			request.addProperty("arg2", "orgid="+orgId+";currentDay="+currentDay+";");
			request.addProperty("arg3", "json");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.bodyOut = request;
			// Header built from the stored account, the same as the one used for the upload.
			Element[] header = SoapHeader.getElement(mAccounts);
			envelope.headerOut = header;
			HttpTransportSE se = new HttpTransportSE(Constants.endPoint1);
			try {
				se.call(null, envelope);
				String string = envelope.getResponse().toString();
				Gson gson = new Gson();
				fromJson = gson.fromJson(string, ListHonorEntry.class);
				// Only return code "000" updates the grid; other codes and caught exceptions leave
				// it unchanged without any message.
				if ("000".equals(fromJson.getReturnCode())) {
					Message msg = Message.obtain();
					msg.what= 8001;
					msg.obj = fromJson;
					handler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Holds the student list from the response; it is the same list object onItemClick changes, so
	 * a refresh shows the toggles.
	 */
	class HonorAdapter extends BaseAdapter{
		private List<StudentEntry> lists;
		public List<StudentEntry> getLists() {
			return lists;
		}
		/**
		 * One holder field shared by all cells, reassigned from the view's tag on each getView.
		 */
		private ViewHolder holder ;
		public HonorAdapter(List<StudentEntry> list) {
			this.lists = list;
		}

		@Override
		public int getCount() {
			// A missing list shows an empty grid.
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_honor_grid, null);
				holder = new ViewHolder();
				holder.iv_honor = (SimpleDraweeView) convertView.findViewById(R.id.iv_honor);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
				holder.roomRatingBar1 = (RatingBar) convertView.findViewById(R.id.roomRatingBar1);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Photo URL is studentPicDownLoad + tenant id + "/" + student number + ".jpg".
			Uri uri = Uri.parse((Constants.studentPicDownLoad) + TENANT_ID +"/"+lists.get(position).getSNUMBER()+".jpg");
			holder.iv_honor.setImageURI(uri );
			holder.tv_name.setText(lists.get(position).getSNAME());
			// JL_LEVEL is the number of flowers already given, parsed as a float for the small
			// rating bar; empty means 0.
			if (!TextUtils.isEmpty(lists.get(position).getJL_LEVEL())) {
				holder.roomRatingBar1.setRating(Float.parseFloat(lists.get(position).getJL_LEVEL()));
			}else {
				holder.roomRatingBar1.setRating(0);
			}
			if (lists.get(position).isShow()) {
				holder.cb_check.setVisibility(View.VISIBLE);
				holder.cb_check.setChecked(lists.get(position).isCheck());
			}else {
				holder.cb_check.setVisibility(View.GONE);
			}
			// Rated students show their rating, and their checkbox is hidden and unchecked,
			// overriding the branch above. Unrated students get an INVISIBLE rating bar, which
			// still keeps its space in the layout.
			if ("".equals(lists.get(position).getJL_LEVEL())) {
				holder.roomRatingBar1.setVisibility(View.INVISIBLE);
			}else {
				holder.roomRatingBar1.setVisibility(View.VISIBLE);
				holder.cb_check.setVisibility(View.GONE);
				holder.cb_check.setChecked(false);
			}
			return convertView;
		}
		
	}
	/**
	 * Caches one cell's views in the cell's tag so recycled cells skip findViewById.
	 */
	static class ViewHolder{
		public SimpleDraweeView iv_honor;
		public TextView tv_name;
		public CheckBox cb_check;
		public RatingBar roomRatingBar1;
	}
	
	/**
	 * Receives the upload reply through TeacherHonorAsynTask's constructor.
	 */
	WebServiceListener<String> lisener = new WebServiceListener<String>() {
		@Override
		public void onComplete(String result) {
			/*
			 * result:json字符串
			 */
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					//{"returnObj":null,"returnCode":"000","addHonor":[{"COLNUM":"0"}],"returnDesc":""}
					String returnCode = jsonObject.getString("returnCode");
					// Success needs returnCode "000" and a first addHonor row whose COLNUM is "0".
					// Any other value or a JSON error shows the failure toast.
					if ("000".equals(returnCode)) {
						//上传成功
						JSONArray jsonArray = jsonObject.getJSONArray("addHonor");
						JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);
						String string = jsonObject2.getString("COLNUM");
						if ("0".equals(string)) {
							Toast.makeText(getApplicationContext(), "添加成功 !", Toast.LENGTH_SHORT).show();
							//添加成功，重新获取新数据
							getStudentInfo(org_id);
						}else {
							Toast.makeText(getApplicationContext(), "添加失败 !", Toast.LENGTH_SHORT).show();
						}
					}else {
						//上传失败 
						Toast.makeText(getApplicationContext(), "添加失败 !", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed or incomplete JSON counts as a failed upload.
					Toast.makeText(getApplicationContext(), "添加失败 !", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * AsynTask上传数据
	 */
	private  class TeacherHonorAsynTask extends JsonAsynTask<String, Void, String>{
		private  static final String TAG = "TeacherHonorAsynTask";

		public TeacherHonorAsynTask(WebServiceListener<String> lisener) {
			super(lisener,TeacherHonorActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String uname = "";
			//当前时间
			String currentday = DateUtil.getStringTimeForLong(System.currentTimeMillis(), "yyyy-MM-dd");
			// Tenant id and creator are read again from preferences instead of from the fields.
			String tenantid = PrefsUtils.readPrefs(getApplicationContext(),"TENANT_ID");
			String createuser = PrefsUtils.readPrefs(TeacherHonorActivity.this, "mAccounts");
			//多个学生
			int jllevel = (int) roomRatingBar.getRating();
			for (int i = 0; i < honorAdapter.getLists().size(); i++) {
				// A student counts only when both checked and shown; onItemClick always sets these
				// together for unrated students.
				if (honorAdapter.getLists().get(i).isCheck() && honorAdapter.getLists().get(i).isShow()) {
					uname +=honorAdapter.getLists().get(i).getSNUMBER()+",";
				}
			}
			// Trims the trailing comma, for example "S1,S2," becomes "S1,S2".
			uname = uname.substring(0, uname.length()-1);
			SoapObject	request = new SoapObject("http://agent.service.example/", "execute");
			request.addProperty("arg0", "txyTeacherInfo");
			request.addProperty("arg1", "addHonorService");
			// Parameters use the same key=value; layout as the fetch: student numbers, org_id as
			// the class, today's date, tenant, creator and the flower count.
			request.addProperty("arg2", "ofusernames="+uname+";calssid="+org_id+";currentday="+currentday+";tenantid="+tenantid+";createuser="+createuser+";jllevel="+jllevel+";");
			request.addProperty("arg3", "json");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = request;
			Element[] header = SoapHeader.getElement(mAccounts);
			envelope.headerOut = header;
			HttpTransportSE se = new HttpTransportSE(Constants.endPoint1);
			try {
				se.call(null, envelope);
				String string = envelope.getResponse().toString();
				return string;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			// null is returned after a network or parse error; lisener ignores a null result.
			return null;
		}
	}
}
