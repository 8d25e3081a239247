/*
 * Shows one leave application, looked up by the "procid" extra through the TxyVacation
 * selectWfVacationDetailService web call. onCreate must read the extra (initData) before initView,
 * because initView both finds the views and sends the request that uses procid. On return code
 * "000" the listener fills the fields from the first detail record and adds one row per attached
 * file, whose view id is its index into selectFileResult. Tapping a file row opens
 * AttachmentActivity with that bean, and the process area opens ProcessActivity with the task
 * results once a reply has been parsed.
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
import com.example.tongxinyuan.entry.FileResultBean;
import com.example.tongxinyuan.entry.LeaveDetailBean;
import com.example.tongxinyuan.entry.LeaveDetailBeanList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ForLeaveDetailActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout rr_back;
	private TextView tv_title;
	private EditText et_start;
	private EditText et_end;
	private TextView et_type;
	private EditText et_title;
	private EditText et_yuanyin;
	private EditText et_bumen;
	private String procid;
	protected ArrayList<LeaveDetailBean> selectWfVacationDetail;
	/**
	 * Set by every parsed reply, whatever its return code; the rr_liuceng case in onClick waits
	 * for it to be non-null.
	 */
	protected LeaveDetailBeanList leaveDetailBeanList;
	private RelativeLayout rr_liuceng;
	private TextView tv_num;
	private LinearLayout ll_attachment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_leave_detail);
		// Must run before initView, since the request sent there puts procid into its parameters.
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
		rr_back.setOnClickListener(this);
		rr_liuceng.setOnClickListener(this);

	}

	private void initView() {
		tv_num = (TextView) findViewById(R.id.tv_num);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);

		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("请假申请详情");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);

		et_start = (EditText) findViewById(R.id.et_start);
		et_end = (EditText) findViewById(R.id.et_end);
		et_type = (TextView) findViewById(R.id.et_type);
		et_title = (EditText) findViewById(R.id.et_title);
		et_yuanyin = (EditText) findViewById(R.id.et_yuanyin);
		et_bumen = (EditText) findViewById(R.id.et_bumen);
		rr_liuceng = (RelativeLayout) findViewById(R.id.rr_liuceng);

		// Passes true and false in the places where ForLeaveActivity passes its isShow and isSheep
		// flags.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
				lisener, this, true, false);
		jsonAsynTask.setArg0("TxyVacation");
		jsonAsynTask.setArg1("selectWfVacationDetailService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));// 租户id
		// procid is null when the launching Intent had no "procid" extra.
		hashMap.put("procId", procid);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	private void initData() {
		procid = getIntent().getStringExtra("procid");
	}

	WebServiceListenerXml lisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
			 leaveDetailBeanList = gson.fromJson(result, LeaveDetailBeanList.class);
				if ("000".equals(leaveDetailBeanList.getReturnCode())) {
					
					 selectWfVacationDetail = leaveDetailBeanList.getSelectWfVacationDetail();
					 selectFileResult = leaveDetailBeanList.getSelectFileResult();
					// Only the first detail record is shown; an empty list leaves the fields blank
					// and also skips the attachment rows below.
					if (selectWfVacationDetail.size() != 0) {
						et_title.setText(selectWfVacationDetail.get(0)
								.getTITLE());
						et_bumen
								.setText(selectWfVacationDetail.get(0).getDEPARTMENT());
						et_type.setText(selectWfVacationDetail.get(0)
								.getTYPENAME());
						et_yuanyin
								.setText(selectWfVacationDetail.get(0).getREASON());
						et_start.setText(selectWfVacationDetail.get(0)
								.getSTARTDATE());
						et_end.setText(selectWfVacationDetail.get(0)
								.getENDDATE());
						// With no attachments, tv_num is left unset and ll_attachment is not made
						// visible.
						if (selectFileResult == null || selectFileResult.size() == 0) {
						}else {
							tv_num.setText("附件:共"+ selectFileResult.size()+"个");
							ll_attachment.setVisibility(View.VISIBLE);
							for (int i = 0; i < selectFileResult.size(); i++) {
								View inflate = View.inflate(getApplicationContext(), R.layout.item_attachment, null);
								TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
								ImageView iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
								tv_name.setText(selectFileResult.get(i).getFILE_NAME());
								inflate.setOnClickListener(clickListener);
								// The view id becomes the file's index, which clickListener uses
								// to find the bean; it replaces any id the layout gave the row.
								inflate.setId(i);
								// The extension is the text after the last dot, so "report.docx"
								// gives "docx"; a name with no dot passes the whole name, because
								// lastIndexOf returns -1 and adding 1 gives 0.
								String filemime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(selectFileResult.get(i).getFILE_NAME().substring(selectFileResult.get(i).getFILE_NAME().lastIndexOf(".")+1));
							// Each family of types gets one icon and is stored on the bean as a
							// single MIME type: both Word types become "application/msword", and
							// png and jpeg both become "image/png". Anything unmatched, including
							// an extension MimeTypeMap does not know (it returns null), gets the
							// txt icon and an empty MIMETYPE.
							if("application/msword".equals(filemime)||"application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(filemime)){
								iv_icon.setImageResource(R.drawable.doc);
								selectFileResult.get(i).setMIMETYPE("application/msword");
							}else if("application/vnd.ms-excel".equals(filemime)||"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(filemime)){
								iv_icon.setImageResource(R.drawable.xls);
								selectFileResult.get(i).setMIMETYPE("application/vnd.ms-excel");
							}else if("application/zip".equals(filemime)||"application/rar".equals(filemime)){
								iv_icon.setImageResource(R.drawable.rar);
								selectFileResult.get(i).setMIMETYPE("application/zip");
							}else if("text/plain".equals(filemime)){
								iv_icon.setImageResource(R.drawable.txt);
								selectFileResult.get(i).setMIMETYPE("text/plain");
							}else if("image/png".equals(filemime)||"image/jpeg".equals(filemime)){
								iv_icon.setImageResource(R.drawable.jpg);
								selectFileResult.get(i).setMIMETYPE("image/png");
							}else if("application/pdf".equals(filemime)){
								iv_icon.setImageResource(R.drawable.pdf);
								selectFileResult.get(i).setMIMETYPE("application/pdf");
							}else if("application/vnd.ms-powerpoint".equals(filemime)){
								iv_icon.setImageResource(R.drawable.ppt);
								selectFileResult.get(i).setMIMETYPE("application/vnd.ms-powerpoint");
							}else if("application/x-shockwave-flash".equals(filemime)){
								iv_icon.setImageResource(R.drawable.mov);
								selectFileResult.get(i).setMIMETYPE("application/x-shockwave-flash");
							}else{
								iv_icon.setImageResource(R.drawable.txt);
								selectFileResult.get(i).setMIMETYPE("");
							}
								ll_attachment.addView(inflate);
							}
						}
					}
				}
			}
		}
	};
	/**
	 * Relies on the index ids set in the listener: v.getId() picks the matching FileResultBean,
	 * which is cast to Serializable for the Intent extra.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ForLeaveDetailActivity.this, AttachmentActivity.class);
			intent.putExtra("fileResultBean", (Serializable) selectFileResult.get(v.getId()));
			startActivity(intent);
		}
	};
	/**
	 * Shared by the reply listener, which fills it and sets each bean's MIMETYPE, and
	 * clickListener, which reads it.
	 */
	private ArrayList<FileResultBean> selectFileResult;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.rr_liuceng:
			// Until a reply has been parsed there are no task results to pass on, so the tap is
			// ignored.
			if (leaveDetailBeanList == null) {
				break;
			}
			Intent intent = new Intent(ForLeaveDetailActivity.this, ProcessActivity.class);
			intent.putExtra("selectWfTaskResult", leaveDetailBeanList.getSelectWfTaskResult());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
