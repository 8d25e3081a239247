/*
 * Loads and shows one requisition application, identified by the "procid" intent extra, from the
 * TxyRequisition detail service. initData sends the request in onCreate, and lisener fills the
 * read-only form from the first detail row. It then builds one clickable row per attachment,
 * choosing an icon and storing a normalized MIME type on each FileResultBean. The parsed response
 * is kept in materialApplicationDetailBeanList, which the process-tracking and detail-list buttons
 * read to pass its task and item lists to ProcessActivity and WorkDetailActivity. Attachment rows
 * carry their list index as view id, so clickListener can hand the matching bean to
 * AttachmentActivity.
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
import com.example.tongxinyuan.entry.MaterialApplicationDetail;
import com.example.tongxinyuan.entry.MaterialApplicationDetailBeanList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 领用申请详情
 *
 */
public class MaterialApplicationDetailActiviy extends Activity implements View.OnClickListener {
	private TextView tv_title;
	private RelativeLayout rr_back;
	private EditText  et_senqingren; // 申请人
	private EditText  et_biaoti; //标题
	private EditText  et_suozaibumen; // 所在部门
	private EditText  et_senqingsijian; // 申请时间
	private EditText  et_beizu; // 备注
	private RelativeLayout rr_liuceng; //流程
	private TextView tv_num;
	protected ArrayList<FileResultBean> selectFileResult;
	private LinearLayout ll_attachment;
	
	
	/**
	 * Rows that open the process-tracking screen and the item-detail screen; initLisener wires
	 * both to onClick.
	 */
	private RelativeLayout rr_liucenggenzong, rr_baoxiaomingxi;
	private String procid; //流程ＩＤ
	
	/**
	 * Holds the last parsed response; it is assigned before its return code is checked, so it is
	 * non-null after any parsed reply, not only a "000" one.
	 */
	protected MaterialApplicationDetailBeanList materialApplicationDetailBeanList;
	protected ArrayList<MaterialApplicationDetail> selectWfRequisitionDetail;
	

	WebServiceListenerXml lisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String str) {
			
			if (str!=null) {
				
				Gson gson = new Gson();
				materialApplicationDetailBeanList = gson.fromJson(str, MaterialApplicationDetailBeanList.class);
				// Any other return code leaves every field empty and adds no attachment rows.
				if ("000".equals(materialApplicationDetailBeanList.getReturnCode())) {
					selectWfRequisitionDetail = materialApplicationDetailBeanList.getSelectWfRequisitionDetail();
					 selectFileResult = materialApplicationDetailBeanList.getSelectFileResult();
					
					
					// Only the first detail row is displayed; the attachments are built inside
					// this check, so with no detail rows no attachments are listed either.
					if (selectWfRequisitionDetail.size()!=0) {
						et_senqingren.setText(selectWfRequisitionDetail.get(0).getAPPLICANT());
						et_biaoti.setText(selectWfRequisitionDetail.get(0).getTITLE());
						et_suozaibumen.setText(selectWfRequisitionDetail.get(0).getDEPARTMENT());
						et_senqingsijian.setText(selectWfRequisitionDetail.get(0).getAPPLYDATE());
						et_beizu.setText(selectWfRequisitionDetail.get(0).getREMARK());
						
						// The attachment area is made visible only when there is at least one
						// file; the count label reads "附件:共3个" for three files.
						if (selectFileResult!=null&&selectFileResult.size()!=0) {
							tv_num.setText("附件:共"+selectFileResult.size()+"个");
							ll_attachment.setVisibility(View.VISIBLE);
							for (int i = 0; i < selectFileResult.size(); i++) {
								// Each row is inflated with the application context and appended
								// to ll_attachment in list order.
								View inflate = View.inflate(getApplicationContext(), R.layout.item_attachment, null);
								TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
								ImageView iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
								

								tv_name.setText(selectFileResult.get(i).getFILE_NAME());
								
								inflate.setOnClickListener(clickListener);
								// the view id is the index into selectFileResult
								inflate.setId(i);
								
								// The extension is the text after the last dot, e.g. "plan.docx"
								// gives "docx"; a name with no dot has lastIndexOf -1, so the
								// whole name is looked up as the extension.
								String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(selectFileResult.get(i).getFILE_NAME().substring(selectFileResult.get(i).getFILE_NAME().lastIndexOf(".")+1));
								
								 // Each family of types collapses to one stored MIMETYPE; for
								 // example, a .docx file gets the doc icon and
								 // "application/msword", and both png and jpeg are stored as
								 // "image/png".
								 if ("application/msword".equals(fileType)||"application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(fileType)) {// Word document
								    	iv_icon.setImageResource(R.drawable.doc);
								    	selectFileResult.get(i).setMIMETYPE("application/msword");
								    } else if("application/vnd.ms-excel".equals(fileType)||"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(fileType)){//Excel file
								    	iv_icon.setImageResource(R.drawable.xls);
								    	selectFileResult.get(i).setMIMETYPE("application/vnd.ms-excel");
								    	
								    } else if("application/zip".equals(fileType)||"application/rar".equals(fileType)){// Archive file
								    	iv_icon.setImageResource(R.drawable.rar);
								    	selectFileResult.get(i).setMIMETYPE("application/zip");
								    } else if("text/plain".equals(fileType)){// Text file
								    	iv_icon.setImageResource(R.drawable.txt);
								    	selectFileResult.get(i).setMIMETYPE("text/plain");
								    } else if("image/png".equals(fileType)||"image/jpeg".equals(fileType)){// Image file
								    	iv_icon.setImageResource(R.drawable.jpg);
								    	selectFileResult.get(i).setMIMETYPE("image/png");
								    } else if("application/pdf".equals(fileType)){// PDF file
								    	iv_icon.setImageResource(R.drawable.pdf);
								    	selectFileResult.get(i).setMIMETYPE("application/pdf");
								    } else if("application/vnd.ms-powerpoint".equals(fileType)){// PowerPoint file
								    	iv_icon.setImageResource(R.drawable.ppt);
								    	selectFileResult.get(i).setMIMETYPE("application/vnd.ms-powerpoint");
								    } else if("application/x-shockwave-flash".equals(fileType)){// Flash file
								    	iv_icon.setImageResource(R.drawable.wav);
								    	selectFileResult.get(i).setMIMETYPE("application/x-shockwave-flash");
								    } else {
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
	private View.OnClickListener clickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(MaterialApplicationDetailActiviy.this, AttachmentActivity.class);
			// The click picks the bean at the row's own position, carrying the MIMETYPE written
			// when the row was built.
			intent.putExtra("fileResultBean", selectFileResult.get(v.getId()));
			
			
			
			
			startActivity(intent);
			
			
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the shared activitys collection; onDestroy removes it.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_material_application_detail_activiy);
		// The request goes out before initView binds the form fields; lisener writes to them only
		// when the response is delivered.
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
		rr_liucenggenzong.setOnClickListener(this);
		rr_baoxiaomingxi.setOnClickListener(this);
		
	}

	private void initView() {
		tv_num = (TextView) findViewById(R.id.tv_num);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
		TextView tv_add=(TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		tv_title = (TextView)findViewById(R.id.tv_title_name);
		tv_title.setText("领用申请详情");
		
		
		rr_back = (RelativeLayout)findViewById(R.id.rr_title_back);
		
		rr_liuceng = (RelativeLayout) findViewById(R.id.rr_liuceng); //流程
		
		
		et_senqingren = (EditText) findViewById(R.id.et_senqingren); //申请人
		et_biaoti = (EditText) findViewById(R.id.et_biaoti); //标题
		et_suozaibumen = (EditText) findViewById(R.id.et_suozaibumen); //所在部门
		et_senqingsijian = (EditText) findViewById(R.id.et_senqingsijian);
		et_beizu = (EditText) findViewById(R.id.et_beizu); //备注
		
		rr_liucenggenzong = (RelativeLayout) findViewById(R.id.rr_liucenggenzong); //流程跟踪
		rr_baoxiaomingxi = (RelativeLayout) findViewById(R.id.rr_baoxiaomingxi);// 报销明细
		
	}

	private void initData() {
		// The list screen sets this on item click; it becomes the procId parameter of the request.
		procid = getIntent().getStringExtra("procid");

		// The request carries tenantId from preferences and the procId, and passes true and false
		// as the two flags, in that order.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, MaterialApplicationDetailActiviy.this, true, false);
		jsonAsynTask.setArg0("TxyRequisition");
		jsonAsynTask.setArg1("selectWfRequisitionDetailService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("procId", procid);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;

		case R.id.rr_liucenggenzong:
			
			if (materialApplicationDetailBeanList == null) {
				break;
			}
			// Forwards the response's task list to ProcessActivity under the key
			// "selectWfTaskResult".
			Intent intent = new Intent(MaterialApplicationDetailActiviy.this, ProcessActivity.class);
			// Before the detail response arrives, materialApplicationDetailBeanList is null and
			// these buttons do nothing.
			intent.putExtra("selectWfTaskResult", materialApplicationDetailBeanList.getSelectWfTaskResult());
			startActivity(intent);
			
			break;
		case R.id.rr_baoxiaomingxi:
			
			if (materialApplicationDetailBeanList == null) {
				break;
			}
			Intent intent2 = new Intent(MaterialApplicationDetailActiviy.this, WorkDetailActivity.class);
			
			// Forwards the requisition detail rows under the key "selectExpenseDetailResult",
			// together with a type of "1".
			intent2.putExtra("selectExpenseDetailResult", materialApplicationDetailBeanList.getSelectRqDetail());
			intent2.putExtra("type", "1");
			startActivity(intent2);
			
			break;
			
			
		default:
			break;
		}

	}


	
}
