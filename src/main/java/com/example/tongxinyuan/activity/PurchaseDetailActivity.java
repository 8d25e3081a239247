/*
 * Shows one purchase request as a read-only detail screen, fetched by a web-service call. initData
 * sends the "procid" intent extra and the stored tenant id. The listener parses the JSON reply
 * with Gson, fills the text fields from the first detail record, and adds one row per attachment.
 * Each row's view id is its index in selectFileResult, so clickListener can open
 * AttachmentActivity with the matching bean. The flow button passes the reply's task result to
 * ProcessActivity.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileResultBean;
import com.example.tongxinyuan.entry.PurchaseDetailBean;
import com.example.tongxinyuan.entry.PurchaseDetailBeanList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class PurchaseDetailActivity extends Activity implements OnClickListener {

	private EditText et_bt;
	private EditText et_cgje;
	private TextView tv_num;
	private LinearLayout ll_attachment;
	private EditText et_xmbh;
	private EditText et_xmyt;
	private EditText et_cgxq;
	private RelativeLayout rr_back;
	private TextView tv_title;
	private RelativeLayout rr_liuceng;
	/**
	 * Read from the "procid" extra in initData and sent unchanged as the procId parameter, null
	 * included if the extra is absent.
	 */
	private String procid;
	/**
	 * Attachment beans from the reply; row view ids index into this list, so it must keep its
	 * order once the rows are built.
	 */
	protected ArrayList<FileResultBean> selectFileResult;
	/**
	 * Stays null until a reply is parsed, and onClick ignores the flow button while it is null; it
	 * is assigned before the return code is checked.
	 */
	protected PurchaseDetailBeanList purchaseDetailBeanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_detail);
		// Paired with the removal in onDestroy.
		ProjectApplication.activitys.add(this);
		// initData runs before initView, so it must not touch the view fields; only the listener
		// callback writes to them.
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

	/**
	 * 初始化控件
	 */
	private void initView() {
		((TextView) findViewById(R.id.tv_add)).setVisibility(View.GONE);
		tv_num = (TextView) findViewById(R.id.tv_num);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("采购申请详情");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		rr_liuceng = (RelativeLayout) findViewById(R.id.rr_liuceng);
		et_bt = (EditText) findViewById(R.id.et_bt);
		et_cgje = (EditText) findViewById(R.id.et_cgje);
		et_xmbh = (EditText) findViewById(R.id.et_xmbh);
		et_xmyt = (EditText) findViewById(R.id.et_xmyt);
		et_cgxq = (EditText) findViewById(R.id.et_caigouxuqiu);
	}

	/**
	 * 联网初始化数据
	 */
	private void initData() {
		if (NetworkUtils.checkNet(this)) {
			procid = getIntent().getStringExtra("procid");
			JsonAsynTaskXml taskXml = new JsonAsynTaskXml(lisener, this, true,
					false);
			// Names the TxyPurchase service and its selectWfPurchaseDetailService method for this
			// request.
			taskXml.setArg0("TxyPurchase");
			taskXml.setArg1("selectWfPurchaseDetailService");
			HashMap<String, String> params = new HashMap<String, String>();
			// Tenant id comes from the stored "TENANT_ID" preference.
			params.put("tenantId",
					PrefsUtils.readPrefs(PurchaseDetailActivity.this,
							"TENANT_ID"));
			params.put("procId", procid);
			taskXml.setParams(params);
			taskXml.execute();
		} else {
			showToast("没有网络");
		}
	}

	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			// A null result leaves the screen empty and shows no message.
			if (result != null) {
				Gson gson = new Gson();
				purchaseDetailBeanList = gson.fromJson(result,
						PurchaseDetailBeanList.class);
				// Only return code "000" fills the screen; any other code leaves the fields blank.
				if ("000".equals(purchaseDetailBeanList.getReturnCode())) {
					selectFileResult = purchaseDetailBeanList
							.getSelectFileResult();
					// Only the first detail record is shown; an empty list returns here, so no
					// attachment rows are built either.
					if (purchaseDetailBeanList.getSelectWfPurchaseDetail()
							.size() != 0) {
						et_bt.setText(purchaseDetailBeanList
								.getSelectWfPurchaseDetail().get(0).getTITLE());
						et_cgje.setText(purchaseDetailBeanList
								.getSelectWfPurchaseDetail().get(0).getAMOUNT());
						et_xmbh.setText(purchaseDetailBeanList
								.getSelectWfPurchaseDetail().get(0).getPROCID());
						et_cgxq.setText(purchaseDetailBeanList
								.getSelectWfPurchaseDetail().get(0)
								.getDEMAND());

						// The REMARK value set on the next line replaces this OPINION text in the
						// same field.
						et_xmyt.setText(purchaseDetailBeanList
								.getSelectWfPurchaseDetail().get(0)
								.getOPINION());
						et_xmyt.setText(purchaseDetailBeanList
								.getSelectWfPurchaseDetail().get(0).getREMARK());
					} else {
						return;
					}
					// With no attachments, tv_num and ll_attachment keep their layout defaults.
					if (selectFileResult != null
							&& selectFileResult.size() != 0) {
						tv_num.setText("附件:" + "共" + selectFileResult.size()
								+ "个");
						ll_attachment.setVisibility(View.VISIBLE);
						for (int i = 0; i < selectFileResult.size(); i++) {
							View view = View.inflate(
									getApplicationContext(),
									R.layout.item_attachment, null);
							TextView tv_name = (TextView) view
									.findViewById(R.id.tv_name);
							ImageView iv_icon = (ImageView) view
									.findViewById(R.id.iv_icon);
							tv_name.setText(selectFileResult.get(i)
									.getFILE_NAME());
							view.setOnClickListener(clickListener);
							// The third row, for example, gets id 2, which clickListener uses as
							// the list index.
							view.setId(i);
							// Extension is the text after the last dot, so "plan.v2.docx" gives
							// "docx"; with no dot, lastIndexOf returns -1 and the whole name is
							// used.
							String lastname = selectFileResult
									.get(i)
									.getFILE_NAME()
									.substring(
											selectFileResult.get(i)
													.getFILE_NAME()
													.lastIndexOf(".") + 1);
							MimeTypeMap mime = MimeTypeMap.getSingleton();
							String filemime = mime.getMimeTypeFromExtension(lastname);
							// Each branch picks an icon and sets one MIMETYPE per group, so a
							// .docx file ends up as "application/msword" and a .jpg as
							// "image/png"; unmatched types get the txt icon and an empty MIMETYPE.
							if ("application/msword".equals(filemime) || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.doc);
								selectFileResult.get(i).setMIMETYPE("application/msword");
							} else if ("application/vnd.ms-excel".equals(filemime) || "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.xls);
								selectFileResult.get(i).setMIMETYPE("application/vnd.ms-excel");
							} else if ("application/zip".equals(filemime) || "application/rar".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.rar);
								selectFileResult.get(i).setMIMETYPE("application/zip");
							} else if ("text/plain".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.txt);
								selectFileResult.get(i).setMIMETYPE("text/plain");
							} else if ("image/png".equals(filemime) || "image/jpeg".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.jpg);
								selectFileResult.get(i).setMIMETYPE("image/png");
							} else if ("application/pdf".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.pdf);
								selectFileResult.get(i).setMIMETYPE("application/pdf");
							} else if ("application/vnd.ms-powerpoint".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.ppt);
								selectFileResult.get(i).setMIMETYPE("application/vnd.ms-powerpoint");
							} else if ("application/x-shockwave-flash".equals(filemime)) {
								iv_icon.setImageResource(R.drawable.wav);
								selectFileResult.get(i).setMIMETYPE("application/x-shockwave-flash");
							} else {
								iv_icon.setImageResource(R.drawable.txt);
								selectFileResult.get(i).setMIMETYPE("");
							}
							ll_attachment.addView(view);
						}
					}
				}
			}
		}
	};

	/**
	 * 附件中Item的点击事件
	 */

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent2 = new Intent(PurchaseDetailActivity.this,
					AttachmentActivity.class);
			// Passes the bean with the MIMETYPE set while the rows were built.
			intent2.putExtra("fileResultBean", selectFileResult.get(v.getId()));
			startActivity(intent2);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.rr_liuceng:
			// Taps before a reply has been parsed do nothing.
			if (purchaseDetailBeanList == null) {
				break;
			}
			Intent intent = new Intent(this, ProcessActivity.class);
			intent.putExtra("selectWfTaskResult", purchaseDetailBeanList.getSelectWfTaskResult());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Short toast shown through the application context.
	 */
	private void showToast(String toast) {
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT)
				.show();
	}
}
