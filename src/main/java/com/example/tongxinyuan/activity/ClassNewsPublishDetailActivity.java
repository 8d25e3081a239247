/*
 * Shows one class notice passed in as an InformationMessageEntry extra. onCreate reads the account
 * fields from prefs, then initView fills the title, greeting, dates, attachment rows and HTML body
 * and starts two server calls. addClickNumber sends a read receipt; its reply, handled by
 * addClickLisener, may toast a credit count and fills the unread-reader grid and counter. getAd
 * fetches the ad06 slot and adLisener shows it. The HTML body is rewritten on a worker thread and
 * handed back through handler, the only place the WebView is loaded. Fields set by the callbacks
 * (result, ad_cuid, ad_link) stay null until a reply arrives, and onClick checks them before use.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.NoScrollGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.activity.InformationNoReadActivity;
import com.minovan.txy.activity.WebViewActivity;
import com.minovan.txy.adapter.IconAdapter;
import com.minovan.txy.bean.IconBean;
import com.minovan.txy.bean.InformationMessageEntry;
import com.minovan.txy.bean.UrlInfo;
import com.minovan.txy.flake.DvAppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级通知详情
 */
public class ClassNewsPublishDetailActivity extends Activity implements View.OnClickListener {
	private InformationMessageEntry messageEntry;
	/**
	 * type drives the branches: "1010" adds " 老师:" to the greeting and hides the ad, "1012" hides
	 * the unread panel and skips the reader lists; result keeps the raw read-receipt reply for
	 * InformationNoReadActivity.
	 */
	private String school_id, mAccounts, TENANT_ID, type, nikeName, result;
	private RelativeLayout rr_title_back, rr_noread, li_ad_detail;
	private TextView tv_text_title, tv_text_date, tv_text_info, tv_school_name, tv_time, tv_num,
			tv_noread, tv_detail_noread, tv_ad_title, tv_ad_content;
	private LinearLayout ll_attachment, ll_ad_Parent;
	private NoScrollGridView gv_icon_noread;
	private WebView wb_content;
	private SimpleDraweeView iv_addetail_image;
	// 广告：ad_cuid 为空表示默认广告位图片，不统计点击
	private String ad_num, ad_cuid, ad_link;

	/**
	 * Both handlers are created with the activity on the main thread, so their messages are
	 * handled there; handler_toast expects msg.obj to be the credit count string.
	 */
	Handler handler_toast = new Handler() {
		public void handleMessage(Message msg) {
			DvAppUtil.showToast_gold(ClassNewsPublishDetailActivity.this, (String) msg.obj);
		};
	};
	/**
	 * Receives the rewritten HTML from the worker thread in initView, since the WebView must be
	 * used on the main thread; the null base URL is why image paths are made absolute before this
	 * point.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			wb_content.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "UTF-8", null);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the app-wide activity list; onDestroy removes it, so the two calls must
		// stay paired.
		ProjectApplication.activitys.add(this);
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		TENANT_ID = PrefsUtils.readPrefs(this, "TENANT_ID");
		type = PrefsUtils.readPrefs(this, "type");
		nikeName = PrefsUtils.readPrefs(this, "nikeName");
		setContentView(R.layout.activity_class_news_publish_detail);
		// messageEntry must be present, because initView reads it at once without a null check.
		messageEntry = (InformationMessageEntry) getIntent().getSerializableExtra("messageEntry");
		school_id = getIntent().getStringExtra("school_Id");
		initView();
		// These views are assigned only inside initView, so the listeners must be set after it.
		rr_title_back.setOnClickListener(this);
		tv_detail_noread.setOnClickListener(this);
		li_ad_detail.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title_name)).setText("班级通知详情");
		findViewById(R.id.tv_add).setVisibility(View.GONE);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_text_title = (TextView) findViewById(R.id.tv_text_title);
		tv_text_date = (TextView) findViewById(R.id.tv_text_date);
		tv_text_info = (TextView) findViewById(R.id.tv_text_info);
		wb_content = (WebView) findViewById(R.id.wb_content);
		tv_school_name = (TextView) findViewById(R.id.tv_school_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
		tv_num = (TextView) findViewById(R.id.tv_num);
		rr_noread = (RelativeLayout) findViewById(R.id.rr_noread);
		tv_noread = (TextView) findViewById(R.id.tv_noread);
		tv_detail_noread = (TextView) findViewById(R.id.tv_detail_noread);
		gv_icon_noread = (NoScrollGridView) findViewById(R.id.gv_icon_noread);
		ll_ad_Parent = (LinearLayout) findViewById(R.id.ll_ad_Parent);
		li_ad_detail = (RelativeLayout) findViewById(R.id.li_ad_detail);
		iv_addetail_image = (SimpleDraweeView) findViewById(R.id.iv_addetail_image);
		tv_ad_title = (TextView) findViewById(R.id.tv_ad_title);
		tv_ad_content = (TextView) findViewById(R.id.tv_ad_content);
		// Every link tapped in the notice body opens in WebViewActivity; returning true stops the
		// WebView from navigating itself, so the notice stays on screen.
		wb_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(ClassNewsPublishDetailActivity.this, WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("activity", "ClassNewsPublishDetailActivity");
				startActivity(intent);
				return true;
			}
		});

		// The receipt goes out before the page is filled; its reply writes into views found above,
		// so the call must follow the findViewById lines.
		addClickNumber(messageEntry.getCuid());
		// 称谓："$sname$" 换成自己的名字，家长后加冒号，老师后加" 老师:"
		String desc1 = messageEntry.getDesc1();
		String greeting = desc1;
		if (desc1.contains("$sname$")) {
			// Every "$sname$" is replaced. Example: desc1 "$sname$家长", nikeName "N" gives "N家长
			// 老师:" for type "1010" and "N家长:" otherwise; a non-empty desc1 without the placeholder
			// just gets ":" and an empty one stays empty.
			greeting = desc1.replace("$sname$", nikeName) + ("1010".equals(type) ? " 老师:" : ":");
		} else if (!"".equals(desc1)) {
			greeting = desc1 + ":";
		}
		// For "1012" addClickLisener also returns before reading the reader lists.
		if ("1012".equals(type)) {
			rr_noread.setVisibility(View.GONE);
		}
		if ("1010".equals(type)) {
			ll_ad_Parent.setVisibility(View.GONE);
		} else {
			getAd();
		}
		String createTime = messageEntry.getCreate_time();
		tv_text_title.setText(messageEntry.getInfo_title());
		// substring(5) drops the first five characters of create_time for both date labels.
		tv_text_date.setText("班级通知  " + messageEntry.getCreate_user_name() + "   " + createTime.substring(5));
		tv_text_info.setText(greeting);
		tv_school_name.setText(messageEntry.getDesc2());
		tv_time.setText(createTime.substring(5));

		// Relative upload paths in the stored HTML get the Constants.PicturePath prefix, since the
		// WebView is later given a null base URL and could not resolve relative addresses.
		String infoContent = messageEntry.getInfo_content().replaceAll("/txy/upload/ckfinder/userfiles",
				Constants.PicturePath + "txy/upload/ckfinder/userfiles");
		final String infoContentStr = HtmlRegexpUtil.changeWidthAndHeight(infoContent, getApplicationContext());
		// 链接换成带网页标题的超链接后再显示（取标题要联网，放在子线程）
		new Thread() {
			public void run() {
				List<UrlInfo> urlInfos = HtmlRegexpUtil.getHtmlHref(infoContentStr);
				String temp = infoContentStr;
				for (int i = 0; i < urlInfos.size(); i++) {
					UrlInfo info = urlInfos.get(i);
					temp = temp.replace(info.urlHref, "<a href=\"" + info.url + "\">【链接】"
							+ HtmlRegexpUtil.getHtmlTitle(info.url) + "</a>");
				}
				Message msg = Message.obtain();
				msg.obj = temp;
				handler.sendMessage(msg);
			};
		}.start();

		ArrayList<FileResultBean> selectAttachments = messageEntry.getSelectFileResult();
		// A null or empty attachment list leaves ll_attachment as the layout defines it.
		if (selectAttachments != null && selectAttachments.size() != 0) {
			tv_num.setText("附件:共" + selectAttachments.size() + "个");
			ll_attachment.setVisibility(View.VISIBLE);
			for (int i = 0; i < selectAttachments.size(); i++) {
				FileResultBean bean = selectAttachments.get(i);
				View view = View.inflate(getApplicationContext(), R.layout.item_attachment, null);
				((TextView) view.findViewById(R.id.tv_name)).setText(bean.getFILE_NAME());
				ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				// 行的 id 即附件序号，点击时据此取出附件
				view.setId(i);
				view.setOnClickListener(clickListener);
				// The extension is the text after the last dot; a name with no dot gives index -1
				// + 1 = 0, so the whole name is looked up. Example: "plan.docx" gives "docx", the
				// Word MIME type, and the doc icon.
				String filemime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						bean.getFILE_NAME().substring(bean.getFILE_NAME().lastIndexOf(".") + 1));
				// Each branch picks an icon and overwrites the bean's MIMETYPE with one value per
				// family: docx becomes "application/msword", xlsx "application/vnd.ms-excel", rar
				// "application/zip", jpeg "image/png"; anything unmatched gets the txt icon and an
				// empty MIMETYPE.
				if ("application/msword".equals(filemime) || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.doc);
					bean.setMIMETYPE("application/msword");
				} else if ("application/vnd.ms-excel".equals(filemime) || "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.xls);
					bean.setMIMETYPE("application/vnd.ms-excel");
				} else if ("application/zip".equals(filemime) || "application/rar".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.rar);
					bean.setMIMETYPE("application/zip");
				} else if ("text/plain".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.txt);
					bean.setMIMETYPE("text/plain");
				} else if ("image/png".equals(filemime) || "image/jpeg".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.jpg);
					bean.setMIMETYPE("image/png");
				} else if ("application/pdf".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.pdf);
					bean.setMIMETYPE("application/pdf");
				} else if ("application/vnd.ms-powerpoint".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.ppt);
					bean.setMIMETYPE("application/vnd.ms-powerpoint");
				} else if ("application/x-shockwave-flash".equals(filemime)) {
					iv_icon.setImageResource(R.drawable.wav);
					bean.setMIMETYPE("application/x-shockwave-flash");
				} else {
					iv_icon.setImageResource(R.drawable.txt);
					bean.setMIMETYPE("");
				}
				ll_attachment.addView(view);
			}
		}
	}

	/**
	 * Shared by all attachment rows; the row id set in initView is the index into messageEntry's
	 * attachment list, so rows must keep ids 0..n-1 in list order.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ClassNewsPublishDetailActivity.this, AttachmentActivity.class);
			intent.putExtra("fileResultBean", messageEntry.getSelectFileResult().get(v.getId()));
			startActivity(intent);
		}
	};

	/**
	 * 阅读回执（同时累计点击量）；老师从回复里得到已读/未读名单
	 */
	private void addClickNumber(String cuid) {
		// Sends the notice cuid with type "1014", a fresh id from KeyUtil.getTableID and the
		// user's account, tenant and type; the same call serves as receipt and click count.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(addClickLisener, getApplicationContext(), false, false);
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("clickTxyInfoService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", "" + KeyUtil.getTableID());
		hashMap.put("cuid", cuid);
		hashMap.put("type", "1014");
		hashMap.put("operatorId", mAccounts);
		hashMap.put("tenantId", TENANT_ID);
		hashMap.put("utype", type);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	WebServiceListenerXml addClickLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String responseObject) {
			// A null reply leaves result null, so the unread-detail link stays inert.
			if (responseObject == null) {
				return;
			}
			// Stored before parsing, so InformationNoReadActivity still gets the raw reply if a
			// later field is missing and parsing throws.
			result = responseObject;
			try {
				JSONObject response = new JSONObject(responseObject);
				if (response.has("getCredit")) {
					// Only the first getCredit entry's COUNT is read; an empty or "0" count shows
					// no toast.
					String num_dou = ((JSONObject) response.getJSONArray("getCredit").get(0)).getString("COUNT");
					if (!"".equals(num_dou) && !"0".equals(num_dou)) {
						Message msg = new Message();
						msg.obj = num_dou;
						handler_toast.sendMessage(msg);
					}
				}
				if ("1012".equals(type)) {
					return;
				}
				// Both arrays are required; if either is missing getJSONArray throws, the catch
				// logs it and the grid and counter stay unset.
				JSONArray notReadUser = response.getJSONArray("notReadUser");
				JSONArray haveReadUser = response.getJSONArray("haveReadUser");
				// 只显示前5个未读的人
				ArrayList<IconBean> iconBeanNoReadList = new ArrayList<IconBean>();
				for (int i = 0; i < notReadUser.length() && i < 5; i++) {
					JSONObject object = (JSONObject) notReadUser.get(i);
					IconBean iconBean = new IconBean();
					iconBean.setNAME(object.getString("NAME"));
					iconBean.setUSERNAME(object.getString("USERNAME"));
					iconBeanNoReadList.add(iconBean);
				}
				IconAdapter iconNoReadAdapter = new IconAdapter(getApplicationContext());
				gv_icon_noread.setAdapter(iconNoReadAdapter);
				iconNoReadAdapter.setLists(iconBeanNoReadList);
				// 自己刚读过但还不在已读名单里时，总数算上自己
				int count = haveReadUser.length() + notReadUser.length();
				if (!checkSelf(haveReadUser)) {
					count++;
				}
				tv_noread.setText("未浏览(" + notReadUser.length() + "/" + count + ")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Linear scan comparing each USERNAME with mAccounts; true on the first match.
		private boolean checkSelf(JSONArray haveReadUser) throws JSONException {
			for (int j = 0; j < haveReadUser.length(); j++) {
				if (mAccounts.equals(((JSONObject) haveReadUser.get(j)).getString("USERNAME"))) {
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * 班级通知详情页的广告位 ad06（ad01/ad02 资讯列表、ad03 资讯详情、ad04/ad05 班级通知列表）
	 */
	private void getAd() {
		// Requests the ad for slot "ad06" at this notice's school; adLisener handles the reply.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(adLisener, this, false, false);
		jsonAsynTask.setArg0("TxyAd");
		jsonAsynTask.setArg1("getAdByAdpNumService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("adp_num", "ad06");
		hashMap.put("schoolId", school_id);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	WebServiceListenerXml adLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String responseObject) {
			try {
				if (responseObject == null) {
					return;
				}
				JSONObject response = new JSONObject(responseObject);
				// Any returnCode other than "000" leaves the ad area as the layout defines it.
				if (!"000".equals(response.getString("returnCode"))) {
					return;
				}
				JSONArray getAd = response.getJSONArray("getAd");
				JSONArray getAdp = response.getJSONArray("getAdp");
				String url;
				// A real ad in getAd wins over the slot default in getAdp. Only the real ad sets
				// ad_cuid, so clicks on a default image are not reported; the default hides the
				// title and text instead. With both arrays empty li_ad_detail is not made visible.
				if (getAd.length() != 0) {
					JSONObject ad = getAd.getJSONObject(0);
					ad_num = ad.getString("ADP_NUM");
					ad_cuid = ad.getString("CUID");
					ad_link = ad.getString("LINK_SRC");
					url = ad.getString("IMG_PATH");
					tv_ad_title.setText(ad.getString("TITLE"));
					tv_ad_content.setText("");
				} else if (getAdp.length() != 0) {
					JSONObject adp = getAdp.getJSONObject(0);
					ad_num = adp.getString("ADP_NUM");
					ad_link = adp.getString("DEFAULT_SRC");
					url = adp.getString("DEFAULT_IMG_PATH");
					tv_ad_title.setVisibility(View.GONE);
					tv_ad_content.setVisibility(View.GONE);
				} else {
					return;
				}
				li_ad_detail.setVisibility(View.VISIBLE);
				if (url.contains("http://") || url.contains("https://")) {
					iv_addetail_image.setImageURI(Uri.parse(url));
				} else if (!"".equals(url)) {
					iv_addetail_image.setImageURI(Uri.parse(Constants.imageGrowPath + url));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Click reports need no reply handling.
	 */
	WebServiceListenerXml addAdClickLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String responseObject) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_detail_noread:
			// Before the receipt reply arrives result is null and the tap does nothing.
			if (result != null) {
				Intent intent = new Intent(this, InformationNoReadActivity.class);
				intent.putExtra("result", result);
				startActivity(intent);
			}
			break;
		case R.id.li_ad_detail:
			// A click is reported only for a real ad, whose ad_cuid adLisener set; the link below
			// opens whether or not a report was sent.
			if (ad_cuid != null) {
				JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(addAdClickLisener, getApplicationContext(), false, false);
				jsonAsynTask.setArg0("TxyAd");
				jsonAsynTask.setArg1("clickAdService");
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("adp_num", ad_num);
				hashMap.put("cuid", ad_cuid);
				jsonAsynTask.setParams(hashMap);
				jsonAsynTask.execute();
			}
			// "adurl" 表示广告没有链接
			if (ad_link != null && !"".equals(ad_link) && !"adurl".equals(ad_link)) {
				Intent adintent = new Intent(this, WebViewActivity.class);
				adintent.putExtra("url", ad_link);
				adintent.putExtra("activity", "ClassNewsPublishDetailActivity");
				startActivity(adintent);
			}
			break;
		}
	}
}
