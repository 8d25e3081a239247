/*
 * Shows the details of one travel request, fetched from a web service by the process id passed in
 * the launching Intent. onCreate sends the request before the views are looked up, and the
 * listener later copies the first detail record into the read-only fields and builds one row per
 * attachment. The parsed response is kept in fields so that the process-trail button and the
 * attachment rows can pass parts of it to ProcessActivity and AttachmentActivity. The activity
 * adds itself to the application's shared activity list on create and removes itself on destroy.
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
import com.example.tongxinyuan.entry.OfficialDetailBean;
import com.example.tongxinyuan.entry.OfficialDetailBeanList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles the back and process-trail clicks; attachment rows use the separate clickListener below.
 */
public class OfficialDetailActivity extends Activity implements OnClickListener {
	private RelativeLayout rr_back,rr_liuceng,rr_jine;
	private TextView tv_title,tv_num;
	private EditText et_start,et_end,et_biaoti,et_type,et_mudedi,et_dianhua,et_yuanyin,et_feiyong,et_sifoujiekuan,et_jiekuanjine;
	private String procid;
	private LinearLayout ll_attachment;
	/**
	 * Attachment list from the response; each row's view id is its index here, so the list must
	 * not be reordered after the rows are built.
	 */
	protected ArrayList<FileResultBean> selectFileResult;
	protected ArrayList<OfficialDetailBean> selectWfBusinesstripDetail;
	/**
	 * Stays null until a reply has been parsed, which the process-trail click checks for.
	 */
	protected OfficialDetailBeanList officialDetailBeanList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application-wide list; onDestroy removes it, so the two
		// calls must stay paired.
		ProjectApplication.activitys.add(this);

		setContentView(R.layout.activity_official_detiil);
		
		// The request starts before initView runs, so the reply handler depends on the views being
		// assigned by the time the reply is handled.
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
		tv_title.setText("差旅申请详情");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		rr_liuceng = (RelativeLayout) findViewById(R.id.rr_liuceng);
		rr_jine = (RelativeLayout) findViewById(R.id.rr_jine);
		
		et_start = (EditText) findViewById(R.id.et_start);
		et_end = (EditText) findViewById(R.id.et_end);
		et_biaoti = (EditText) findViewById(R.id.et_biaoti);
		et_yuanyin = (EditText) findViewById(R.id.et_yuanyin);
		et_type = (EditText) findViewById(R.id.et_type);
		et_mudedi = (EditText) findViewById(R.id.et_mudedi);
		et_dianhua = (EditText) findViewById(R.id.et_dianhua);
		et_feiyong = (EditText) findViewById(R.id.et_feiyong);
		et_sifoujiekuan = (EditText) findViewById(R.id.et_sifoujiekuan);
		et_jiekuanjine = (EditText) findViewById(R.id.et_jiekuanjine);
	}
	private void initData() {
		//判断网络连接情况
		 if (NetworkUtils.checkNet(this)) {
			 // The process id is read only when the network is available; without a network no
			 // request is sent and the fields stay empty.
			 procid = getIntent().getStringExtra("procid");
        	 JsonAsynTaskXml jsonAsynTask=new JsonAsynTaskXml(lisener, this, true,false);
        	 jsonAsynTask.setArg0("TxyBusinesstrip");
        	 jsonAsynTask.setArg1("selectWfBusinesstripDetailService");
        	
        	 // The service takes the tenant id saved in preferences under "TENANT_ID" and the
        	 // process id from the Intent.
        	 HashMap<String, String> params=new HashMap<String, String>();
         	params.put("tenantId",PrefsUtils.readPrefs(this,"TENANT_ID"));
        	 params.put("procId", procid);
        	 jsonAsynTask.setParams(params);
        	 jsonAsynTask.execute();
         } else {
        	 showToast("没有网络");
         }
	}
	/**
	 * Handles the service reply: it parses the JSON, and only a return code of "000" fills the
	 * screen.
	 */
	WebServiceListenerXml lisener=new WebServiceListenerXml() {

        @Override
        public void onComplete(String result) {
       	 // A null result is ignored, so the screen stays blank without a message.
       	 if(result!=null){
       		 Gson gson = new Gson();
        	 officialDetailBeanList = gson.fromJson(result, OfficialDetailBeanList.class);
        	 if("000".equals(officialDetailBeanList.getReturnCode())){
        		 selectWfBusinesstripDetail = officialDetailBeanList.getSelectWfBusinesstripDetail();
        		 selectFileResult=officialDetailBeanList.getSelectFileResult();
        		 // Only the first detail record is shown, even if the list holds several.
        		 if(selectWfBusinesstripDetail.size()!=0){
        			 et_biaoti.setText(selectWfBusinesstripDetail.get(0).getTITLE());
        			 et_type.setText(selectWfBusinesstripDetail.get(0).getTYPE());
        			 et_mudedi.setText(selectWfBusinesstripDetail.get(0).getDESTINATION());
        			 et_dianhua.setText(selectWfBusinesstripDetail.get(0).getCONTACT());
        			 et_start.setText(selectWfBusinesstripDetail.get(0).getSTARTDATE());
        			 et_end.setText(selectWfBusinesstripDetail.get(0).getENDDATE());
        			 et_yuanyin.setText(selectWfBusinesstripDetail.get(0).getREASON());
        			 et_feiyong.setText(selectWfBusinesstripDetail.get(0).getREMARK());
        			 et_jiekuanjine.setText(selectWfBusinesstripDetail.get(0).getAMOUNT());
        			 // A loan flag of "1" shows "是" and reveals the amount row; any other value
        			 // shows "否" and leaves that row's visibility as the layout sets it.
        			 if("1".equals(selectWfBusinesstripDetail.get(0).getISLOAN())){
        				 et_sifoujiekuan.setText("是");
        				 rr_jine.setVisibility(View.VISIBLE);
        			 }else{
        				 et_sifoujiekuan.setText("否");
        			 }
        			 
        			 // Attachments are listed only when a request record exists, because this
        			 // block sits inside the size check above.
        			 if(selectFileResult!=null && selectFileResult.size()!=0){
        				 tv_num.setText("附件:共"+selectFileResult.size()+"个");
        					ll_attachment.setVisibility(View.VISIBLE);
        					for (int i = 0; i < selectFileResult.size(); i++) {
        						View inflate = View.inflate(getApplicationContext(), R.layout.item_attachment, null);
        						TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
        						ImageView iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
        						tv_name.setText(selectFileResult.get(i).getFILE_NAME());
        						inflate.setOnClickListener(clickListener);
        						// The row's id is its list index, which clickListener uses to find
        						// the file; for example, the third row gets id 2.
        						inflate.setId(i);
        						// The extension is the text after the last dot, so "plan.docx"
        						// gives "docx"; a name without a dot has lastIndexOf -1, so the
        						// whole name is looked up as the extension.
        						String filemime=MimeTypeMap.getSingleton().getMimeTypeFromExtension(selectFileResult.get(i).getFILE_NAME().substring(selectFileResult.get(i).getFILE_NAME().lastIndexOf(".")+1));
        						// Related types share one icon and are stored under one MIME type;
        						// for example, a .docx file is shown with the doc icon and its
        						// MIMETYPE is set to "application/msword".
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
        							iv_icon.setImageResource(R.drawable.wav);
        							selectFileResult.get(i).setMIMETYPE("application/x-shockwave-flash");
        						}else{
        							// Any type not matched above, including a null lookup result,
        							// gets the text icon and an empty MIMETYPE.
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.rr_title_back:
			finish();
			break;
		//流程轨迹
		case R.id.rr_liuceng:
			// The trail button does nothing until a reply has been parsed.
			if (officialDetailBeanList == null) {
				break;
			}
			Intent intent = new Intent(OfficialDetailActivity.this, ProcessActivity.class);
			// Passes the task list from the response to ProcessActivity under the key
			// "selectWfTaskResult".
			intent.putExtra("selectWfTaskResult", officialDetailBeanList.getSelectWfTaskResult());
			startActivity(intent);
			break;

		}
	}
	//吐司
	private void showToast(String toast) {
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
	}
	   /**
	    * Opens one attachment, using the clicked row's id as its index in selectFileResult.
	    */
	   private OnClickListener clickListener=new OnClickListener() {
       	
       	@Override
       	public void onClick(View v) {
       		
       		Intent intent = new Intent(OfficialDetailActivity.this, AttachmentActivity.class);
       		// The bean passed here carries the MIMETYPE set when its row was built.
       		intent.putExtra("fileResultBean", selectFileResult.get(v.getId()));
       		startActivity(intent);
       		
       	}
       };
}
