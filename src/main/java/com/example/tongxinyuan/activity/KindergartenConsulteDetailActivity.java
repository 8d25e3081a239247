package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.activity.InformationNoReadActivity;
import com.minovan.txy.activity.WebViewActivity;
import com.minovan.txy.adapter.IconAdapter;
import com.minovan.txy.bean.IconBean;
import com.minovan.txy.bean.InformationMessageEntry;
import com.minovan.txy.bean.UrlInfo;
import com.minovan.txy.flake.DvAppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KindergartenConsulteDetailActivity extends Activity implements OnClickListener {
	protected static final String TAG = "KindergartenConsulteDetailActivity";
	private LinearLayout ll_attachment;
	private InformationMessageEntry messageEntry;
	private TextView title,tv_school_name,tv_time,tv_text_title,tv_text_date,tv_text_info,tv_detail_noread,content,tv_num,tv_noread;
	private RelativeLayout rr_title_back,rr_noread,li_ad_detail;
	private String school_id,mAccounts,TENANT_ID,type,nikeName,result;
	private NoScrollGridView gv_icon_noread;
	private WebView wb_content;
	private SimpleDraweeView ad_image;
	private LinearLayout ll_ad_Parent;
	private List<InformationMessageEntry> adlist,adplist;
	Handler handler_toast=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			DvAppUtil.showToast_gold(KindergartenConsulteDetailActivity.this, (String)msg.obj);
		};
	};
	WebServiceListenerXml addClickLisener=new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String responseObject) {
			if (responseObject!=null) {
				// Keeps the raw response so the unread-detail screen can be opened with it. It
				// stays null until this callback runs, and onClick checks for that.
				result=responseObject;
				// For this user type the reader lists are not parsed at all; only the credit toast
				// below is handled.
				if (!"1012".equals(type)) {
					try {
						JSONObject response=new JSONObject(responseObject);
						JSONArray notReadUser=response.getJSONArray("notReadUser");
						if (response.has("getCredit")) {
							JSONArray getCredit=response.getJSONArray("getCredit");
							String num_dou=((JSONObject)getCredit.get(0)).getString("COUNT");
							// A toast appears only when COUNT is neither empty nor "0". Only the
							// first getCredit element is read, and an empty array throws and is
							// caught below.
							if (!"".equals(num_dou)&&!"0".equals(num_dou)) {
								Message msg=new Message();
								msg.what=0;
								msg.obj=num_dou;
								// The toast text is sent through handler_toast so it shows on the
								// thread that owns that handler.
								handler_toast.sendMessage(msg);
							}
						}
						ArrayList<IconBean> iconBeanNoReadList=new ArrayList<IconBean>();
						for (int i = 0; i < notReadUser.length(); i++) {
							// Only the first five unread users go into the icon grid; the loop
							// stops at index 5 even when more exist.
							if (i!=5) {
								JSONObject object= (JSONObject) notReadUser.get(i);
								String NAME=object.getString("NAME");
								String USERNAME=object.getString("USERNAME");
								IconBean iconBean=new IconBean();
								iconBean.setNAME(NAME);
								iconBean.setUSERNAME(USERNAME);
								iconBeanNoReadList.add(iconBean);
							}else {
								break;
							}
						}
						IconAdapter iconNoReadAdapter=new IconAdapter(getApplicationContext());
						gv_icon_noread.setAdapter(iconNoReadAdapter);
						iconNoReadAdapter.setLists(iconBeanNoReadList);
						JSONArray haveReadUser=response.getJSONArray("haveReadUser");
						if (!checkSelf(haveReadUser)) {
							// The signed-in user is counted once on top of both lists when absent
							// from haveReadUser, so the total includes them. Example: 3 read, 4
							// unread, user not among readers gives total 8 and shows "4/8".
							int i=haveReadUser.length()+notReadUser.length()+1;
							tv_noread.setText("未浏览("+(i-haveReadUser.length()-1)+"/"+i+")");
						}else {
							// The user is already among the readers here, so the total is just
							// both list lengths. Example: 3 read (including self) and 4 unread
							// shows "4/7".
							int i=haveReadUser.length()+notReadUser.length();
							tv_noread.setText("未浏览("+(i-haveReadUser.length())+"/"+i+")");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					try {
						JSONObject response=new JSONObject(responseObject);
						if (response.has("getCredit")) {
							JSONArray getCredit=response.getJSONArray("getCredit");
							String num_dou=((JSONObject)getCredit.get(0)).getString("COUNT");
							if (!"".equals(num_dou)&&!"0".equals(num_dou)) {
								Message msg=new Message();
								msg.what=0;
								msg.obj=num_dou;
								handler_toast.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Returns true when mAccounts matches any USERNAME in the read list. The result decides
		// whether the user is added to the total.
		private boolean checkSelf(JSONArray haveReadUser) throws JSONException {
			boolean iF=false;
			for (int j = 0; j <haveReadUser.length(); j++) {
				JSONObject obj=(JSONObject) haveReadUser.get(j);
				String USERNAME=obj.getString("USERNAME");
				if (USERNAME.equals(mAccounts)) {
					iF=true;
					break;
				}
			}
			return iF;
		}
	};
	/**
	 * Receives the HTML rebuilt by the background thread and loads it into the WebView on the
	 * handler's thread. The base URL is null, so relative links in the content do not resolve
	 * against any host.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String context=(String) msg.obj;
			wb_content.loadDataWithBaseURL(null, context, "text/html", "UTF-8", null); 
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the app-wide activity list. onDestroy removes it so the list
		// never keeps a finished activity.
		ProjectApplication.activitys.add(this);
		mAccounts=PrefsUtils.readPrefs(getApplicationContext(), "mAccounts");
		TENANT_ID=PrefsUtils.readPrefs(KindergartenConsulteDetailActivity.this, "TENANT_ID");
		type=PrefsUtils.readPrefs(KindergartenConsulteDetailActivity.this, "type");
		nikeName=PrefsUtils.readPrefs(KindergartenConsulteDetailActivity.this, "nikeName");
		adlist = new ArrayList<>();
		adplist = new ArrayList<>();
		setContentView(R.layout.information_detail);
		// initData must run before initView, because initView reads messageEntry and school_id
		// right away.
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
		rr_title_back.setOnClickListener(this);
		tv_detail_noread.setOnClickListener(this);
		li_ad_detail.setOnClickListener(this);
	}
	/**
	 * Sends the read/click report for this item. The same response also carries the reader lists
	 * and any credit count handled by addClickLisener.
	 */
	private void addClickNumber(String cuid) {
		String id=""+KeyUtil.getTableID();
		JsonAsynTaskXml jsonAsynTask=new JsonAsynTaskXml(addClickLisener, getApplicationContext(), false, false);
		if (LogUtils.DEBUG) {
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}else {
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		// In debug builds the endpoint set just above is assigned again with the same value.
		if (LogUtils.DEBUG) {
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("clickTxyInfoService");
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("id", id);
		hashMap.put("cuid", cuid);
		hashMap.put("type", "1010,1011,1012");
		hashMap.put("operatorId", mAccounts);
		hashMap.put("tenantId", TENANT_ID);
		hashMap.put("utype", type);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	private void initView() {
		// The click is reported first, so the reader counts can arrive while the screen is still
		// being built.
		addClickNumber(messageEntry.getCuid());
		gv_icon_noread=(NoScrollGridView) findViewById(R.id.gv_icon_noread);
		tv_noread=(TextView) findViewById(R.id.tv_noread);
		((TextView)findViewById(R.id.tv_title_name)).setText("园所资讯详情");
		tv_text_title=(TextView) findViewById(R.id.tv_text_title);
		tv_school_name=(TextView) findViewById(R.id.tv_school_name);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_text_date=(TextView) findViewById(R.id.tv_text_date);
		tv_text_info=(TextView) findViewById(R.id.tv_text_info);
		wb_content=(WebView) findViewById(R.id.wb_content);
		wb_content.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				Intent intent=new Intent(KindergartenConsulteDetailActivity.this, WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				// Every link tapped in the content opens in WebViewActivity instead of inside this
				// WebView.
				return true;
			}
		});
		rr_title_back=(RelativeLayout) findViewById(R.id.rr_title_back);
		ll_attachment=(LinearLayout) findViewById(R.id.ll_attachment);
		ll_ad_Parent=(LinearLayout) findViewById(R.id.ll_ad_Parent);
		TextView tv_add=(TextView) findViewById(R.id.tv_add);
		tv_num=(TextView) findViewById(R.id.tv_num);
		rr_noread=(RelativeLayout) findViewById(R.id.rr_noread);
		tv_detail_noread=(TextView) findViewById(R.id.tv_detail_noread);
		li_ad_detail=(RelativeLayout) findViewById(R.id.li_ad_detail);
		title = (TextView)findViewById(R.id.tv_ad_title);
		content = (TextView)findViewById(R.id.tv_ad_content);
		ad_image = (SimpleDraweeView)findViewById(R.id.iv_addetail_image);
		getAd();
		tv_add.setVisibility(View.GONE);
		String info_type=messageEntry.getInfo_type();
		String info_title=messageEntry.getInfo_title();
		String createUserName=messageEntry.getCreate_user_name();
		String createTime=messageEntry.getCreate_time();
		String infoContent=messageEntry.getInfo_content();
		String desc1=messageEntry.getDesc1();
		final ArrayList<FileResultBean> selectAttachments = messageEntry.getSelectFileResult();
		String desc2=messageEntry.getDesc2();
		// desc1 is a greeting template. "$name$" is replaced by the stored nickname and a colon is
		// appended. An empty desc1 gives an empty greeting. A null desc1 throws here.
		if ("1012".equals(type)) {
			if (desc1.contains("$name$")) {
				nikeName=desc1.replace("$name$", nikeName);
				nikeName=nikeName+":";
			}else {
				if ("".equals(desc1)) {
					nikeName=desc1;
				}else {
					nikeName=desc1+":";
				}
			}
			rr_noread.setVisibility(View.GONE);
		}
		// Same template rule as above, but the teacher suffix is appended. This type also hides
		// the ad block.
		if ("1010".equals(type)) {
			if (desc1.contains("$name$")) {
				nikeName=desc1.replace("$name$", nikeName);
				nikeName=nikeName+" 老师:";
			}else {
				if ("".equals(desc1)) {
					nikeName=desc1;
				}else {
					nikeName=desc1+":";
				}
			}
			ll_ad_Parent.setVisibility(View.GONE);
		}
		if ("1010".equals(info_type)) {
			// substring(5) drops the first five characters of createTime and throws if the string
			// is shorter than that.
			tv_text_date.setText("普通资讯  "+createUserName+"   "+createTime.substring(5));
		}else if ("1011".equals(info_type)) {
			tv_text_date.setText("健康食谱  "+createUserName+"   "+createTime.substring(5));
		}else if ("1012".equals(info_type)) {
			tv_text_date.setText("卫生保健  "+createUserName+"   "+createTime.substring(5));
		}
		tv_text_info.setText(nikeName);
		tv_time.setText(createTime.substring(5));
		tv_school_name.setText(desc2);
		tv_text_title.setText(info_title);
		// Relative upload paths in the HTML are prefixed with Constants.PicturePath, so images
		// resolve against the picture server.
		infoContent=infoContent.replaceAll("/txy/upload/ckfinder/userfiles", Constants.PicturePath+"txy/upload/ckfinder/userfiles");
		final String infoContentStr= HtmlRegexpUtil.changeWidthAndHeight(infoContent, getApplicationContext());
		// Replace bare links with titled anchors off the UI thread, then load the result
		new Thread(){
			public void run() {
				List<UrlInfo> urlInfos=HtmlRegexpUtil.getHtmlHref(infoContentStr);
				String temp=infoContentStr;
				for (int i = 0; i < urlInfos.size(); i++) {
					UrlInfo info=urlInfos.get(i);
					String urlTitle="【链接】"+HtmlRegexpUtil.getHtmlTitle(info.url);
					// Each raw href occurrence is replaced with an anchor whose text is the
					// fetched page title.
					temp=temp.replace(info.urlHref, "<a href=\""+info.url+"\">"+urlTitle+"</a>");
				}
				Message msg=Message.obtain();
				msg.obj=temp;
				handler.sendMessage(msg);
			};
		}.start();
		if (selectAttachments!=null&&selectAttachments.size()!=0) {
			tv_num.setText("附件:共"+selectAttachments.size()+"个");
			ll_attachment.setVisibility(View.VISIBLE);
			for (int i = 0; i < selectAttachments.size(); i++) {
				View view=View.inflate(getApplicationContext(), R.layout.item_attachment, null);
				TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
				ImageView iv_icon=(ImageView) view.findViewById(R.id.iv_icon);
				tv_name.setText(selectAttachments.get(i).getFILE_NAME());
				view.setOnClickListener(clickListener);
				// The view id is the attachment index, and clickListener uses it to pick the
				// matching FileResultBean.
				view.setId(i);
				// The extension is taken after the last dot. A name with no dot passes the whole
				// name, and an unknown extension matches no branch and leaves the default icon.
				String filemime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(selectAttachments.get(i).getFILE_NAME().substring(selectAttachments.get(i).getFILE_NAME().lastIndexOf(".")+1));
				if ("application/msword".equals(filemime)||"application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.doc);
					// Word variants are normalised to one MIME type so the attachment screen sees
					// a single value per icon kind; the branches below do the same for their
					// groups.
					selectAttachments.get(i).setMIMETYPE("application/msword");
				}else if ("application/vnd.ms-excel".equals(filemime)||"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.xml);
					selectAttachments.get(i).setMIMETYPE("application/vnd.ms-excel");
				}else if ("application/zip".equals(filemime)||"application/rar".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.rar);
					selectAttachments.get(i).setMIMETYPE("application/zip");
				}else if ("text/plain".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.txt);
					selectAttachments.get(i).setMIMETYPE("text/plain");
				}else if ("image/png".equals(filemime)||"image/jpeg".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.jpg);
					selectAttachments.get(i).setMIMETYPE("image/png");
				}else if ("application/pdf".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.pdf);
					selectAttachments.get(i).setMIMETYPE("application/pdf");
				}else if ("application/vnd.ms-powerpoint".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.ppt);
					selectAttachments.get(i).setMIMETYPE("application/vnd.ms-powerpoint");
				}else if ("application/x-shockwave-flash".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.wav);
					selectAttachments.get(i).setMIMETYPE("application/x-shockwave-flash");
				}
				ll_attachment.addView(view);
			}
		}
	}
	private OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(KindergartenConsulteDetailActivity.this, AttachmentActivity.class);
			// Passes the bean chosen by view id; it is the same list that was populated and
			// normalised in initView.
			intent.putExtra("fileResultBean", (Serializable)messageEntry.getSelectFileResult().get(v.getId()));
			startActivity(intent);
		}
	};
	private void initData() {
		messageEntry=(InformationMessageEntry) getIntent().getSerializableExtra("messageEntry");
		school_id=getIntent().getStringExtra("school_Id");
	}
	/**
	 * Requests the ad for placement "ad03" at this school; adLisener fills adlist or adplist from
	 * the reply.
	 */
	private void getAd() {
		JsonAsynTaskXml jsonAsynTask=new JsonAsynTaskXml(adLisener, this, false, false);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		jsonAsynTask.setArg0("TxyAd");
		jsonAsynTask.setArg1("getAdByAdpNumService");
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("adp_num", "ad03");
		hashMap.put("schoolId", school_id);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	WebServiceListenerXml adLisener = new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String responseObject) {
			try {
				if (responseObject!=null) {
					JSONObject response=new JSONObject(responseObject);
					if ("000".equals(response.getString("returnCode"))) {
						JSONArray getAdp=response.getJSONArray("getAdp");
						JSONArray getAd=response.getJSONArray("getAd");
						// The cached lists are cleared only when the new response has entries, so
						// an empty reply keeps the previous ad.
						if (getAd!=null&&getAd.length()!=0) {
							adlist.clear();
						}
						if (getAdp!=null&&getAdp.length()!=0) {
							adplist.clear();
						}
						// An actual ad (isAd "1") is built from the first getAd entry, but only
						// when getAdp is also non-empty.
						if (getAd!=null&&getAd.length()!=0) {
							if (getAdp!=null&&getAdp.length()!=0) {
								InformationMessageEntry messageEntry=new InformationMessageEntry();
								messageEntry.setCheckAd(true);
								messageEntry.setIsAd("1");
								messageEntry.setCUID(getAd.getJSONObject(0).getString("CUID"));
								messageEntry.setADP_NUM(getAd.getJSONObject(0).getString("ADP_NUM"));
								messageEntry.setTITLE(getAd.getJSONObject(0).getString("TITLE"));
								messageEntry.setCLICK_NUM(getAd.getJSONObject(0).getString("CLICK_NUM"));
								messageEntry.setIMG_PATH(getAd.getJSONObject(0).getString("IMG_PATH"));
								messageEntry.setLINK_SRC(getAd.getJSONObject(0).getString("LINK_SRC"));
								messageEntry.setCLICK_NUM(getAd.getJSONObject(0).getString("CLICK_NUM"));
								adlist.add(messageEntry);
							}
						}else if (getAd!=null&&getAd.length()!=0) {
							InformationMessageEntry messageEntry=new InformationMessageEntry();
							messageEntry.setCheckAd(true);
							messageEntry.setIsAd("1");
							messageEntry.setCUID(getAd.getJSONObject(0).getString("CUID"));
							messageEntry.setADP_NUM(getAd.getJSONObject(0).getString("ADP_NUM"));
							messageEntry.setTITLE(getAd.getJSONObject(0).getString("TITLE"));
							messageEntry.setCLICK_NUM(getAd.getJSONObject(0).getString("CLICK_NUM"));
							messageEntry.setIMG_PATH(getAd.getJSONObject(0).getString("IMG_PATH"));
							messageEntry.setLINK_SRC(getAd.getJSONObject(0).getString("LINK_SRC"));
							messageEntry.setCLICK_NUM(getAd.getJSONObject(0).getString("CLICK_NUM"));
							adlist.add(messageEntry);
						}else {
							InformationMessageEntry messageEntry=new InformationMessageEntry();
							messageEntry.setCheckAd(true);
							messageEntry.setIsAd("2");
							messageEntry.setADP_NUM(getAdp.getJSONObject(0).getString("ADP_NUM"));
							messageEntry.setADP_WIDTH(getAdp.getJSONObject(0).getString("ADP_WIDTH"));
							messageEntry.setADP_HEIGHT(getAdp.getJSONObject(0).getString("ADP_HEIGHT"));
							messageEntry.setCLICK_NUM(getAdp.getJSONObject(0).getString("CLICK_NUM"));
							messageEntry.setIMG_PATH(getAdp.getJSONObject(0).getString("DEFAULT_IMG_PATH"));
							messageEntry.setLINK_SRC(getAdp.getJSONObject(0).getString("DEFAULT_SRC"));
							adplist.add(messageEntry);
						}
					}
					// A real ad takes priority over the placement default. Title and content are
					// shown only for a real ad.
					if (adlist.size()!=0&&adlist!=null) {
						li_ad_detail.setVisibility(View.VISIBLE);
						title.setText(adlist.get(0).getTITLE());
						content.setText(adlist.get(0).getCONTENT());
						String url = adlist.get(0).getIMG_PATH();
						// Absolute URLs are used as they are; any other non-empty path is prefixed
						// with Constants.imageGrowPath. An empty path shows no image.
						if (url.contains("http://") || url.contains("https://")) {
							Uri uri1= Uri.parse(url);
							// Cached copies are evicted first so an updated image at the same URL
							// is fetched again.
							changePhoto(uri1);
							ad_image.setImageURI(uri1);
						}else if (!"".equals(url)) {

							Uri uri = Uri.parse(Constants.imageGrowPath+url);
							changePhoto(uri);
							ad_image.setImageURI(uri);

						}
					}else if (adplist.size()!=0&&adplist!=null) {
						li_ad_detail.setVisibility(View.VISIBLE);
						title.setVisibility(View.GONE);
						content.setVisibility(View.GONE);
						String url = adplist.get(0).getIMG_PATH();
						if (url.contains("http://") || url.contains("https://")) {
							Uri uri2= Uri.parse(url);
							changePhoto(uri2);
							ad_image.setImageURI(uri2);
						}else if (!"".equals(url)) {

							Uri uri = Uri.parse(Constants.imageGrowPath+url);
							changePhoto(uri);
							ad_image.setImageURI(uri);

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_detail_noread:
			Intent intent=new Intent(KindergartenConsulteDetailActivity.this, InformationNoReadActivity.class);
			// The unread list opens only after the click response has arrived; before that a tap
			// does nothing.
			if (result!=null) {
				intent.putExtra("result",result);
				startActivity(intent);
			}
			break;
		case R.id.li_ad_detail:
			if (adlist.size()!=0&&adlist!=null) {
				String adurl=adlist.get(0).getLINK_SRC();
				String ad_num=adlist.get(0).getADP_NUM();
				String ad_cuid=adlist.get(0).getCUID();
				// The ad click is reported even when there is no link to open.
				addAdNumber(ad_num,ad_cuid);
				// The literal "adurl" marks an ad without a link, so no page is opened for it.
				if (!"adurl".equals(adurl)) {
					Intent adintent=new Intent(KindergartenConsulteDetailActivity.this, WebViewActivity.class);
					adintent.putExtra("url", adurl);
					adintent.putExtra("activity", "KindergartenConsulteDetail");
					startActivity(adintent);
				}
			}else if (adplist.size()!=0&&adplist!=null) {
				String plAdurl=adplist.get(0).getLINK_SRC();
				if (!"adurl".equals(plAdurl)) {
					Intent adintent=new Intent(KindergartenConsulteDetailActivity.this, WebViewActivity.class);
					adintent.putExtra("activity", "KindergartenConsulteDetail");
					adintent.putExtra("url", plAdurl);
					startActivity(adintent);
				}
			}
			break;
		default:
			break;
		}
	}
	private void addAdNumber(String adp_num, String cuid) {
		JsonAsynTaskXml jsonAsynTask=new JsonAsynTaskXml(addAdClickLisener, getApplicationContext(), false, false);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		jsonAsynTask.setArg0("TxyAd");
		jsonAsynTask.setArg1("clickAdService");
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("adp_num", adp_num);
		hashMap.put("cuid", cuid);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	WebServiceListenerXml addAdClickLisener = new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String responseObject) {
			
		}
	};
	/**
	 * Removes the URI from both Fresco disk caches and the memory cache. The keys are built from
	 * uri.toString(), so they must match how the image was stored.
	 */
	private void changePhoto(Uri uri) {
		Fresco.getImagePipelineFactory().getMainDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));
		Fresco.getImagePipelineFactory().getSmallImageDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));
		Fresco.getImagePipeline().evictFromMemoryCache(uri);
	}
}
