/*
 * Shows one expense claim, identified by the "procid" extra from the list screen. initData asks
 * selectWfDailyexpenseDetailService for it. lisener keeps the parsed response, fills the text
 * fields from the first detail record and adds one attachment row per file, with an icon chosen
 * from the MIME type of the file extension. Tapping an attachment opens AttachmentActivity with
 * that file's bean. The flow-tracking and expense-detail rows pass parts of the stored response to
 * ProcessActivity and ExpenseDetailActivity, and they do nothing until a response has been parsed.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.DailyExpenseDetail;
import com.example.tongxinyuan.entry.DailyExpenseDetailBeanList;
import com.example.tongxinyuan.entry.FileResultBean;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.HtmlRegexpUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyExpenseDetailActivity extends Activity implements
		View.OnClickListener {
	private TextView tv_num;
	private LinearLayout ll_attachment;
	private TextView tv_title;
	private RelativeLayout rr_liucenggenzong;
	private RelativeLayout rr_baoxiaomingxi;
	/**
	 * Filled from the response; each entry's index equals the id of its attachment row view, which
	 * clickListener relies on.
	 */
	protected ArrayList<FileResultBean> selectFileResult;
	private RelativeLayout rr_back;
	private EditText et_senqingren;
	private EditText et_biaoti;
	private EditText et_suozaibumen;
	private EditText et_senqingsijian;
	private EditText et_zifufangsi;
	private EditText et_beizu;
	private String procid;
	/**
	 * Stays null until a response is parsed; onClick checks for null so taps made before then are
	 * ignored.
	 */
	protected DailyExpenseDetailBeanList dailyExpenseDetailBeanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers before super.onCreate; onDestroy removes the same instance.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_expense_detail);
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {
		rr_liucenggenzong.setOnClickListener(this);
		rr_baoxiaomingxi.setOnClickListener(this);
		rr_back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	/**
	 * 描述：用于获取页面控制权
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("报销申请详情");
		tv_num = (TextView) findViewById(R.id.tv_num);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
		TextView tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		et_senqingren = (EditText) findViewById(R.id.et_senqingren);
		et_biaoti = (EditText) findViewById(R.id.et_biaoti);
		et_suozaibumen = (EditText) findViewById(R.id.et_suozaibumen);
		et_senqingsijian = (EditText) findViewById(R.id.et_senqingsijian);
		et_zifufangsi = (EditText) findViewById(R.id.et_zifufangsi);
		et_beizu = (EditText) findViewById(R.id.et_beizu);
		rr_liucenggenzong = (RelativeLayout) findViewById(R.id.rr_liucenggenzong);
		rr_baoxiaomingxi = (RelativeLayout) findViewById(R.id.rr_baoxiaomingxi);
	}

	/**
	 * 描述：成功获取数据后回调函数
	 */
	WebServiceListenerXml lisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				// The response is stored before the return code is checked, so even a reply other
				// than "000" enables the two navigation rows.
				dailyExpenseDetailBeanList = gson.fromJson(result,
						DailyExpenseDetailBeanList.class);
				if ("000".equals(dailyExpenseDetailBeanList.getReturnCode())) {
					ArrayList<DailyExpenseDetail> selectWfDailyexpenseDetail = dailyExpenseDetailBeanList
							.getSelectWfDailyexpenseDetail();
					selectFileResult = dailyExpenseDetailBeanList
							.getSelectFileResult();
					// With no detail records the fields stay blank and no attachment rows are
					// built, even if files were returned.
					if (selectWfDailyexpenseDetail.size() == 0) {
						return;
					}
					/**
					 * 描述：将数据显示出来
					 */
					et_senqingren.setText(selectWfDailyexpenseDetail.get(0)
							.getAPPLICANT());
					et_biaoti.setText(selectWfDailyexpenseDetail.get(0)
							.getTITLE());
					et_suozaibumen.setText(selectWfDailyexpenseDetail.get(0)
							.getDEPARTMENT());
					et_senqingsijian.setText(selectWfDailyexpenseDetail.get(0)
							.getAPPLYDATE());
					et_zifufangsi.setText(selectWfDailyexpenseDetail.get(0)
							.getPAY_TYPE());
					// The opinion text passes through HtmlRegexpUtil.Html2Text before it is shown
					// in the remarks field.
					et_beizu.setText(HtmlRegexpUtil.Html2Text(selectWfDailyexpenseDetail.get(0)
							.getOPINION()));
					if (selectFileResult != null && selectFileResult.size() != 0) {
						/**
						 * 描述：附件信息显示
						 */
						tv_num.setText("附件:共" + selectFileResult.size() + "个");
						ll_attachment.setVisibility(View.VISIBLE);
						for (int i = 0; i < selectFileResult.size(); i++) {
							View inflate = View.inflate(
									getApplicationContext(),
									R.layout.item_attachment, null);
							TextView tv_name = (TextView) inflate
									.findViewById(R.id.tv_name);
							ImageView iv_icon = (ImageView) inflate
									.findViewById(R.id.iv_icon);
							tv_name.setText(selectFileResult.get(i)
									.getFILE_NAME());
							inflate.setOnClickListener(clickListener);
							// The row's id is its list index, for example 2 for the third file, so
							// clickListener can find the bean again through v.getId().
							inflate.setId(i);
							MimeTypeMap singleton = MimeTypeMap.getSingleton();
							// The extension is the text after the last dot, so "a.b.docx" gives
							// "docx". A name with no dot gives lastIndexOf -1, and -1 + 1 = 0, so
							// the whole name is looked up. An unknown extension yields null and
							// falls to the final else.
							String filemime = singleton
									.getMimeTypeFromExtension(selectFileResult
											.get(i)
											.getFILE_NAME()
											.substring(
													selectFileResult.get(i)
															.getFILE_NAME()
															.lastIndexOf(".") + 1));
							// Each branch picks an icon and stores one MIME type on the bean for
							// AttachmentActivity. Related types are merged: docx becomes
							// application/msword, xlsx becomes ms-excel, rar becomes zip and jpeg
							// becomes image/png.
							if ("application/msword".equals(filemime)
									|| "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
											.equals(filemime)) {
								iv_icon.setImageResource(R.drawable.doc);
								selectFileResult.get(i).setMIMETYPE(
										"application/msword");
							} else if ("application/vnd.ms-excel".equals(filemime)
									|| "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
											.equals(filemime)) {
								iv_icon.setImageResource(R.drawable.xls);
								selectFileResult.get(i).setMIMETYPE(
										"application/vnd.ms-excel");
							} else if ("application/zip".equals(filemime)
									|| "application/rar".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.rar);
								selectFileResult.get(i).setMIMETYPE(
										"application/zip");
							} else if ("text/plain".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.txt);
								selectFileResult.get(i).setMIMETYPE(
										"text/plain");
							} else if ("image/png".equals(filemime)
									|| "image/jpeg".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.jpg);
								selectFileResult.get(i).setMIMETYPE("image/png");
							} else if ("application/pdf".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.pdf);
								selectFileResult.get(i).setMIMETYPE(
										"application/pdf");
							} else if ("application/vnd.ms-powerpoint"
									.equals(filemime)) {
								iv_icon.setImageResource(R.drawable.ppt);
								selectFileResult.get(i).setMIMETYPE(
										"application/vnd.ms-powerpoint");
							} else if ("application/x-shockwave-flash"
									.equals(filemime)) {
								iv_icon.setImageResource(R.drawable.wav);
								selectFileResult.get(i).setMIMETYPE(
										"application/x-shockwave-flash");
							} else {
								iv_icon.setImageResource(R.drawable.txt);
								selectFileResult.get(i).setMIMETYPE("");
							}
							// Rows are appended to whatever ll_attachment already holds.
							ll_attachment.addView(inflate);
						}
					}
				}
			}
		}
	};
	/**
	 * 描述：附件点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DailyExpenseDetailActivity.this,
					AttachmentActivity.class);
			// Passes the bean with the MIMETYPE that lisener set on it.
			intent.putExtra("fileResultBean", selectFileResult.get(v.getId()));
			startActivity(intent);
		}
	};

	/**
	 * 描述：页面加载前执行的事件
	 */
	private void initData() {
		procid = getIntent().getStringExtra("procid");
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, this, true,
				false);
		jsonAsynTask.setArg0("TxyDailyexpense");
		jsonAsynTask.setArg1("selectWfDailyexpenseDetailService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		// The request key is "procId", and its value is the "procid" extra read above.
		hashMap.put("procId", procid);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * 描述：页面点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_liucenggenzong:
			if (dailyExpenseDetailBeanList == null) {
				break;
			}
			Intent intent = new Intent(DailyExpenseDetailActivity.this,
					ProcessActivity.class);
			// Forwards the task results from the stored response as they are, for ProcessActivity
			// to display.
			intent.putExtra("selectWfTaskResult", dailyExpenseDetailBeanList
					.getSelectWfTaskResult());
			startActivity(intent);
			break;
		case R.id.rr_baoxiaomingxi:
			if (dailyExpenseDetailBeanList == null) {
				break;
			}
			 // Forwards the expense detail results from the stored response to
			 // ExpenseDetailActivity.
			 Intent intentbao=new
			 Intent(DailyExpenseDetailActivity.this,ExpenseDetailActivity
					 .class); intentbao.putExtra("selectExpenseDetailResult",dailyExpenseDetailBeanList.getSelectExpenseDetailResult());
					 startActivity(intentbao);
			break;
		case R.id.rr_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
