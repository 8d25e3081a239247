/*
 * Shows one leave request. intiView reads the chlidname and cuid extras and finds the views.
 * initData then sends cuid to selectStudentLeaveInfoService over SOAP in the background.
 * onComplete parses the JSON with Gson and fills the fields from the first record. intiView must
 * run before initData, because the request reads cuid when the task runs.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.LeaveDetailEntry;
import com.example.tongxinyuan.entry.LeaveDetailEntryList;
import com.example.tongxinyuan.net.JsonAsynTask;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListener;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 宝贝请假详情
 */
public class BabyLeaveDetailActivity extends Activity implements
		WebServiceListener<String>, OnClickListener {

	private TextView tab_title_name;
	private RelativeLayout tab_back_button;
	private TextView tv_babyname;
	private String name;
	private TextView tv_type;
	private TextView tv_time;
	private TextView tv_pass;
	private TextView tv_ress;
	private TextView tv_beizu;
	private TextView tab_move;
	private String cuid;
	/**
	 * Created and started once in each onCreate, through initData.
	 */
	private JsonAsynTask<String, Void, String> asynTask;
	private String mAccounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 把当前activity添加至activity音集合进行统一销毁
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		// This account is put into the SOAP header of the detail request.
		mAccounts = PrefsUtils.readPrefs(this,"mAccounts");
		setContentView(R.layout.activity_baby_leave_detail);
		intiView();
		initLisener();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//把当前activity销毁移出activity合集进行统一销毁
		ProjectApplication.activitys.remove(this);
	}
	
	private void initData() {
		// 开启异步请求网络，返回请假数据
		asynTask = new JsonAsynTask<String, Void, String>(
				BabyLeaveDetailActivity.this, BabyLeaveDetailActivity.this) {
			@Override
			protected String doInBackground(String... params) {
				String response = null;
				// 指定WSDL文档提供的方法的名字
				SoapObject object = new SoapObject(
						"http://agent.service.app.example/", "execute");
				// 设置需要调用的参数;
				object.addProperty("arg0", "txyStudentInfo");
				object.addProperty("arg1", "selectStudentLeaveInfoService");
				// The service is asked for a single leave record by its cuid, passed as a
				// key=value string.
				object.addProperty("arg2", "cuid="+cuid);
				object.addProperty("arg3", "json");
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
				// 设置soap主体
				env.bodyOut = object;
				Element[] header = SoapHeader.getElement(mAccounts);
				// 设置soap头部
				env.headerOut = header;
				// 创建HttpTransportSE对象，传递服务地址给构造函数
				HttpTransportSE httpTransportSE = new HttpTransportSE(
						Constants.endPoint3);
				// A failed call leaves response null, and onComplete then leaves every field as
				// the layout set it.
				try {
					// 使用call方法调用WebService方法
					httpTransportSE.call(null, env);
					// 获得返回的结果
					response = env.getResponse().toString();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				return response;
			}
		};
		asynTask.execute("");
	}

	private void initLisener() {
		tab_back_button.setOnClickListener(this);
	}

	private void intiView() {
		getIntent().getSerializableExtra("selectStudentLeave");
		name = getIntent().getStringExtra("chlidname");

		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);

		tv_babyname = (TextView) findViewById(R.id.tv_babyname);
		tv_babyname.setText(name);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_right_time);
		tv_pass = (TextView) findViewById(R.id.tv_pass);
		tv_ress = (TextView) findViewById(R.id.tv_ress);
		tv_beizu = (TextView) findViewById(R.id.tv_beizu);
		tab_move = (TextView) findViewById(R.id.tv_add);
		// The shared title bar's add button is hidden on this read-only screen.
		tab_move.setVisibility(View.GONE);
		tab_title_name.setText(name);
		cuid = getIntent().getStringExtra("cuid");
	}

	@Override
	public void onComplete(String result) {
		if (result != null) {
			// 解析返回json
			Gson gson = new Gson();
			// Views are filled only for return code "000" with at least one record, and only the
			// first record is read.
			LeaveDetailEntryList fromJson = gson.fromJson(result,
					LeaveDetailEntryList.class);
			// 判断返回的状态
			if ("000".equals(fromJson.getReturnCode())
					&& !fromJson.getSelectStudentLeaveInfo().isEmpty()) {
				// 给控件设置值，详情
				if ((fromJson.getSelectStudentLeaveInfo().get(0)
						.getSTART_TIME()).length() < 16
						|| fromJson.getSelectStudentLeaveInfo().get(0)
								.getEND_TIME() == null
						|| fromJson.getSelectStudentLeaveInfo().get(0)
								.getEND_TIME().length() < 16) {
					// Uses the same rule as the list rows. With both times at least 16 characters
					// long, characters 5 to 15 of each are shown, such as "MM-dd HH:mm" from
					// "yyyy-MM-dd HH:mm:ss". Otherwise the placeholder is shown.
					tv_time.setText("00-00 00:00:00到00-00 00:00:00");
				} else {
					tv_time.setText(fromJson.getSelectStudentLeaveInfo().get(0)
							.getSTART_TIME().substring(5, 16)
							+ " 到 "
							+ fromJson.getSelectStudentLeaveInfo().get(0)
									.getEND_TIME().substring(5, 16));
				}
				// Status "1", "0" or "2" picks the label. Any other value leaves tv_pass
				// unchanged.
				if ("1".equals(fromJson.getSelectStudentLeaveInfo().get(0)
						.getLEAVE_STATUS())) {
					tv_pass.setText("通过");
				} else if ("0".equals(fromJson.getSelectStudentLeaveInfo()
						.get(0).getLEAVE_STATUS())) {
					tv_pass.setText("不通过");
				} else if ("2".equals(fromJson.getSelectStudentLeaveInfo()
						.get(0).getLEAVE_STATUS())) {
					tv_pass.setText("审核中");
				}

				// Leave type, reason and update content are shown exactly as the service sends
				// them.
				tv_type.setText(fromJson.getSelectStudentLeaveInfo().get(0)
						.getLEAVE_TYPE());
				String ress = fromJson.getSelectStudentLeaveInfo().get(0)
						.getLEAVE_REASON();
				tv_ress.setText(ress);
				tv_beizu.setText(fromJson.getSelectStudentLeaveInfo().get(0)
						.getUPDATE_CONTENT());
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 处理标题点击事件
		case R.id.rr_title_back:
			finish();
			break;

		}
	}
}
