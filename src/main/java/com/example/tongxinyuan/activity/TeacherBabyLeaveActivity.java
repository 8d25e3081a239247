/*
 * Shows a teacher the list of student leave requests fetched from a SOAP web service and opens a
 * detail screen for the tapped entry. onCreate reads the stored account, starts
 * TeacherLeaveAsynTask through initData, then binds views and listeners. The task returns the raw
 * response string to lisener, which parses it with Gson, toggles the fl_select placeholder and
 * installs a fresh adapter. The listener uses views bound in initView, so it relies on the result
 * arriving after onCreate returns. onRestart repeats the fetch, so the list refreshes when the
 * user comes back from the detail screen.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.TeacherBabyLeave;
import com.example.tongxinyuan.entry.TeacherBabyLeaveList;
import com.example.tongxinyuan.net.JsonAsynTask;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListener;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class TeacherBabyLeaveActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView lv_teacherleave;
	protected TeacherBabyLeaveAdapter adapter;
	private FrameLayout fl_select;
	private RelativeLayout tab_back_button;
	private TextView tab_move, tab_title_name;
	private String mAccounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before the fetch starts because the SOAP header built in doInBackground comes from
		// mAccounts.
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		super.onCreate(savedInstanceState);
		// Registers in the shared activity list; onDestroy removes it again so the list holds only
		// live screens.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_teacher_baby_leave);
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
		lv_teacherleave.setOnItemClickListener(this);
		tab_back_button.setOnClickListener(this);
	}

	private void initView() {
		lv_teacherleave = (ListView) findViewById(R.id.lv_teacherleave);
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		fl_select = (FrameLayout) findViewById(R.id.fl_select);
		tab_move = (TextView) findViewById(R.id.tv_add);
		tab_move.setVisibility(View.GONE);
		tab_title_name.setText("宝贝请假");
	}

	private void initData() {
		// The "" argument is ignored; doInBackground takes everything it needs from preferences
		// and fields.
		new TeacherLeaveAsynTask(lisener).execute("");
	}

	WebServiceListener<String> lisener = new WebServiceListener<String>() {

		@Override
		public void onComplete(String result) {
			
			LogUtils.i("TAG", "宝贝请假："+result);
			if (null != result) {
				Gson gson = new Gson();
				TeacherBabyLeaveList babyLeaveList = gson.fromJson(result, TeacherBabyLeaveList.class);
				// Only return code "000" counts as success; any other code shows the placeholder
				// and keeps the previous adapter.
				if("000".equals(babyLeaveList.getReturnCode())){
				// A null or empty list shows the placeholder, but an adapter is still set below;
				// getCount reports 0 for a null list, so the ListView simply stays empty.
				if(babyLeaveList.getTchSelectStuLeave()!=null&&babyLeaveList.getTchSelectStuLeave().size()!=0){
					
					fl_select.setVisibility(View.GONE);
				}else{
					fl_select.setVisibility(View.VISIBLE);
				}
				adapter = new TeacherBabyLeaveAdapter(babyLeaveList.getTchSelectStuLeave());
				lv_teacherleave.setAdapter(adapter);
				}else{
					fl_select.setVisibility(View.VISIBLE);
				}
			} else {
				fl_select.setVisibility(View.VISIBLE);
			}

		}
	};

	class TeacherLeaveAsynTask extends JsonAsynTask<String, Void, String> {
		/**
		 * Read when the task is constructed and used as ofusername in arg2, separately from
		 * mAccounts, which goes into the header.
		 */
		String accounts = PrefsUtils.readPrefs(TeacherBabyLeaveActivity.this, "mAccounts");

		public TeacherLeaveAsynTask(
				WebServiceListener<String> webServiceListener) {
			super(webServiceListener, TeacherBabyLeaveActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String TENANT_ID = PrefsUtils.readPrefs(TeacherBabyLeaveActivity.this, "TENANT_ID");
			SoapObject request = new SoapObject("http://agent.service.emss.zk.com/", "execute");
			request.addProperty("arg0", "txyStudentInfo");
			request.addProperty("arg1", "tchSelectStuLeaveService");
			// arg2 packs semicolon-separated key=value pairs, e.g. account "t01" and tenant "5"
			// give "ofusername=t01;tenantId=5".
			request.addProperty("arg2", "ofusername="+accounts+";tenantId="+TENANT_ID);
			request.addProperty("arg3", "json");

			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			soapEnvelope.bodyOut = request;
			Element[] header=SoapHeader.getElement(mAccounts);
			soapEnvelope.headerOut=header;
			HttpTransportSE httpTransportSE = new HttpTransportSE(
					Constants.endPoint1);
			// On a network or XML parse error the result stays null, and lisener shows the
			// placeholder.
			try {
				httpTransportSE.call(null, soapEnvelope);
				result = soapEnvelope.getResponse().toString();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(TeacherBabyLeaveActivity.this,
				TeacherBabyLeaveDetailActivity.class);
		// position indexes the adapter's list directly; the detail screen treats a "pass" value of
		// "2" as pending and shows the review controls only then.
		intent.putExtra("cuid", adapter.getLists().get(position).getCUID());
		intent.putExtra("pass", adapter.getLists().get(position).getLEAVE_STATUS());
		startActivity(intent);

	}

	class TeacherBabyLeaveAdapter extends BaseAdapter {

		private List<TeacherBabyLeave> lists;
		private ViewHolder holder;

		public List<TeacherBabyLeave> getLists() {
			return lists;
		}

		public void setLists(List<TeacherBabyLeave> lists) {
			this.lists = lists;
		}

		public TeacherBabyLeaveAdapter(List<TeacherBabyLeave> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			// A null list counts as empty so the ListView can render before any data has loaded.
			if (lists == null || lists.size() == 0) {
				return 0;
			}
			return lists.size();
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

			// Rows are recycled: a new row is inflated only when convertView is null, and the
			// ViewHolder kept in its tag saves repeated findViewById calls.
			if (convertView == null) {
				convertView = View
						.inflate(getApplicationContext(),
								R.layout.item_teacherleave, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_pass = (TextView) convertView
						.findViewById(R.id.tv_pass);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_right_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(lists.get(position).getSTUDENT_NAME());
			// Status "1" maps to agreed, "0" to not agreed and "2" to pending; any other value
			// sets no text here.
			if ("1".equals(lists.get(position).getLEAVE_STATUS())) {
				holder.tv_pass.setText("同意");
			}
			if ("0".equals(lists.get(position).getLEAVE_STATUS())) {
				holder.tv_pass.setText("不同意");
			}
			if ("2".equals(lists.get(position).getLEAVE_STATUS())) {
				holder.tv_pass.setText("审核中");
			}
			// Both times need at least 16 characters so that substring(5, 16) is valid; for
			// "yyyy-MM-dd HH:mm:ss" it yields "MM-dd HH:mm". Shorter values or a null end time get
			// the fixed zero text instead.
			if(lists.get(position).getSTART_TIME().length()<16
					|| lists.get(position).getEND_TIME() == null
					|| lists.get(position).getEND_TIME().length()<16){
				holder.tv_time.setText("00-00 00:00:00到00-00 00:00:00");
			}else{
			holder.tv_time.setText(lists.get(position).getSTART_TIME()
					.substring(5, 16)
					+ "到"
					+ lists.get(position).getEND_TIME().substring(5, 16));
			}
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_pass;
		public TextView tv_time;
	}

	@Override
	protected void onRestart() {
		// Runs the fetch again on every return to this screen, so changes made on the detail
		// screen appear in the list.
		initData();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		// Only the title back button is handled; the list uses onItemClick instead.
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;

		default:
			break;

		}
	}

}
