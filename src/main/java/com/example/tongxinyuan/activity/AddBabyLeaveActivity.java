/*
 * Collects and submits a leave request for one child. The launching Intent supplies the child's
 * name, the student number and the child's existing leaves. The form starts with default start and
 * end times. The user can change them through chained date-then-time dialogs and can pick a leave
 * type from a popup list. Commit runs checks in order: network, start time against the current
 * time, the reason's text, end against start, and overlap with existing leaves. Only when all pass
 * does it run a background SOAP call, whose string result a listener turns into a failure toast or
 * a success that closes the activity with result code 1.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.LeaveEntry;
import com.example.tongxinyuan.net.JsonAsynTask;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListener;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.KeyUtil;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PopupHelperUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.TimeCompare;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("deprecation")
public class AddBabyLeaveActivity extends Activity implements View.OnClickListener {

	private TextView tv_starttime;
	private TextView tv_endtime;
	private Button bt_commit;
	private EditText et_yuanyin;
	private RelativeLayout rr_start;
	private RelativeLayout rr_end;
	private RelativeLayout rr_type;
	private TextView tv_babynamet;
	private RelativeLayout tab_back_button;
	private TextView tab_title_name;
	private TextView tab_move;
	protected String start;
	protected String end;
	private String name;
	private String student_num;
	/**
	 * Leaves already recorded for this child, passed in by the caller; isExist walks it on every
	 * commit, so the caller must supply this extra.
	 */
	private ArrayList<LeaveEntry> selectStudentLeave;
	/**
	 * Account name read from preferences on create; AskLeaveTask builds the SOAP header from it.
	 */
	private String mAccounts;
	private TextView tv_type;
	private ListView lv_class;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before the layout is set, so the account is available to any later submission.
		mAccounts = PrefsUtils.readPrefs(AddBabyLeaveActivity.this, "mAccounts");
		// Registers in the application-wide activity list; onDestroy removes it again, so the two
		// calls stay paired.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_baby_leave);
		
		// initData must run before initView, because initView shows the child's name in two
		// TextViews.
		initData();
		initView();
		// Listeners are attached last because the views they attach to are only assigned inside
		// initView.
		setLisener();
	}

	private void initData() {
		selectStudentLeave = (ArrayList<LeaveEntry>) getIntent().getSerializableExtra("selectStudentLeave");
		
		name = getIntent().getStringExtra("chlidname");
		student_num = getIntent().getStringExtra("snumber");
	}

	private void setLisener() {
		rr_start.setOnClickListener(this);
		rr_end.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		tab_back_button.setOnClickListener(this);
		rr_type.setOnClickListener(this);
	}

	private void initView() {
		Date d = new Date();
        d.setTime(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		rr_type = (RelativeLayout) findViewById(R.id.rr_type);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_babynamet = (TextView) findViewById(R.id.tv_babynamet);
		tv_babynamet.setText(name);
		rr_end = (RelativeLayout) findViewById(R.id.rr_end);
		rr_start = (RelativeLayout) findViewById(R.id.rr_start);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_title_name.setText(name);
		tab_move = (TextView) findViewById(R.id.tv_add);
		tab_move.setVisibility(View.GONE);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		et_yuanyin = (EditText) findViewById(R.id.et_yuanyin);
		// Default start and end come from DateUtil.addBabyLeaveDate with offsets 1 and 2. They are
		// formatted to minutes in the same pattern the pickers write, so the commit checks can
		// parse them whether or not the user changed them.
		tv_starttime.setText(formatter.format(DateUtil.addBabyLeaveDate(d, 1)));
		tv_endtime.setText(formatter.format(DateUtil.addBabyLeaveDate(d, 2)));
		 start = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm");
		 end = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm");
	}
	/**
	 * Opens a date dialog set to today. Once a date is chosen, it opens a time dialog set to the
	 * current hour and minute. The combined choice is written into tv as yyyy-MM-dd HH:mm, and
	 * is24 is passed to the time dialog.
	 */
	public static void setTextViewChooseDataTime(final TextView tv, final boolean is24,final Context context) {
		  Time t = new Time();
		  t.setToNow();
		  int year1 = t.year;
		  int month1 = t.month;
		  int day1 = t.monthDay;
		  Dialog dlg_1;
		  final int bhour1 = t.hour;
		  final int bminute1 = t.minute;
		  dlg_1 = new DatePickerDialog (
				context,
		            new DatePickerDialog.OnDateSetListener() {
		                // 防止回调重复触发
		                boolean flag_time = false;
		                boolean flag_date = false;
		                public void onDateSet(DatePicker view,
		                        final int year,
		                        final int monthOfYear,
		                        final int dayOfMonth) {
		                    if (flag_date == false)
		                    {
		                        // flag_date is set before the time dialog opens, so further
		                        // onDateSet calls on this same listener open no second time
		                        // dialog. flag_time is cleared so the new time dialog's first
		                        // onTimeSet writes its result.
		                        flag_date = true;
		                        flag_time = false;
		                        Dialog dlg_b;
		                        // 选完日期后再选时间，结果写为 yyyy-MM-dd HH:mm
		                        dlg_b = new TimePickerDialog (
		                        		context,
		                                new TimePickerDialog.OnTimeSetListener(){
		                                    public void onTimeSet(TimePicker view,
		                                        int hourOfDay,
		                                        int minute) {
		                                        if (flag_time == false)
		                                        {
		                                        	flag_time = true;
		                                        	String strmonthOfYear;
		                                        	String strdayOfMonth;
		                                        	String strminute;
		                                        	String shourOfDay;

		                                        	// DatePicker months are zero-based, so 1 is added
		                                        	// before padding. For example, monthOfYear 2 becomes
		                                        	// "03" and dayOfMonth 5 becomes "05", while hour 9
		                                        	// and minute 7 become "09:07".
		                                        	if (monthOfYear + 1 < 10) {
		                                        		strmonthOfYear = "0" + (monthOfYear + 1);
		                                        	} else {
		                                        		strmonthOfYear = "" + (monthOfYear + 1);
		                                        	}
		                                        	if (dayOfMonth < 10) {
		                                        		strdayOfMonth = "0" + dayOfMonth;
		                                        	} else {
		                                        		strdayOfMonth = "" + dayOfMonth;
		                                        	}
		                                        	if (minute < 10) {
		                                        		strminute = "0" + minute;
		                                        	} else {
		                                        		strminute = "" + minute;
		                                        	}
		                                        	if (hourOfDay < 10) {
		                                        		shourOfDay = "0" + hourOfDay;
		                                        	} else {
		                                        		shourOfDay = "" + hourOfDay;
		                                        	}

		                                        		tv.setText(year+"-"+strmonthOfYear+"-"+strdayOfMonth+" "+shourOfDay+":"+strminute);
		                                        }
		                                    }
		                                },
		                                bhour1, 
										bminute1,
		                                is24);
		                        dlg_b.setTitle("选择开始时间");
		                        dlg_b.show();
		                    }
		                }
		            },
					year1, 
		            month1,
					day1);

		 dlg_1.setTitle("选择日期");
		 dlg_1.show();
		}

	@Override
	public void onClick(View v) {
		// Each clickable row or button is dispatched by its view id; ids not listed fall through
		// to default and do nothing.
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();

			break;
		case R.id.rr_start:
			setTextViewChooseDataTime(tv_starttime,true,this);
			break;
		case R.id.rr_end:
			setTextViewChooseDataTime(tv_endtime,true,this);
			break;
		case R.id.rr_type:

			// A new popup and adapter are built on every tap. Picking a row copies its text into
			// tv_type, which the request later sends as LEAVE_TYPE.
			final PopupWindow window = PopupHelperUtil.newBasicPopupWindow(this);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.popup, null);
			final InformationAdapter adapter = new InformationAdapter();
			lv_class = (ListView) popupView.findViewById(R.id.lv_class);
			lv_class.setAdapter(adapter);
			lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv_type.setText(adapter.getItem(position) + "");
					window.dismiss();
				}
			});
			window.setContentView(popupView);
			// 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
			int totalHeight = getWindowManager().getDefaultDisplay().getHeight();
			int[] ints = new int[2];
			rr_type.getLocationOnScreen(ints);
			int location = ints[1];
			// Chooses the popup placement from rr_type's vertical screen position. For example, on
			// a 1920-pixel display a row at y=700 is below 960, so the list drops down under
			// tv_type shifted by -5, 20. A row at y=1200 is placed by PopupHelperUtil instead.
			if (location < totalHeight / 2.0) {
				window.showAsDropDown(tv_type, -5, 20);
			} else {
				PopupHelperUtil.showLikeQuickAction(window, popupView, rr_type, getWindowManager(), 0, 0);
			}
			break;
		case R.id.bt_commit:
			// 提交表单
			if (!NetworkUtils.checkNet(AddBabyLeaveActivity.this)) {
				Toast.makeText(AddBabyLeaveActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
				return;
			}
			// The typed start time is compared, through TimeCompare, with the current time turned
			// into a string of milliseconds. A true result blocks the commit with the
			// start-before-now message.
			boolean begin = TimeCompare.compareTime(
					TimeCompare.StringToDate3(tv_starttime.getText().toString()).getTime(),
					TimeCompare.StringToDate3(new Date().getTime()+"").getTime(),
					"不能小于开始时间", AddBabyLeaveActivity.this);
			if (begin) {
				Toast.makeText(getApplicationContext(), "开始时间不能小于当前时间",
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_yuanyin.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请假内容不能为空!",
						Toast.LENGTH_SHORT).show();
			} else if (et_yuanyin.getText().toString().length() > 25) {
				Toast.makeText(getApplicationContext(), "请假内容不能超过25上字!",
						Toast.LENGTH_SHORT).show();
			} else {
				// The end-versus-start check runs only after the start and reason checks pass; a
				// true result stops the commit here.
				boolean over= TimeCompare.compareTime(
						TimeCompare.StringToDate3(tv_endtime.getText().toString()).getTime(),
						TimeCompare.StringToDate3(tv_starttime.getText().toString()).getTime(),
						"不能小于开始时间", AddBabyLeaveActivity.this);
				if (over) {
					Toast.makeText(getApplicationContext(), "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
					return;
				}
				// Overlap with any existing leave blocks the request; only a free time range
				// reaches the network.
				boolean flag = isExist(selectStudentLeave,
						tv_starttime.getText().toString(), tv_endtime.getText().toString());
				if (flag) {
					Toast.makeText(getApplicationContext(), "在该时间段已经有请假", Toast.LENGTH_SHORT).show();
				} else {
					// A fresh task is created for each commit; its "" argument is not read by
					// doInBackground.
					new AskLeaveTask(webServiceListener).execute("");
				}
			}
			break;
		default:
			break;
		}
	}
	public static  int Hour(Date time){
		SimpleDateFormat st = new SimpleDateFormat("yyyy-MM-dd HH");
		String a = st.format(time);
		 int   hour=Integer.parseInt(a);
		return hour;
	}
	public static Date StringToDate(String s) {
		Date time = new Date();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			time = sd.parse(s);
		} catch (ParseException e) {
		}
		return time;
	}
		private class InformationAdapter extends BaseAdapter {

			/**
			 * The three fixed leave types shown in the popup; the chosen string itself is what
			 * gets submitted.
			 */
			private String[] lists = { "事假", "病假", "其它" };

			@Override
			public int getCount() {
				return lists.length;
			}

			@Override
			public Object getItem(int position) {
				return lists[position];
			}

			@Override
			public long getItemId(int position) {
				// Every row reports id 0, so the click handler relies on position and getItem
				// rather than the id.
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = View.inflate(getApplicationContext(), R.layout.item_class, null);
				TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
				tv_class.setText(lists[position]);
				return view;
			}
		}
		// 判断所选时间段是否与已有请假重叠
		private boolean isExist(ArrayList<LeaveEntry> selectStudentLeave,
				String startTime, String endTime) {
			boolean flag;
			// For each existing leave, TimeCompare.compareTime1 compares the new end with that
			// leave's start, then that leave's end with the new start. Overlap is reported only
			// when both calls return false, and the first such leave returns true at once. An
			// empty list gives false.
			for (int i = 0; i < selectStudentLeave.size(); i++) {
				boolean after = TimeCompare.compareTime1(TimeCompare.StringToDate3(endTime).getTime(), TimeCompare
										.StringToDate3(selectStudentLeave.get(i)
												.getSTART_TIME()).getTime(),AddBabyLeaveActivity.this);
				if (!after) {
					boolean before = TimeCompare.compareTime1(TimeCompare.StringToDate3(selectStudentLeave.get(i)
													.getEND_TIME()).getTime(), TimeCompare.StringToDate3(
											startTime).getTime(),AddBabyLeaveActivity.this);
					if (!before) {
						flag = true;
						return flag;
					}
				}
			}
			flag = false;
			return flag;
		}
		@Override
		protected void onDestroy() {
			// Removes this activity from the shared list it joined in onCreate.
			ProjectApplication.activitys.remove(this);
			super.onDestroy();
		}
		WebServiceListener<String> webServiceListener = new WebServiceListener<String>() {
			
			@Override
			public void onComplete(String result) {
				// A null result comes from doInBackground when the SOAP call threw an IOException
				// or XmlPullParserException, so it is reported as a failure.
				if(result == null){
					Toast.makeText(getApplicationContext(), "添加失败！", Toast.LENGTH_SHORT).show();
					
				}else if("res".equals(result)){
					Toast.makeText(getApplicationContext(), "请假原因不有超过200个字！",
							Toast.LENGTH_SHORT).show();
				}else  if(result != null){
					Toast.makeText(getApplicationContext(), "添加成功！", Toast.LENGTH_SHORT).show();
					// Disabling commit stops a second submission while the activity is finishing;
					// result code 1 tells the caller a leave was added.
					bt_commit.setEnabled(false);
					setResult(1);
					finish();
				}
			}
		};
		
		/**
		 * 添加请假
		 */
		class AskLeaveTask extends JsonAsynTask<String,Void,String>{
			/**
			 * Hands the listener and this activity to JsonAsynTask, which is the base through
			 * which the string returned below is delivered.
			 */
			public AskLeaveTask(WebServiceListener<String> webServiceListener) {
				super(webServiceListener, AddBabyLeaveActivity.this);
			}
			
			@Override
			protected String doInBackground(String... params) {
				DBManager.getDbInstance(AddBabyLeaveActivity.this, "CHILD");
				String res = null;
				res = et_yuanyin.getText().toString();
				String tenant_id = PrefsUtils.readPrefs(getApplicationContext(),
						"TENANT_ID");
				String create_ofuser = PrefsUtils.readPrefs(
						AddBabyLeaveActivity.this, "mAccounts");
				SoapObject request = new SoapObject("http://agent.service.emss.school.example/",
						"execute");
				// arg0 and arg1 name the remote service and method, and arg3 asks for a JSON
				// reply.
				request.addProperty("arg0", "txyStudentInfo");
				request.addProperty("arg1", "insertStudentLeaveService");
				// arg2 packs every field into one semicolon-separated key=value string with a
				// fresh id from KeyUtil.getTableID. Semicolons inside the reason are therefore
				// replaced with "@#@#@" so they cannot split the reason into extra fields. The
				// same account fills both create_ofuser and parents_ofuser.
				request.addProperty("arg2", "cuid=" + KeyUtil.getTableID() + ";student_name=" + name
						+ ";student_num=" + student_num + ";start_time=" + tv_starttime.getText() + ";end_time=" + tv_endtime.getText() + 
						";tenant_id=" + tenant_id + ";create_ofuser=" + create_ofuser + ";parents_ofuser=" + create_ofuser+
						";leave_reason=" + res.replaceAll(";", "@#@#@") + ";LEAVE_TYPE="+tv_type.getText());
				request.addProperty("arg3", "json");
				// A SOAP 1.0 envelope carries the request as its body and the header elements
				// built from mAccounts.
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				env.bodyOut = request;
				Element[] header = SoapHeader
						.getElement(mAccounts);
				env.headerOut = header;
				
				
				HttpTransportSE httpTranstation = new HttpTransportSE(
						Constants.endPoint2);
				String out = null;
				try {
					// The call is made with a null SOAPAction to Constants.endPoint2. Only
					// IOException and XmlPullParserException are caught; either leaves out null
					// for onComplete.
					httpTranstation.call(null, env);
					Object re = env.getResponse();
					// The response object's toString is the result handed back, so onComplete
					// compares against that text.
					out = re.toString();

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				return out;
			}

		}
}
