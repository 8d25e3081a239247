package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileResultBean;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.HtmlRegexpUtil;
import com.example.tongxinyuan.util.KeyUtil;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.NoScrollGridView;
import com.minovan.txy.activity.InformationNoReadActivity;
import com.minovan.txy.adapter.IconAdapter;
import com.minovan.txy.bean.IconBean;
import com.minovan.txy.bean.InformationMessageEntry;
import com.minovan.txy.flake.DvAppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统和校内通知的详情
 */
public class SchoolInfomationDetailActivity extends Activity implements View.OnClickListener {

	

	
	protected static final String TAG = "SchoolInfomationDetailActivity";
	private RelativeLayout rr_title_back;
	private WebView wb_content;
	private TextView tv_school_name;
	private TextView tv_text_date;
	private TextView tv_text_info;
	private TextView tv_time;
	private TextView tv_text_title;
	private LinearLayout ll_attachment;
	private NoScrollGridView gv_icon_noread;
	private TextView tv_noread;
	private TextView tv_detail_noread;
	protected String result;
	private LinearLayout ll_ad_Parent;
	private TextView tv_num;
	private String mAccounts;
	private InformationMessageEntry messageEntry;
	private String info;
	private String TENANT_ID;
	private String type;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the two calls must stay paired or the
		// shared list keeps finished activities.
		ProjectApplication.activitys.add(this);
		type = PrefsUtils.readPrefs(this, "type");
		mAccounts = PrefsUtils.readPrefs(getApplicationContext(), "mAccounts");
		TENANT_ID = PrefsUtils.readPrefs(this, "TENANT_ID");
		setContentView(R.layout.information_detail);
		// initData must run before initView, because initView picks its branch from info and
		// messageEntry; initView must run before initLisener, which needs the views it finds.
		initData();
		initView();
		initLisener();
	}

	/**
	 * tv_detail_noread is only looked up in the school-notice branch, so its listener is attached
	 * only when info is null.
	 */
	private void initLisener() {
		rr_title_back.setOnClickListener(this);
		if(info == null){
		tv_detail_noread.setOnClickListener(this);
		}
	}

	/**
	 * Records this view of the notice on the server. The reply is handled by addClickLisener,
	 * which fills the unread grid and counter, so this call must come after those views are found.
	 */
	private void addClickNumber(String  cuid) {
		
		// A fresh table id is made for each call, so each opening is sent as its own record.
		String id = KeyUtil.getTableID() + "";
		
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(addClickLisener,
				getApplicationContext(), false, false);

		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if(LogUtils.DEBUG){
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		 jsonAsynTask.setArg0("TxyInfo");
		 jsonAsynTask.setArg1("clickTxyInfoService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", id);
		hashMap.put("cuid", cuid);
		hashMap.put("type", "1013");
		hashMap.put("operatorId", mAccounts);
		hashMap.put("tenantId", TENANT_ID);
		 hashMap.put("utype",type);
		jsonAsynTask.setParams(hashMap);
		
		jsonAsynTask.execute();
		
	}
	
	/**
	 * Two layouts share one screen. A non-null info string is a system notice given as JSON.
	 * Otherwise messageEntry must be non-null, as this branch reads it without a check.
	 */
	private void initView() {

		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_text_title = (TextView) findViewById(R.id.tv_text_title);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
		RelativeLayout rr_title_noread = (RelativeLayout) findViewById(R.id.rr_title_noread);
		
		TextView tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		
		if(info != null){
			//来自于系统通知
			ll_attachment.setVisibility(View.GONE);
			
			TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
			tv_title_name.setText(" 系统通知详情");
			
			tv_text_date = (TextView) findViewById(R.id.tv_text_date);

			wb_content = (WebView) findViewById(R.id.wb_content);
			rr_title_noread.setVisibility(View.GONE);
			String info_content;
			try {
				JSONObject rootJson = new JSONObject(info);
				
				tv_text_title.setText(rootJson.getString("title"));
				
				String createTime = rootJson.getString("createTime");
				// Values of five characters or fewer are shown as they are, so substring(5) never
				// yields an empty or invalid result. For example, a 10-character value keeps its
				// last 5 characters.
				if("".equals(createTime) || createTime == null || createTime.length() <= 5){
					
				}else{
					createTime = createTime.substring(5);
				}
				
				tv_text_date.setText(createTime);
				
				info_content = rootJson.getString("content");
				
				// The HTML is loaded with a null base URL, so relative upload paths are given the
				// server prefix here or the images would not resolve. The pattern contains no
				// regex metacharacters, so replaceAll matches it literally.
				info_content = info_content.replaceAll("src=\"/txy/upload/ckfinder/userfiles", "src=\""+Constants.PicturePath+"txy/upload/ckfinder/userfiles");
				
				info_content = HtmlRegexpUtil.changeWidthAndHeight(info_content, getApplicationContext());
				
				wb_content.loadDataWithBaseURL(null, info_content ,
						"text/html", "UTF-8", null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}else{
			//来自于校内通知
			final String teachername = PrefsUtils.readPrefs(this, "nikeName");
			
			tv_detail_noread = (TextView) findViewById(R.id.tv_detail_noread);
			tv_noread = (TextView) findViewById(R.id.tv_noread);		 //未浏览
			
			TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
			tv_title_name.setText("校内通知详情");
			
			gv_icon_noread = (NoScrollGridView) findViewById(R.id.gv_icon_noread);
			tv_school_name = (TextView) findViewById(R.id.tv_school_name);
			tv_text_info = (TextView) findViewById(R.id.tv_text_info);
			tv_time = (TextView) findViewById(R.id.tv_time);
			
			tv_text_date = (TextView) findViewById(R.id.tv_text_date);

			wb_content = (WebView) findViewById(R.id.wb_content);
			
			ll_ad_Parent = (LinearLayout) findViewById(R.id.ll_ad_Parent);
			
			tv_num = (TextView) findViewById(R.id.tv_num);
			
			ll_ad_Parent.setVisibility(View.GONE);
			
			final String createUserName = messageEntry.getCreate_user_name();
			String info_content = messageEntry.getInfo_content();
			String create_time = messageEntry.getCreate_time();
			final ArrayList<FileResultBean> selectAttachments = messageEntry.getSelectFileResult();
			
			String desc1 = messageEntry.getDesc1();
			
			//字符串转换
			desc1 = desc1.replace("\u0024tname\u0024", teachername);
		
			
			
			// create_time must be at least five characters long, or substring(5) throws.
			tv_text_date.setText("校内通知  "+createUserName+"   "+create_time.substring(5));
			
			// A colon is added only when there is text, so an empty desc1 shows nothing at all.
			if("".equals(desc1)){
				tv_text_info.setText(desc1);
			}else{
				tv_text_info.setText(desc1+":");
			}
			
			
			tv_time.setText(create_time.substring(5));
			tv_school_name.setText(messageEntry.getDesc2());
			tv_text_title.setText(messageEntry.getInfo_title());

			info_content = info_content.replaceAll("/txy/upload/ckfinder/userfiles", Constants.PicturePath
					+ "txy/upload/ckfinder/userfiles");
			
			if(selectAttachments == null || selectAttachments.size() == 0){
				
			}else{
				tv_num.setText("附件:共"+selectAttachments.size()+"个");
				
				ll_attachment.setVisibility(View.VISIBLE);
				for (int i = 0; i < selectAttachments.size(); i++) {
					
					View inflate = View.inflate(getApplicationContext(), R.layout.item_attachment, null);
					
					TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
					ImageView iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
					tv_name.setText(selectAttachments.get(i).getFILE_NAME());
					inflate.setOnClickListener(clickListener );
					// The view id is the attachment index. clickListener uses it to look up the
					// same list on messageEntry, so the order and the list must not change after
					// this loop.
					inflate.setId(i);
					
					//设定图片
					String getdir = selectAttachments.get(i).getFILE_NAME().substring(selectAttachments.get(i).getFILE_NAME().lastIndexOf(".")+1);
		            MimeTypeMap mime = MimeTypeMap.getSingleton(); 
		            String filemime = mime.getMimeTypeFromExtension(getdir); 
					
		            // Each family of types is reduced to one MIMETYPE, for example .docx is stored
		            // as application/msword. Unknown types leave MIMETYPE and the icon untouched.
		            if("application/msword".equals(filemime) || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(filemime) ){
		            	iv_icon.setImageResource(R.drawable.doc);
		            	selectAttachments.get(i).setMIMETYPE("application/msword");
		            }else if("application/vnd.ms-excel".equals(filemime) || "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(filemime)){
		            	iv_icon.setImageResource(R.drawable.xls);
		            	selectAttachments.get(i).setMIMETYPE("application/vnd.ms-excel");
		            	
		            }else if("application/zip".equals(filemime) || "application/rar".equals(filemime)){
		            	iv_icon.setImageResource(R.drawable.rar);
		            	selectAttachments.get(i).setMIMETYPE("application/zip");
		            	
		            }else if("text/plain".equals(filemime) ){
		            	iv_icon.setImageResource(R.drawable.txt);
		            	selectAttachments.get(i).setMIMETYPE("text/plain");
		            	
		            }else if("image/png".equals(filemime)  || "image/jpeg".equals(filemime)){
		            	iv_icon.setImageResource(R.drawable.jpg);
		            	selectAttachments.get(i).setMIMETYPE("image/png");
		            	
		            }else if("application/pdf".equals(filemime) ){
		            	iv_icon.setImageResource(R.drawable.pdf);
		            	selectAttachments.get(i).setMIMETYPE("application/pdf");
		            	
		            }else if("application/vnd.ms-powerpoint".equals(filemime) ){
		            	iv_icon.setImageResource(R.drawable.ppt);
		            	selectAttachments.get(i).setMIMETYPE("application/vnd.ms-powerpoint");
		            	
		            }else if("application/x-shockwave-flash".equals(filemime) ){
		            	iv_icon.setImageResource(R.drawable.wav);
		            	selectAttachments.get(i).setMIMETYPE("application/x-shockwave-flash");
		            	
		            }else{
		            }
					
					ll_attachment.addView(inflate);
				}
				
			}
			
			info_content = HtmlRegexpUtil.changeWidthAndHeight(info_content, getApplicationContext());
			
			wb_content.loadDataWithBaseURL(null, info_content ,
					"text/html", "UTF-8", null);
			
			addClickNumber(messageEntry.getCuid());
		}
		
	}

	/**
	 * Shows the credit count sent by addClickLisener as a toast; msg.obj is always a String here.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			String obj = (String)msg.obj;
			
			
			DvAppUtil.showToast_gold(SchoolInfomationDetailActivity.this,obj);
		};
	};
	
	WebServiceListenerXml addClickLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				// Kept so the unread-detail screen can be opened with the same reply. While it is
				// null, that click opens nothing.
				SchoolInfomationDetailActivity.this.result = result;
				
				try {
					JSONObject rootObject = new JSONObject(result);
					if(rootObject.has("getCredit")){
						//积分信息获得
						JSONArray getCredit = rootObject.getJSONArray("getCredit");
						String num_dou = ((JSONObject)getCredit.get(0)).getString("COUNT");
						// An empty count or "0" sends no toast.
						if(("".equals(num_dou)) || ("0".equals(num_dou))){
							
						}else{
							Message msg= new Message();
							msg.what =0;
							msg.obj = num_dou;
							
							handler.sendMessage(msg);
							
						}
						
					}
					
					//未阅读
					JSONArray noReadUserList = rootObject.getJSONArray("notReadUser");
					
					ArrayList<IconBean> iconBeanNoReadList = new ArrayList<IconBean>();
					
					for (int i = 0; i < noReadUserList.length(); i++) {
						// At most five unread users are shown as icons. The counter below still
						// uses the full list length.
						if(i == 5){
							break;
						}else{
							JSONObject notReadUser = (JSONObject) noReadUserList.get(i);
							//封装javabean
							String NAME = notReadUser.getString("NAME");
							String USERNAME = notReadUser.getString("USERNAME");
							IconBean iconBean = new IconBean();
							iconBean.setNAME(NAME);
							
							iconBean.setUSERNAME(USERNAME);
							
							iconBeanNoReadList.add(iconBean);
						}
						
					}
					
					IconAdapter iconNoReadAdapter = new IconAdapter(getApplicationContext());
					gv_icon_noread.setAdapter(iconNoReadAdapter);
					
					iconNoReadAdapter.setLists(iconBeanNoReadList);
					
					//已阅读
					JSONArray readUserList = rootObject.getJSONArray("haveReadUser");
					
					//如果已经阅读里包含自身
					
					if(checkSelf(readUserList)){
						
						int count = readUserList.length() + noReadUserList.length();
						
						tv_noread.setText("未浏览(" + (count-readUserList.length()) +"/"+ count + ")");
					}else{
						int count = readUserList.length() + noReadUserList.length() +1;
						tv_noread.setText("未浏览(" + (count-readUserList.length()-1) +"/"+ count + ")");
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else {
			}
		}

		/**
		 * 校验自身用户名是否在已阅读用户中存在
		 * @param readUserList
		 * @return
		 * @throws JSONException
		 */
		private boolean checkSelf(JSONArray readUserList) throws JSONException {
			boolean flag = false;
			for (int i = 0; i < readUserList.length(); i++) {
				JSONObject haveReadUser = (JSONObject) readUserList.get(i);
				String USERNAME = haveReadUser.getString("USERNAME");
				
				if(USERNAME.equals(mAccounts)){
					flag = true;
					break;
				}
				
			}
			return flag;
		}
		
	};
	

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(SchoolInfomationDetailActivity.this,AttachmentActivity.class);
			
			// v.getId() is the index set on the attachment view when it was inflated.
			intent.putExtra("fileResultBean", (Serializable) messageEntry.getSelectFileResult().get(v.getId()));
			startActivity(intent);
		}
	};
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		messageEntry = (InformationMessageEntry) getIntent().getSerializableExtra("messageEntry");
		
		info = getIntent().getStringExtra("info");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_detail_noread:
			
			Intent intent = new Intent(this, InformationNoReadActivity.class);
			
			if(this.result != null){
				intent.putExtra("result", result);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropped on destroy so the activity no longer holds the notice after it is gone.
		messageEntry = null;
		
		ProjectApplication.activitys.remove(this);
	}

}
