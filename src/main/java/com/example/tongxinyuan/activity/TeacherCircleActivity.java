/*
 * Shows a paged feed of posts with their pictures or video, praises and comments, and lets the
 * user praise, comment, reply, delete their own comments or posts, and open ads mixed into the
 * feed. getTeacherGrowInfo fetches a page, joins its separate pic, praise, comment and video
 * arrays to each post by CUID, and fills teacherSelectGrowingLists, which TheacherCircleAdapter
 * renders. Ad entries from getAdServer are spliced into that same list, and adlistcount keeps
 * load-more offsets aligned. Praise and comment writes run as SOAP tasks. Their listeners find the
 * row again by a stored position and patch the list before notifyDataSetChanged.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.emoji.EmojiParser;
import com.example.tongxinyuan.emoji.ParseEmojiMsgUtil;
import com.example.tongxinyuan.emoji.SelectFaceHelper;
import com.example.tongxinyuan.entry.SelectCommentTeacher;
import com.example.tongxinyuan.entry.SelectPicTeacher;
import com.example.tongxinyuan.entry.SelectPraiseTeacher;
import com.example.tongxinyuan.entry.TeacherSelectGrowing;
import com.example.tongxinyuan.net.JsonAsynTask;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListener;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.KeyUtil;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.AbOnListViewListener;
import com.example.tongxinyuan.view.AbPullListView;
import com.example.tongxinyuan.view.MyLinearlayout;
import com.example.tongxinyuan.view.MyOnItemClickLisener;
import com.example.tongxinyuan.view.NoScrollGridView;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.minovan.txy.activity.ChatVedioPlayActivity;
import com.minovan.txy.activity.WebViewActivity;
import com.minovan.txy.flake.DvAppUtil;
import com.minovan.txy.utils.ToastAlone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements OnClickListener so one onClick switch serves the title bar buttons and the buttons
 * inside both popup windows, all wired in initLisener.
 */
public class TeacherCircleActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = "TeacherGrowActivity";
	private RelativeLayout tab_backx;
	private TextView tab_title_name;
	private TextView tv_add;
	private AbPullListView lv_grow;
	private TextView bt_change;
	private TextView tv_send_message;
	/**
	 * Current account id read from preferences. It is compared with CREATE_USER and CREATE_USER_ID
	 * to decide which rows show delete and whether the user already praised a post, and it is
	 * passed to SoapHeader for each SOAP call in this activity.
	 */
	private String mAccounts;
	private String TENANT_ID;
	/**
	 * Organisation ids sent as orgid. Set only in initView when the network check passes, then
	 * reused by refresh, load more and onActivityResult.
	 */
	private String org_ID;
	private EditText et_chat;
	private View addFaceToolView;
	private SelectFaceHelper mFaceHelper;
	
	/**
	 * Backing list shared by reference with the adapter. Fetched posts and inserted ad entries
	 * both live here, and deleteMyInfo removes posts from it through the adapter's reference to
	 * the same list.
	 */
	ArrayList<TeacherSelectGrowing> teacherSelectGrowingLists = new ArrayList<TeacherSelectGrowing>();
	protected TheacherCircleAdapter theacherCircleAdapter;
	/**
	 * Tracks whether the emoji panel is showing; the bt_change case in onClick flips it.
	 */
	private boolean isVisbilityFace;
	/**
	 * State handed from a row's comment click or comment button to the later send or delete
	 * action: the tapped comment, that row's comment list and position, and whether the text is a
	 * new top-level comment (true) or a reply (false).
	 */
	protected SelectCommentTeacher selectCommentTeacher;
	protected ArrayList<SelectCommentTeacher> addSelectComment;
	protected int addcommentPosition;
	protected boolean isAddContent;
	private TextView tv_select_picture;
	private TextView tv_cancle;
	/**
	 * Bottom popup holding the text field, emoji toggle and send button; deleteContentWindows is
	 * the full-screen prompt for deleting one's own comment.
	 */
	private PopupWindow chatPopuwindow;
	private View chat_bottom_popuwindow;
	private PopupWindow deleteContentWindows;
	private View delete_mycontent_window;

	private RelativeLayout rr_layout_icon;
	/**
	 * Bridges SelectFaceHelper to the comment field: picked emojis are appended as spans, and the
	 * panel's delete key removes either a whole bracketed emoji code or one character.
	 */
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				et_chat.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			// substring(selection - 1) runs to the end of the text, so the bracket branch only
			// fires when the cursor sits at the very end and the text ends in ']'. Then everything
			// from the last '[' up to the cursor is removed, e.g. "ok[ab]" becomes "ok". Otherwise
			// only the character before the cursor is deleted, and with the cursor at 0 nothing
			// happens.
			int selection = et_chat.getSelectionStart();
			String text = et_chat.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
					int start = text.lastIndexOf("[");
					int end = selection;
					et_chat.getText().delete(start, end);
					return;
				}
				et_chat.getText().delete(selection - 1, selection);
			}
		}

	};
	private String school_id;
	/**
	 * Comma-separated school ids from preferences; getAdServer sends only the first one.
	 */
	private String schoolidlist;
	/**
	 * Ad slot most recently requested, "ad07" or "ad08". adLisener reads it when the reply arrives
	 * to choose where the ad is inserted.
	 */
	private String adnum;
	/**
	 * Number of ad entries currently spliced into the list. onLoadMore subtracts it so the server
	 * offset counts only real posts; every refresh resets it to 0.
	 */
	private int adlistcount;
	
	/**
	 * Counts ad08 requests since the last refresh, so the second ad slot is asked for only on the
	 * first load more after a refresh.
	 */
	private int loadmorenum;
	protected void onCreate(Bundle savedInstanceState) {
		// Registers the activity in the app-wide list (removed again in onDestroy) and reads
		// account, tenant and school preferences before any view is built, because initView starts
		// the first fetch and getAdServer later reads schoolidlist.
		ProjectApplication.activitys.add(this);
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		TENANT_ID = PrefsUtils.readPrefs(this, "TENANT_ID");
		schoolidlist = PrefsUtils.readPrefs(getApplicationContext(), "SCHOOLID");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_grow_activty);
		// Order matters: initView creates the popups and views that initLisener then attaches
		// handlers to.
		initData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	/**
	 * Bottom dialog that reuses the photo-picker layout as a delete prompt. The picture option is
	 * hidden and the photo option is relabelled as delete. Confirming calls deleteMyInfo only when
	 * the network check passes, otherwise it shows a no-network toast. The dialog closes either
	 * way.
	 */
	private void alertDialog(final String cuid, final int position,
			final ArrayList<TeacherSelectGrowing> arrayList) {
		final AlertDialog dlg = new AlertDialog.Builder(TeacherCircleActivity.this).create();
		// The window content is replaced only after show(), because showing the dialog installs
		// its default content first.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口里面的内容
		window.setGravity(Gravity.BOTTOM);
		View view = View.inflate(this, R.layout.dialog_add_icon, null);
		window.setContentView(view);
		TextView tv_select_picture = (TextView) view.findViewById(R.id.tv_select_picture);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		tv_select_picture.setVisibility(View.GONE);
		tv_photo.setText("删除");
		tv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.checkNet(TeacherCircleActivity.this)) {
					deleteMyInfo(cuid,position, arrayList);
				}else{
					Toast.makeText(TeacherCircleActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
				}
				dlg.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	private void initLisener() {
		tv_cancle.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
		bt_change.setOnClickListener(this);
		tv_send_message.setOnClickListener(this);
		tv_select_picture.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		// Refresh asks for rows from offset 0 and replaces the list without the progress
		// indicator. Load more asks for the next 10 posts after the real posts already shown.
		lv_grow.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				getTeacherGrowInfo(org_ID, 0, mAccounts, true,10,false);
			}

			@Override
			public void onLoadMore() {
				// Ads sit in the same list but are not server rows, so they are left out of the
				// offset. For example, 23 adapter items holding 2 ads give start 21, sent as
				// "limit 21,10".
				int listsize = theacherCircleAdapter.getCount()-adlistcount;
				LogUtils.e("Adapter.getCont()的数量", ""+listsize);
				getTeacherGrowInfo(org_ID, listsize, mAccounts, false,10,false);
			}
		});
		lv_grow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position-1 skips the pull list's header row, which comes before the adapter
				// items.
				TeacherSelectGrowing studentonGrowing = (TeacherSelectGrowing) theacherCircleAdapter.getItem(position-1);
				String adstr = studentonGrowing.getIsAd();
				// Type "1" is the big ad from getAd; its click is reported through getClickAdnum
				// before the link opens. Type "2" is the slot default and opens its link without
				// reporting. Ordinary posts carry neither value and do nothing here.
				if("1".equals(adstr)){
					// 大广告打开网页
					String ad_num = studentonGrowing.getADP_NUM();
					String ad_cuid = studentonGrowing.getCUID();
					getClickAdnum(ad_num,ad_cuid);
					String adurl = studentonGrowing.getLINK_SRC();
					if(adurl != null && !"".equals(adurl)){
						Intent intent = new Intent(TeacherCircleActivity.this, WebViewActivity.class);
						intent.putExtra("url", adurl);
						intent.putExtra("activity", "TeacherCircleActivity");
						startActivity(intent);
					}
				}else if("2".equals(adstr)){
					// 小广告打开网页
					String adurl = studentonGrowing.getLINK_SRC();
					if(adurl != null && !"".equals(adurl)){
						Intent intent = new Intent(TeacherCircleActivity.this, WebViewActivity.class);
						intent.putExtra("url", adurl);
						intent.putExtra("activity", "TeacherCircleActivity");
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * toggleSoftInput flips the keyboard state, so it shows the keyboard only if it is hidden at
	 * the moment of the call.
	 */
	private void popupInputMethodWindow() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Anchored at the bottom of the root view with id main, over a translucent black backdrop.
	 * Outside touch and focus are set after showing and take effect through update().
	 */
	private void showDeletePopWindow() {
		deleteContentWindows.setBackgroundDrawable(new ColorDrawable(0x55000000));
		deleteContentWindows.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		deleteContentWindows.setOutsideTouchable(true);
		deleteContentWindows.setFocusable(true);
		deleteContentWindows.update();
	}

	/**
	 * Both popups are inflated once here. Their buttons live inside the popup views, not the
	 * activity layout, so findViewById is called on the inflated popup views.
	 */
	private void initView() {
		delete_mycontent_window = LayoutInflater.from(this).inflate(R.layout.delete_mycontent, null);
		chat_bottom_popuwindow = LayoutInflater.from(this).inflate(R.layout.chat_bottom, null);
		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The chat popup spans the width and wraps its
		// height, the delete popup fills the screen, and the last argument makes each popup
		// focusable.
		chatPopuwindow = new PopupWindow(chat_bottom_popuwindow, -1, -2, true);
		deleteContentWindows = new PopupWindow(delete_mycontent_window, -1, -1, true);
		tv_select_picture = (TextView) delete_mycontent_window.findViewById(R.id.tv_select_picture);
		tv_cancle = (TextView) delete_mycontent_window.findViewById(R.id.tv_cancle);
		
		bt_change = (TextView) chat_bottom_popuwindow.findViewById(R.id.bt_change);
		rr_layout_icon = (RelativeLayout) chat_bottom_popuwindow.findViewById(R.id.rr_layout_icon);
		addFaceToolView = (LinearLayout) chat_bottom_popuwindow.findViewById(R.id.faceView);
		et_chat = (EditText) chat_bottom_popuwindow.findViewById(R.id.et_chat);
		InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_chat.getWindowToken(),0);
		tv_send_message = (TextView) chat_bottom_popuwindow.findViewById(R.id.tv_send_message);
		lv_grow = (AbPullListView) findViewById(R.id.lv_grow);

		lv_grow.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		lv_grow.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		lv_grow.setPullLoadEnable(true);
		lv_grow.setPullRefreshEnable(true);
		
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);

		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		tab_title_name.setText("同学圈");
		tv_add = (TextView) findViewById(R.id.tv_add);

		// The adapter starts with no list, so getCount returns 0 until the first page arrives.
		theacherCircleAdapter = new TheacherCircleAdapter();
		lv_grow.setAdapter(theacherCircleAdapter);

		if (NetworkUtils.checkNet(getApplicationContext())) {
			org_ID = PrefsUtils.readPrefs(this, "ORG_IDS");
			// Drops the last character of the stored ids, e.g. "a,b," becomes "a,b". The value is
			// read only when the network check passes.
			org_ID = org_ID.substring(0, org_ID.length() - 1);
			// Initial load: first 10 rows, replacing the list, with the task's progress indicator
			// shown (isshow true), unlike pull refresh.
			getTeacherGrowInfo(org_ID, 0, mAccounts, true,10,true);
		} else {
			Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_SHORT).show();
		}
		loadmorenum = 0;
	}

	/**
	 * Requests a page from selectGrowingService with start as offset and end as row count, sent as
	 * "limit start,end", e.g. "limit 20,10". In the callback it builds one TeacherSelectGrowing
	 * per post. isRefresh picks replace versus append and which ad slot is requested next; isshow
	 * is passed on to JsonAsynTaskXml.
	 */
	private void getTeacherGrowInfo(String orgId, int start,final String userid,final boolean isRefresh,int end,boolean isshow) {
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {
			@Override
			public void onComplete(String result) {
				// Posts arrive in one array, and their pictures, praises, comments and videos
				// arrive in four sibling arrays. Each child array is rescanned for every post and
				// filtered by that post's CUID.
				ArrayList<TeacherSelectGrowing> temps = new ArrayList<TeacherSelectGrowing>();
				try {
					if (result != null) {
						JSONObject rootObject = new JSONObject(result);
						JSONArray selectGrowing = rootObject.getJSONArray("selectGrowing");
						JSONArray selectPic = rootObject.getJSONArray("selectPic");
						JSONArray selectPraise = rootObject.getJSONArray("selectPraise");
						JSONArray selectComment = rootObject.getJSONArray("selectComment");
						JSONArray selectVideo = rootObject.getJSONArray("selectVideo");
						for (int i = 0; i < selectGrowing.length(); i++) {
							JSONObject selectGrowingItem = (JSONObject) selectGrowing.get(i);
							TeacherSelectGrowing teacherSelectGrowing = new TeacherSelectGrowing();
							teacherSelectGrowing.setCONTENT(selectGrowingItem.getString("CONTENT"));
							teacherSelectGrowing.setCREATE_TIME(selectGrowingItem.getString("CREATE_TIME"));
							teacherSelectGrowing.setCREATE_USER(selectGrowingItem.getString("CREATE_USER"));
							teacherSelectGrowing.setCREATE_USER_NAME(selectGrowingItem
									.getString("CREATE_USER_NAME"));
							teacherSelectGrowing.setCUID(selectGrowingItem.getString("CUID"));
							teacherSelectGrowing.setDES1(selectGrowingItem.getString("DES1"));
							teacherSelectGrowing.setDES2(selectGrowingItem.getString("DES2"));
							teacherSelectGrowing.setDES3(selectGrowingItem.getString("DES3"));
							teacherSelectGrowing.setDES4(selectGrowingItem.getString("DES4"));
							teacherSelectGrowing.setDES5(selectGrowingItem.getString("DES5"));
							teacherSelectGrowing.setDES6(selectGrowingItem.getString("DES6"));
							// Videos use the same record shape as pictures, so getPicTeacher
							// parses both kinds.
							teacherSelectGrowing.setSelectPic(getPicTeacher(selectPic, teacherSelectGrowing.getCUID()));
							teacherSelectGrowing.setSelectComment(getSelectCommentTeacher(selectComment, teacherSelectGrowing.getCUID()));
							teacherSelectGrowing.setSelectPraise(getSelectPraiseTeacher(selectPraise, teacherSelectGrowing.getCUID()));
							teacherSelectGrowing.setSelectVio(getPicTeacher(selectVideo, teacherSelectGrowing.getCUID()));
							
							temps.add(teacherSelectGrowing);
						}
					}
					// A refresh replaces the list only when a response arrived, so a null result
					// on refresh keeps the old rows. A parse exception skips the list update
					// entirely, but the pull indicators below still stop.
					if(isRefresh && result != null){
						teacherSelectGrowingLists.clear();
						teacherSelectGrowingLists.addAll(temps);
					}else{
						teacherSelectGrowingLists.addAll(temps);
					}
					theacherCircleAdapter.setTeacherGrowBeanList(teacherSelectGrowingLists);
				} catch (Exception e) {
					e.printStackTrace();
				}
				lv_grow.stopRefresh();
				lv_grow.stopLoadMore();
				// Each refresh resets the ad counters and asks for slot ad07. Load more asks for
				// ad08 only the first time after a refresh.
				if(isRefresh){
					loadmorenum = 0;
					adlistcount = 0;
					getAdServer("ad07");//请求广告
				}else{
					if(loadmorenum == 0){
						getAdServer("ad08");//请求广告
						loadmorenum++;
					}
				}
			}
		}, TeacherCircleActivity.this,isshow,false);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orgid", orgId);
		hashMap.put("tenantId", TENANT_ID);
		// With start 0 and end 10 this sends "limit 0,10".
		hashMap.put("limitStr", "limit " + start + "," + end);
		hashMap.put("userid", userid);

		jsonAsynTaskXml.setArg0("txyTeacherInfo");
		jsonAsynTaskXml.setArg1("selectGrowingService");
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}

	/**
	 * Returns the records whose TABLE_ID equals the post CUID, in server order, or an empty list
	 * if none match. A missing key throws JSONException, which ends the scan and returns whatever
	 * was collected so far.
	 */
	private ArrayList<SelectPicTeacher> getPicTeacher(JSONArray picArray, String growCuid) {
		ArrayList<SelectPicTeacher> temp = new ArrayList<SelectPicTeacher>();
		try {
			for (int i = 0; i < picArray.length(); i++) {
				JSONObject rootObject = (JSONObject) picArray.get(i);
				String tableid = rootObject.getString("TABLE_ID");
				if (growCuid.equals(tableid)) {
					SelectPicTeacher selectPicTeacher = new SelectPicTeacher();
					selectPicTeacher.setDES1(rootObject.getString("DES1"));
					selectPicTeacher.setDES2(rootObject.getString("DES2"));
					selectPicTeacher.setDES3(rootObject.getString("DES3"));
					selectPicTeacher.setDES4(rootObject.getString("DES4"));
					selectPicTeacher.setFILE_NAME(rootObject.getString("FILE_NAME"));
					selectPicTeacher.setFILE_PATH(rootObject.getString("FILE_PATH"));
					selectPicTeacher.setFILE_SIZE(rootObject.getString("FILE_SIZE"));
					selectPicTeacher.setID(rootObject.getString("ID"));
					selectPicTeacher.setRECODE_ID(rootObject.getString("RECODE_ID"));
					selectPicTeacher.setSTATUS(rootObject.getString("STATUS"));
					selectPicTeacher.setTABLE_ID(rootObject.getString("TABLE_ID"));
					selectPicTeacher.setUPLOADTIME(rootObject.getString("UPLOADTIME"));
					temp.add(selectPicTeacher);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Same filtering as getPicTeacher, except that a praise is tied to its post through
	 * GROWING_LOGS_CUID.
	 */
	private ArrayList<SelectPraiseTeacher> getSelectPraiseTeacher(JSONArray picArray,
			String growCuid) {
		ArrayList<SelectPraiseTeacher> temp = new ArrayList<SelectPraiseTeacher>();
		try {
			for (int i = 0; i < picArray.length(); i++) {
				JSONObject rootObject = (JSONObject) picArray.get(i);
				String tableid = rootObject.getString("GROWING_LOGS_CUID");
				if (growCuid.equals(tableid)) {
					SelectPraiseTeacher selectPicTeacher = new SelectPraiseTeacher();
					selectPicTeacher.setDES1(rootObject.getString("DES1"));
					selectPicTeacher.setDES2(rootObject.getString("DES2"));
					selectPicTeacher.setCREATE_TIME(rootObject.getString("CREATE_TIME"));
					selectPicTeacher.setCREATE_USER_ID(rootObject.getString("CREATE_USER_ID"));
					selectPicTeacher.setCREATE_USER_NAME(rootObject.getString("CREATE_USER_NAME"));
					selectPicTeacher.setCUID(rootObject.getString("CUID"));
					selectPicTeacher.setGROWING_LOGS_CUID(rootObject.getString("GROWING_LOGS_CUID"));
					selectPicTeacher.setPARENT_CUID(rootObject.getString("PARENT_CUID"));
					selectPicTeacher.setREVIEW_DETAIL(rootObject.getString("REVIEW_DETAIL"));
					selectPicTeacher.setREVIEW_FLAG(rootObject.getString("REVIEW_FLAG"));
					temp.add(selectPicTeacher);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Keeps only comments whose DES2 is "1", and of those only the ones belonging to this post.
	 * DES1 is kept too, because the row renderer shows it as the name of the person being replied
	 * to.
	 */
	private ArrayList<SelectCommentTeacher> getSelectCommentTeacher(JSONArray picArray,
			String growCuid) {
		ArrayList<SelectCommentTeacher> temp = new ArrayList<SelectCommentTeacher>();
		try {
			for (int i = 0; i < picArray.length(); i++) {
				JSONObject rootObject = (JSONObject) picArray.get(i);
				String DES2 = rootObject.getString("DES2");
				if ("1".equals(DES2)) {
					String tableid = rootObject.getString("GROWING_LOGS_CUID");
					if (growCuid.equals(tableid)) {
						SelectCommentTeacher selectPicTeacher = new SelectCommentTeacher();
						selectPicTeacher.setDES1(rootObject.getString("DES1"));
						selectPicTeacher.setDES2(rootObject.getString("DES2"));
						selectPicTeacher.setCREATE_TIME(rootObject.getString("CREATE_TIME"));
						selectPicTeacher.setCREATE_USER_ID(rootObject.getString("CREATE_USER_ID"));
						selectPicTeacher
								.setCREATE_USER_NAME(rootObject.getString("CREATE_USER_NAME"));
						selectPicTeacher.setCUID(rootObject.getString("CUID"));
						selectPicTeacher.setGROWING_LOGS_CUID(rootObject
								.getString("GROWING_LOGS_CUID"));
						selectPicTeacher.setPARENT_CUID(rootObject.getString("PARENT_CUID"));
						selectPicTeacher.setREVIEW_DETAIL(rootObject.getString("REVIEW_DETAIL"));
						selectPicTeacher.setREVIEW_FLAG(rootObject.getString("REVIEW_FLAG"));
						temp.add(selectPicTeacher);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Rereads TENANT_ID through the application context after onCreate already read it.
	 */
	private void initData() {
		TENANT_ID = PrefsUtils.readPrefs(getApplicationContext(), "TENANT_ID");

	}

	/**
	 * Renders both real posts and ad entries from the shared list. An item's isCheckAd flag picks
	 * which set of views is visible, and every toggled view is set both ways because rows are
	 * recycled between ads and posts.
	 */
	class TheacherCircleAdapter extends BaseAdapter {

		ArrayList<TeacherSelectGrowing> lists;
		ViewHolder holder;

		/**
		 * Stores the caller's list itself, not a copy, so later edits to teacherSelectGrowingLists
		 * appear after notifyDataSetChanged.
		 */
		public void setTeacherGrowBeanList(
				ArrayList<TeacherSelectGrowing> teacherSelectGrowing) {
			this.lists = teacherSelectGrowing;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return lists == null? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {

			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The holder field is shared and reassigned on every getView, so the click handlers
			// below read the final position and lists instead of holder.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_teachergrow, null);
				holder = new ViewHolder();
				holder.avator = (SimpleDraweeView) convertView.findViewById(R.id.avator);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_right_time);
				holder.bt_comment = (Button) convertView.findViewById(R.id.bt_comment);
				holder.bt_check = (Button) convertView.findViewById(R.id.bt_check);
				holder.ll_addcontent = (MyLinearlayout) convertView.findViewById(R.id.ll_addcontent);
				holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
				holder.tv_repraise = (TextView) convertView.findViewById(R.id.tv_repraise);
				holder.ll_repraise = (LinearLayout) convertView.findViewById(R.id.ll_repraise);
				holder.rl_ad = (RelativeLayout) convertView.findViewById(R.id.rl_ad);
				holder.ad_title = (TextView) convertView.findViewById(R.id.tv_teacherad_title);
				holder.ad_content = (TextView) convertView.findViewById(R.id.tv_teacherad_content);
				holder.ad_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_teacherad_image);
				holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				holder.tv_lin1 = (TextView) convertView.findViewById(R.id.tv_lin1);
				holder.rr_name = (RelativeLayout) convertView.findViewById(R.id.rr_name);
				holder.tv_ad_lin2 = (TextView) convertView.findViewById(R.id.tv_ad_lin2);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Ad entries are created only by adLisener, which sets checkAd; posts parsed in
			// getTeacherGrowInfo go to the else branch.
			boolean ad = lists.get(position).isCheckAd();
			if(ad){
				holder.rl_ad.setVisibility(View.VISIBLE);
				holder.tv_ad_lin2.setVisibility(View.VISIBLE);
				holder.gridView.setVisibility(View.GONE);
				holder.avator.setVisibility(View.GONE);
				holder.rr_name.setVisibility(View.GONE);
				holder.content.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
				holder.bt_check.setVisibility(View.GONE);
				holder.bt_comment.setVisibility(View.GONE);
				holder.ll_repraise.setVisibility(View.GONE);
				holder.ll_addcontent.setVisibility(View.GONE);
				holder.tv_lin1.setVisibility(View.GONE);
				final String isad = lists.get(position).getIsAd();
				String imageurl = lists.get(position).getIMG_PATH();
				if("1".equals(isad)){
					holder.ad_title.setVisibility(View.VISIBLE);
					holder.ad_content.setVisibility(View.VISIBLE);
					holder.ad_title.setText(lists.get(position).getTITLE());
					holder.ad_content.setText(lists.get(position).getADCONTENT());
					if(imageurl.contains("http://") || imageurl.contains("https://")){
						Uri imguri = Uri.parse(imageurl);
						changePhoto(imguri);
						holder.ad_image.setImageURI(imguri);
					}else{
						Uri imguri = Uri.parse(Constants.imageGrowPath+imageurl);
						changePhoto(imguri);
						holder.ad_image.setImageURI(imguri);
					}
				}else{
					holder.ad_title.setVisibility(View.GONE);
					holder.ad_content.setVisibility(View.GONE);
					if(imageurl.contains("http://") || imageurl.contains("https://")){
						Uri imguri = Uri.parse(imageurl);
						changePhoto(imguri);
						holder.ad_image.setImageURI(imguri);
					}else{
						Uri imguri = Uri.parse(Constants.imageGrowPath+imageurl);
						changePhoto(imguri);
						holder.ad_image.setImageURI(imguri);
					}
				}
			}else{
				holder.rl_ad.setVisibility(View.GONE);
				holder.tv_ad_lin2.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.VISIBLE);
				holder.avator.setVisibility(View.VISIBLE);
				holder.rr_name.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.bt_check.setVisibility(View.VISIBLE);
				holder.bt_comment.setVisibility(View.VISIBLE);
				holder.ll_repraise.setVisibility(View.VISIBLE);
				holder.ll_addcontent.setVisibility(View.VISIBLE);
				holder.tv_lin1.setVisibility(View.VISIBLE);
				// Post text shows at most 10 lines and scrolls inside the row. Tapping it opens
				// TextActivity with the raw CONTENT, not the emoji-rendered text.
				final String content = lists.get(position).getCONTENT();
				
				holder.content.setMovementMethod(ScrollingMovementMethod.getInstance());
				holder.content.setMaxLines(10);
				holder.content.setVerticalScrollBarEnabled(true);
				// The delete link appears only on the current account's own posts.
				if(!mAccounts.equals(lists.get(position).getCREATE_USER())){
					holder.tv_delete.setVisibility(View.GONE);
				}else{
					holder.tv_delete.setVisibility(View.VISIBLE);
					holder.tv_delete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// position and lists are captured at bind time and later used by
							// deleteMyInfo to find the post to remove.
							alertDialog(lists.get(position).getCUID(),position,lists);
						}
					});
				}
				
				holder.content.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TeacherCircleActivity.this, TextActivity.class);
						intent.putExtra("text", content);
						startActivity(intent);
					}
				});
				holder.content.setMovementMethod(new ScrollingMovementMethod());
				
				
				
				// 内容超出显示高度时，拖动期间不让父控件拦截触摸事件
				View.OnTouchListener listener = new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Compares the full text height with the view height, e.g. 12 lines at
						// 40px is 480 > 400px. On a move over taller text, the list is asked not
						// to intercept, so the text scrolls; otherwise the list scrolls. Returning
						// false leaves normal touch handling to the TextView.
						TextView content = (TextView) v;
						int lineCount = content.getLineCount();
						boolean isLarger = content.getLineHeight()*lineCount>v.getHeight()?true:false;
						if (event.getAction() == MotionEvent.ACTION_MOVE && isLarger) {
							v.getParent().requestDisallowInterceptTouchEvent(true);
						} else {
							v.getParent().requestDisallowInterceptTouchEvent(false);
						}
						return false;
					}
				};
				holder.content.setOnTouchListener(listener);
				final ArrayList<SelectPraiseTeacher> selectPraise = lists.get(position).getSelectPraise();
				final String create_USER = lists.get(position).getCREATE_USER();
				// The praise line is made invisible, not gone, when nobody has praised the post.
				String praiseUserName = getPraiseUserName(selectPraise,lists.get(position).getCUID());
				if("".equals(praiseUserName)){
					holder.ll_repraise.setVisibility(View.INVISIBLE);
				}else{
					
					holder.ll_repraise.setVisibility(View.VISIBLE);
					holder.tv_repraise.setText(praiseUserName);
				}
				// Whether the current account praised this post sets the button image and the
				// row's check flag. The button handler reads that flag to choose between adding
				// and deleting a praise.
				final SelectPraiseTeacher havePraise = isHavePraise(selectPraise,mAccounts);
				if(havePraise!=null){
					holder.bt_check.setBackgroundResource(R.drawable.repraise);
					lists.get(position).setCheck(true);
				}else{
					holder.bt_check.setBackgroundResource(R.drawable.praise);
					lists.get(position).setCheck(false);
				}
				
				holder.bt_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(lists.get(position).isCheck() == false){
							addPraise(selectPraise,lists.get(position).getCUID(),position,create_USER);
						}else{
							// The position string is how deletePraiseLisener finds this row again
							// when the reply arrives.
							havePraise.setPosition(position+"");
							deletePraise(havePraise);
						}
					}
				});
				
				// Avatar URL is the head icon base, the tenant id, "/", the author id and ".jpg".
				final Uri uri = Uri.parse(Constants.headicon + TENANT_ID + "/"
						+ lists.get(position).getCREATE_USER() + ".jpg");
				holder.avator.setImageURI(uri);
				final ArrayList<SelectCommentTeacher> selectComment = lists.get(position).getSelectComment();
				// Tapping someone else's comment opens the input as a reply to that comment;
				// tapping one's own opens the delete prompt. Either way the tapped comment, its
				// list and the row position are stored for the send or delete action that follows.
				holder.ll_addcontent.setMyOnItemClickLisener(new MyOnItemClickLisener() {
					
					@Override
					public void click(int postion,View v) {
						isAddContent = false;
						addcommentPosition = position;
						addSelectComment = selectComment;
						selectCommentTeacher = selectComment.get(postion);
						selectCommentTeacher.setPosition(position+"");
						String create_userId = PrefsUtils.readPrefs(TeacherCircleActivity.this, "mAccounts");
						if(!create_userId.equals(selectComment.get(postion).getCREATE_USER_ID())){
							showChatPopWindow();
							et_chat.setHint("回复 "+selectCommentTeacher.getCREATE_USER_NAME());
							popupInputMethodWindow();
						}else{
							showDeletePopWindow();
						}
					}
				});
				
				// Comment views are rebuilt from scratch on each bind because the container may be
				// recycled from another row.
				if (selectComment.size() == 0) {
					holder.ll_addcontent.removeAllViews();
				}else{
					holder.ll_addcontent.removeAllViews();
					for (int i = 0; i < selectComment.size(); i++) {
						TextView textView = new TextView(getApplicationContext());
						textView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
						String des1 = selectComment.get(i).getDES1();
						SpannableString info = ParseEmojiMsgUtil.getExpressionString(
								TeacherCircleActivity.this, selectComment.get(i).getREVIEW_DETAIL());
						// A non-empty PARENT_CUID marks a reply, shown as "name reply-word parent
						// text". The +4 skips a space, the two-character reply word and the next
						// space. With a 3-character name and a 2-character parent, blue spans
						// cover 0-3 and 7-9, and black covers 9 to the end, where the
						// emoji-rendered text sits. A null DES1 leaves the TextView empty.
						if (!"".equals(selectComment.get(i).getPARENT_CUID())) {
							if (selectComment != null) {
								String parentContetntUserName = des1;
								if (parentContetntUserName!=null) {
									SpannableStringBuilder style = new SpannableStringBuilder(
											selectComment.get(i).getCREATE_USER_NAME() + " 回复 "
													+ parentContetntUserName + " ");
									style.setSpan(new ForegroundColorSpan(Color.rgb(87,107,149)),0, selectComment.get(i).getCREATE_USER_NAME().length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
									style.setSpan(new ForegroundColorSpan(Color.rgb(87,107,149)),selectComment.get(i).getCREATE_USER_NAME().length() + 4,selectComment.get(i).getCREATE_USER_NAME().length()+ 4 + parentContetntUserName.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

									style.append(info);
									style.setSpan(new ForegroundColorSpan(Color.BLACK),selectComment.get(i).getCREATE_USER_NAME().length()+ 4 + parentContetntUserName.length(),
											style.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
									textView.setText(style);
								}
							}
						} else {
							// Top-level comment: the name in blue, then the text in black from
							// just after the name.
							if (selectComment != null) {
								SpannableStringBuilder style = new SpannableStringBuilder(
										selectComment.get(i).getCREATE_USER_NAME() + " ");
								style.setSpan(new ForegroundColorSpan(Color.rgb(87,107,149)),0, selectComment.get(i).getCREATE_USER_NAME().length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
								style.append(info);
								style.setSpan(new ForegroundColorSpan(Color.BLACK),selectComment.get(i).getCREATE_USER_NAME().length(),style.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
								textView.setText(style);
							}
						}
						holder.ll_addcontent.addView(textView);
					}
			}
				
				final ArrayList<SelectPicTeacher> filePaths = lists.get(position).getSelectPic();
				final ArrayList<SelectPicTeacher> videoPaths = lists.get(position).getSelectVio();
				// Pictures win when a post has both. The grid shows filePaths when it is
				// non-empty, otherwise the videos, and the click handler below makes the same
				// choice.
				if((filePaths == null || filePaths.size() == 0)&&(videoPaths == null || videoPaths.size() == 0)){
					holder.gridView.setVisibility(View.GONE);
				}else{
					MyGridAdapter myGridAdapter;
					if(filePaths.size() > 0){
						myGridAdapter = new MyGridAdapter(filePaths,getApplicationContext());
					}else{
						myGridAdapter = new MyGridAdapter(videoPaths,getApplicationContext());
					}
					holder.gridView.setVisibility(View.VISIBLE);
					holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							if(filePaths.size() > 0){
								imageBrower(position,filePaths,"pic");
							}else{
								imageBrower(position,videoPaths,"video");
							}
						}
					});
					holder.gridView.setAdapter(myGridAdapter);
				}
				
				holder.name.setText(lists.get(position).getCREATE_USER_NAME());
				// The post text is run through the emoji parser so bracketed codes display as
				// images.
				SpannableString info = ParseEmojiMsgUtil.getExpressionString(TeacherCircleActivity.this, lists.get(position).getCONTENT());
				holder.content.setText(info);
				holder.tv_time.setText(lists.get(position).getCREATE_TIME());
				// The comment button starts a new top-level comment on this row and opens the
				// input with the keyboard.
				holder.bt_comment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addcommentPosition = position;
						addSelectComment = selectComment;
						isAddContent = true;
						showChatPopWindow();
						popupInputMethodWindow();
					}
				});
			}
			
			
			return convertView;
		}
	}
	
	/**
	 * Caches a row's views once per inflated row. convertView's tag holds it so recycled rows skip
	 * the lookups.
	 */
	static class ViewHolder{
		public SimpleDraweeView avator;
		NoScrollGridView gridView;
		public TextView name;
		TextView content;
		public RelativeLayout rr_name;
		public TextView tv_time;
		public TextView content_right;
		public Button bt_comment;
		public MyLinearlayout ll_addcontent;
		public Button bt_check;
		public LinearLayout ll_repraise;
		public TextView tv_repraise;
		public RelativeLayout rl_ad;
		public TextView ad_title;
		public TextView ad_content;
		public SimpleDraweeView ad_image;
		public TextView tv_delete;
		public TextView tv_ad_lin2;
		public TextView ad_view;
		public TextView tv_lin1;
	}
	
	/**
	 * Converts the field's emoji spans back to message text, then passes that through EmojiParser
	 * before sending. Empty text only shows a toast and leaves the popup open. The task itself
	 * reads the account and nickname from preferences.
	 */
	private void addContent(final String createUserName,final String createUserId,final int addcommentPosition2) {
		
		// 有表情需处理
		String msg = ParseEmojiMsgUtil.convertToMsg(et_chat.getText(),TeacherCircleActivity.this);
		if(!"".equals(msg)){
			// The post CUID and author come from the stored row position, so that position must
			// still point at the same post.
			String parentCuid = ((TeacherSelectGrowing) theacherCircleAdapter.getItem(addcommentPosition2)).getCUID();
			String create_USER = ((TeacherSelectGrowing) theacherCircleAdapter.getItem(addcommentPosition2)).getCREATE_USER();
			String unicode = EmojiParser.getInstance(TeacherCircleActivity.this).parseEmoji(msg);
			AddContentAsynTask addContentAsynTask = new AddContentAsynTask(addContentLisener);
			// 0是growid 1是回复内容 2是回复cuid
			if (isAddContent) {
				addContentAsynTask.execute(parentCuid, unicode, "",addcommentPosition2 + "",create_USER,"");
			} else {
				addContentAsynTask.execute(parentCuid, unicode, selectCommentTeacher.getCUID(),
						addcommentPosition2 + "",selectCommentTeacher.getCREATE_USER_ID(),selectCommentTeacher.getCREATE_USER_NAME());
			}
			// The popup closes as soon as the task starts, before the server answers.
			chatPopuwindow.dismiss();
		}
		else{
			ToastAlone.showToast(TeacherCircleActivity.this, "评论内容不能为空！", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:
			Intent intent = new Intent(TeacherCircleActivity.this, AddTeacherCircleActivity.class);
			startActivityForResult(intent, 0);
			break;
		// The panel container is shown and the keyboard hidden first, and the helper is built on
		// first use only. The flag then decides whether the face view ends up shown or gone, so
		// the first tap shows it and the next hides it.
		case R.id.bt_change:
			// 切换表情面板
			rr_layout_icon.setVisibility(View.VISIBLE);
			addFaceToolView.setVisibility(View.VISIBLE);
			InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(rr_layout_icon.getWindowToken(),0);
			if (mFaceHelper == null) {
				mFaceHelper = new SelectFaceHelper(TeacherCircleActivity.this, addFaceToolView);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}
			if (isVisbilityFace) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
			} else{
				isVisbilityFace = true;
				addFaceToolView.setVisibility(View.VISIBLE);
				hideInputManager(this);
			}
			break;
		case R.id.tab_backx:
			this.finish();
			break;
		// Sends for the row stored by the last comment click, then clears the field even when the
		// text was empty.
		case R.id.tv_send_message:
			String create_ofuser = PrefsUtils.readPrefs(TeacherCircleActivity.this, "mAccounts");
			String nikeName = PrefsUtils.readPrefs(TeacherCircleActivity.this, "nikeName");
			addContent(nikeName,create_ofuser, addcommentPosition);
			et_chat.setText("");
			break;
		// In the delete popup tv_select_picture acts as the confirm button. It deletes
		// selectCommentTeacher, which the last click on one's own comment set.
		case R.id.tv_select_picture:
			deleteContent();
			deleteContentWindows.dismiss();
			break;
		case R.id.tv_cancle:
			deleteContentWindows.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add screen is started with request code 0. Result code 1 means a post was added and
		// reloads from the top with the progress indicator; any other result changes nothing.
		if(resultCode == 1){
			getTeacherGrowInfo(org_ID, 0, mAccounts, true,10, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void deleteContent() {
		DeleteContentAsynTask deleteContentAsynTask = new DeleteContentAsynTask(deleteContentLisener);
		deleteContentAsynTask.execute(selectCommentTeacher);
	}

	/**
	 * Builds the new comment locally with a fresh key from KeyUtil and the current time, inserts
	 * it through insertCommentService, and returns it only when the server's COLNUM is "1". Any
	 * failure returns null, which the listener ignores apart from clearing the hint.
	 */
	class AddContentAsynTask extends JsonAsynTask<String, Void, SelectCommentTeacher> {
		public AddContentAsynTask(WebServiceListener<SelectCommentTeacher> lisener) {
			super(lisener, TeacherCircleActivity.this);
		}

		@Override
		protected SelectCommentTeacher doInBackground(String... params) {
			try {
				SelectCommentTeacher teacher = new SelectCommentTeacher();
				String create_ofuser = PrefsUtils.readPrefs(TeacherCircleActivity.this, "mAccounts");
				String praiseCuid = KeyUtil.getTableID()+"";
				teacher.setCREATE_TIME(DateUtil.date2Str(new Date(),"yyyy-MM-dd HH:mm:ss"));
				teacher.setCREATE_USER_ID(create_ofuser);
				teacher.setCREATE_USER_NAME(PrefsUtils.readPrefs(TeacherCircleActivity.this, "nikeName"));
				teacher.setCUID(praiseCuid);
				// params: 0 post CUID, 1 text, 2 parent comment CUID ("" for top level), 3 row
				// position, 4 receiving user, 5 replied-to name.
				teacher.setGROWING_LOGS_CUID(params[0]);
				teacher.setREVIEW_DETAIL(params[1]);
				teacher.setPARENT_CUID(params[2]);
				teacher.setREVIEW_FLAG("");
				teacher.setPosition(params[3]);
				teacher.setDES1(params[5]);
				SoapObject request = new SoapObject("http://agent.service.example/", "execute");
				request.addProperty("arg0", "txyTeacherInfo");
				request.addProperty("arg1", "insertCommentService");
				LogUtils.e("ffffffff", params[1]);
				
				// All service parameters travel as one "key=value;key=value" string, e.g.
				// "cuid=K;growid=G;detail=T;createuser=U;parentid=;touser=V" for a top-level
				// comment.
				request.addProperty("arg2", "cuid=" + praiseCuid+";growid="+params[0]+";detail="+params[1]+";createuser="+create_ofuser+";parentid="+params[2] + ";touser=" + params[4]);
				request.addProperty("arg3", "json");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				Element[] header = SoapHeader.getElement(mAccounts);
				envelope.headerOut = header;
				HttpTransportSE ts = new HttpTransportSE(Constants.endPoint2);
				if(LogUtils.DEBUG){
					ts = new HttpTransportSE(Constants.endPoint2);
				}
				ts.call(null, envelope);
				String infos = envelope.getResponse().toString();
				JSONObject insertPraise = new JSONObject(infos);
				String COLNUM = ((JSONObject) insertPraise.getJSONArray("insertComment").get(0)).getString("COLNUM");
				// A credit reward, when present and not empty or "0", is handed to handler_toast
				// because this code runs off the UI thread.
				if(insertPraise.has("getCredit")){
					String num_dou = ((JSONObject) insertPraise.getJSONArray("getCredit").get(0)).getString("CREDIT");
					if(!"".equals(num_dou) && !"0".equals(num_dou)){
						Message msg = new Message();
						msg.what = 0;
						msg.obj= num_dou;
						handler_toast.sendMessage(msg);
					}
				}
				if ("1".equals(COLNUM)) {
					return teacher;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	/**
	 * Created with the no-argument Handler constructor while the activity is constructed, so it is
	 * bound to the main thread and can show the reward toast sent from background tasks.
	 */
	Handler handler_toast = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			DvAppUtil.showToast_gold(TeacherCircleActivity.this, (String)msg.obj);
		};
	};
	/**
	 * Deletes a comment by its CUID through deleteCommentService and returns the same object when
	 * COLNUM is "1", so deleteContentLisener can take it out of the row's list; otherwise null.
	 */
	class DeleteContentAsynTask extends
			JsonAsynTask<SelectCommentTeacher, Void, SelectCommentTeacher> {
		public DeleteContentAsynTask(WebServiceListener<SelectCommentTeacher> lisener) {
			super(lisener, TeacherCircleActivity.this);
		}

		@Override
		protected SelectCommentTeacher doInBackground(SelectCommentTeacher... params) {
			try {
				SoapObject request = new SoapObject("http://agent.service.example/", "execute");
				request.addProperty("arg0", "txyTeacherInfo");
				request.addProperty("arg1", "deleteCommentService");
				request.addProperty("arg2", "cuid=" + params[0].getCUID());
				request.addProperty("arg3", "json");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				Element[] header = SoapHeader.getElement(mAccounts);
				envelope.headerOut = header;
				HttpTransportSE ts = new HttpTransportSE(Constants.endPoint2);
				if(LogUtils.DEBUG){
					ts = new HttpTransportSE(Constants.endPoint2);
				}
				ts.call(null, envelope);
				String infos = envelope.getResponse().toString();
				JSONObject reviseJson = new JSONObject(infos);
				String COLNUM = ((JSONObject) reviseJson.getJSONArray("deleteComment").get(0)).getString("COLNUM");
				if ("1".equals(COLNUM)) {
					return params[0];
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Finds the row by the position stored in the comment and appends it, so the new comment
	 * appears without a reload. The hint is cleared and the list redrawn even on failure.
	 */
	WebServiceListener<SelectCommentTeacher> addContentLisener = new WebServiceListener<SelectCommentTeacher>() {
		@Override
		public void onComplete(SelectCommentTeacher result) {
			if (result != null) {
				TeacherSelectGrowing teacherSelectGrowing = (TeacherSelectGrowing) theacherCircleAdapter
						.getItem(Integer.parseInt(result.getPosition()));
				ArrayList<SelectCommentTeacher> selectComment2 = teacherSelectGrowing
						.getSelectComment();
				selectComment2.add(result);
			}
			et_chat.setHint("");
			theacherCircleAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * The removed comment is the instance taken from this row's list when it was tapped, so
	 * ArrayList.remove finds it.
	 */
	WebServiceListener<SelectCommentTeacher> deleteContentLisener = new WebServiceListener<SelectCommentTeacher>() {
		@Override
		public void onComplete(SelectCommentTeacher result) {
			if (result != null) {
				TeacherSelectGrowing teacherSelectGrowing = (TeacherSelectGrowing) theacherCircleAdapter.getItem(Integer.parseInt(result.getPosition()));
				ArrayList<SelectCommentTeacher> selectComment2 = teacherSelectGrowing.getSelectComment();
				selectComment2.remove(result);
			}
			theacherCircleAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * On success the praise leaves the row's list and the check flag is cleared, so the next tap
	 * adds a praise again.
	 */
	WebServiceListener<SelectPraiseTeacher> deletePraiseLisener = new WebServiceListener<SelectPraiseTeacher>() {

		@Override
		public void onComplete(SelectPraiseTeacher result) {
			if(result!=null){
				TeacherSelectGrowing teacherSelectGrowing = (TeacherSelectGrowing) theacherCircleAdapter.getItem(Integer.parseInt(result.getPosition()));
				ArrayList<SelectPraiseTeacher> selectPraise2 = teacherSelectGrowing.getSelectPraise();
				selectPraise2.remove(result);
				teacherSelectGrowing.setCheck(false);
			}
			theacherCircleAdapter.notifyDataSetChanged();
		}

	};
	/**
	 * On success the new praise joins the row's list and the check flag is set, so the next tap
	 * deletes it.
	 */
	WebServiceListener<SelectPraiseTeacher> somePraiseLisener = new WebServiceListener<SelectPraiseTeacher>() {
		@Override
		public void onComplete(SelectPraiseTeacher result) {
			if (result != null) {
				TeacherSelectGrowing teacherSelectGrowing = (TeacherSelectGrowing) theacherCircleAdapter.getItem(Integer.parseInt(result.getPosition()));
				ArrayList<SelectPraiseTeacher> selectPraise2 = teacherSelectGrowing.getSelectPraise();
				selectPraise2.add(result);
				teacherSelectGrowing.setCheck(true);
			}
			theacherCircleAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * Hides the keyboard for whichever view in ct has focus. ct must be an Activity, and any
	 * exception is ignored.
	 */
	public void hideInputManager(Context ct) {
		InputMethodManager inputManager = null;
		try {
			inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null && ((Activity) ct).getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Grid adapter for one post's pictures or videos. Each cell shows a thumbnail, with a play
	 * overlay for videos.
	 */
	class MyGridAdapter extends BaseAdapter {
		private ArrayList<SelectPicTeacher> files;
		private LayoutInflater mLayoutInflater;

		public MyGridAdapter(ArrayList<SelectPicTeacher> files2, Context context) {
			this.files = files2;
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return files == null ? 0 : files.size();
		}

		@Override
		public SelectPicTeacher getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyGridViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new MyGridViewHolder();
				convertView = mLayoutInflater
						.inflate(R.layout.gridview_item, parent, false);
				viewHolder.imageView = (SimpleDraweeView) convertView
						.findViewById(R.id.album_image);
				viewHolder.tcircle_video_image = (ImageView) convertView.findViewById(R.id.tcircle_video_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyGridViewHolder) convertView.getTag();
			}
			String url = "";
			// A video needs ".mp4" in both name and path. Its thumbnail is the name up to ".mp4"
			// plus ".jpg" under the video thumbnail base, e.g. "clip.mp4" gives "clip.jpg", and
			// the play overlay is shown. Pictures use DES2 when it is set, else FILE_PATH, under
			// the image base.
			if(getItem(position).getFILE_NAME().contains(".mp4") && getItem(position).getFILE_PATH().contains(".mp4")){
				url = Constants.vediopicCirclePath+ getItem(position).getFILE_NAME().split(".mp4")[0]+ ".jpg";
				viewHolder.tcircle_video_image.setVisibility(View.VISIBLE);
			}else{
				if("".equals(getItem(position).getDES2())){
					url = Constants.imageGrowPath + getItem(position).getFILE_PATH();
					viewHolder.tcircle_video_image.setVisibility(View.GONE);
				}else{
					url = Constants.imageGrowPath + getItem(position).getDES2();
					viewHolder.tcircle_video_image.setVisibility(View.GONE);
				}
			}
			final Uri uri = Uri.parse(url);
			viewHolder.imageView.setImageURI(uri);
			return convertView;
		}
	}

	static class MyGridViewHolder {
		public SimpleDraweeView imageView;
		public ImageView tcircle_video_image;
	}

	/**
	 * Deletes a post through deleteGrowLogService. Success needs returnCode "000" and COLNUM "1";
	 * the item at the captured position is then removed by equals from the list the adapter shows.
	 * A null reply, parse error or other codes show a failure toast.
	 */
	protected void deleteMyInfo(final String cuid,final int position,final ArrayList<TeacherSelectGrowing> arrayList) {
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {
			@Override
			public void onComplete(String result) {
				if(result!=null){
					try {
						TeacherSelectGrowing teacherSelectGrowing = arrayList.get(position);
						
						JSONObject rootJson = new JSONObject(result);
						String returnCode = rootJson.getString("returnCode");
						JSONArray deleteGrowLog = rootJson.getJSONArray("deleteGrowLog");
						String colnum = deleteGrowLog.getJSONObject(0).getString("COLNUM");
						//{"returnCode":"000","deleteGrowLog":[{"COLNUM":"1"}]}
						if("000".equals(returnCode) && "1".equals(colnum)){
							Iterator<TeacherSelectGrowing> iterator = arrayList.iterator();
							while (iterator.hasNext()) {
								TeacherSelectGrowing teacherSelectGrowing2 = (TeacherSelectGrowing) iterator.next();
								if(teacherSelectGrowing.equals(teacherSelectGrowing2)){
									iterator.remove();
								}
							}
							theacherCircleAdapter.notifyDataSetChanged();
						}else{
							ToastAlone.showToast(TeacherCircleActivity.this, "删除失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						ToastAlone.showToast(TeacherCircleActivity.this, "删除失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}else{
					ToastAlone.showToast(TeacherCircleActivity.this, "删除失败", Toast.LENGTH_SHORT);
				}
			}
		}, TeacherCircleActivity.this,false,false);
		jsonAsynTaskXml.setEndPoint(Constants.endPoint2);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cuid", cuid);
		jsonAsynTaskXml.setArg0("txyTeacherInfo");
		jsonAsynTaskXml.setArg1("deleteGrowLogService");
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
		
		
	}

	/**
	 * Returns the first praise made by the given user, or null when that user has not praised the
	 * post.
	 */
	private SelectPraiseTeacher isHavePraise(ArrayList<SelectPraiseTeacher> selectPraise,
			String create_ofuser) {
		for (int i = 0; i < selectPraise.size(); i++) {
			String create_USER_ID = selectPraise.get(i).getCREATE_USER_ID();
			if (create_ofuser.equals(create_USER_ID)) {
				return selectPraise.get(i);
			}
		}
		return null;
	}

	/**
	 * Joins the names of the post's praisers with commas and drops the trailing comma. The check
	 * against 3 is on the list index, and size counts the whole list. For four matching praisers
	 * A, B, C and D the result is "A,B,C,D" plus the reply suffix with count 4; two praisers give
	 * "A,B".
	 */
	private String getPraiseUserName(ArrayList<SelectPraiseTeacher> selectPraiseTeacher,
			String growCuid) {
		String tempString = "";
		for (int i = 0; i < selectPraiseTeacher.size(); i++) {
			if (growCuid.equals(selectPraiseTeacher.get(i).getGROWING_LOGS_CUID())) {
				if(i == 3){
					tempString += selectPraiseTeacher.get(i).getCREATE_USER_NAME()+" 等"+selectPraiseTeacher.size()+"人点赞";
					break;
				}
				tempString += selectPraiseTeacher.get(i).getCREATE_USER_NAME() +",";
			}
		}
		if(!"".equals(tempString) && !(selectPraiseTeacher.size()>=4) ){
			tempString = tempString.substring(0, tempString.length()-1);
		}
		return tempString;
	}

	/**
	 * params: 0 post CUID, 1 row position, 2 post author as receiving user. The praise is built
	 * locally and returned only when insertPraiseService reports COLNUM "1".
	 */
	class AddPraiseAsynTask extends JsonAsynTask<String, Void, SelectPraiseTeacher> {
		public AddPraiseAsynTask(WebServiceListener<SelectPraiseTeacher> lisener) {
			super(lisener, TeacherCircleActivity.this);
		}

		@Override
		protected SelectPraiseTeacher doInBackground(String... params) {
			try {
				SelectPraiseTeacher teacher = new SelectPraiseTeacher();
				String create_ofuser = PrefsUtils.readPrefs(TeacherCircleActivity.this, "mAccounts");
				String praiseCuid = KeyUtil.getTableID()+"";
				teacher.setCREATE_TIME(DateUtil.date2Str(new Date(),"yyyy-MM-dd HH:mm:ss"));
				teacher.setCREATE_USER_ID(create_ofuser);
				teacher.setCREATE_USER_NAME(PrefsUtils.readPrefs(TeacherCircleActivity.this, "nikeName"));
				teacher.setCUID(praiseCuid);
				teacher.setGROWING_LOGS_CUID(params[0]);
				teacher.setPARENT_CUID("");
				teacher.setREVIEW_DETAIL("");
				teacher.setREVIEW_FLAG("");
				teacher.setPosition(params[1]);
				SoapObject request = new SoapObject("http://agent.service.example/", "execute");
				request.addProperty("arg0", "txyTeacherInfo");
				request.addProperty("arg1", "insertPraiseService");
				request.addProperty("arg2", "cuid=" + praiseCuid+";growid="+params[0]+";createuser="+teacher.getCREATE_USER_ID()+";touser=" + params[2]);
				request.addProperty("arg3", "json");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				Element[] header = SoapHeader.getElement(mAccounts);
				envelope.headerOut = header;
				HttpTransportSE ts = new HttpTransportSE(Constants.endPoint2);
				if(LogUtils.DEBUG){
					ts = new HttpTransportSE(Constants.endPoint2);
				}
				ts.call(null, envelope);
				String infos = envelope.getResponse().toString();
				JSONObject insertPraise = new JSONObject(infos);
				String COLNUM = ((JSONObject) insertPraise.getJSONArray("insertPraise").get(0)).getString("COLNUM");
				if(insertPraise.has("getCredit")){
					String num_dou = ((JSONObject) insertPraise.getJSONArray("getCredit").get(0)).getString("CREDIT");
					if(!"".equals(num_dou) && !"0".equals(num_dou)){
						Message msg = new Message();
						msg.what = 0;
						msg.obj= num_dou;
						handler_toast.sendMessage(msg);
					}
				}
				if ("1".equals(COLNUM)) {
					return teacher;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Deletes a praise by its CUID through deletePraiseService and returns the same object when
	 * COLNUM is "1", otherwise null.
	 */
	class DeletePraiseAsynTask extends JsonAsynTask<SelectPraiseTeacher, Void, SelectPraiseTeacher> {
		public DeletePraiseAsynTask(WebServiceListener<SelectPraiseTeacher> lisener) {
			super(lisener, TeacherCircleActivity.this);
		}

		@Override
		protected SelectPraiseTeacher doInBackground(SelectPraiseTeacher... params) {
			try {
				SoapObject request = new SoapObject("http://agent.service.example/", "execute");
				request.addProperty("arg0", "txyTeacherInfo");
				request.addProperty("arg1", "deletePraiseService");
				request.addProperty("arg2", "cuid=" + params[0].getCUID());
				request.addProperty("arg3", "json");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				Element[] header = SoapHeader.getElement(mAccounts);
				envelope.headerOut = header;
				HttpTransportSE ts = new HttpTransportSE(Constants.endPoint2);
				if(LogUtils.DEBUG){
					ts = new HttpTransportSE(Constants.endPoint2);
				}
				ts.call(null, envelope);
				String infos = envelope.getResponse().toString();
				JSONObject deletePraise = new JSONObject(infos);
				String COLNUM = ((JSONObject) deletePraise.getJSONArray("deletePraise").get(0)).getString("COLNUM");
				if ("1".equals(COLNUM)) {
					return params[0];
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * The row position travels as a string so somePraiseLisener can find the row again.
	 */
	private void addPraise(ArrayList<SelectPraiseTeacher> selectPraise, String cuid, int position, String create_USER) {
		AddPraiseAsynTask addPraiseAsynTask = new AddPraiseAsynTask(somePraiseLisener);
		addPraiseAsynTask.execute(new String[] { cuid, position + "",create_USER });
	}

	private void deletePraise(SelectPraiseTeacher selectPraise) {
		DeletePraiseAsynTask deletePraiseAsynTask = new DeletePraiseAsynTask(deletePraiseLisener);
		deletePraiseAsynTask.execute(selectPraise);
	}
	
	/**
	 * Builds full paths: videos get the video base prefix, pictures stay as stored. Pictures open
	 * the previewer at the tapped index. For videos the first entry plays, whichever cell was
	 * tapped.
	 */
	private void imageBrower(int position, ArrayList<SelectPicTeacher> filePaths,String type) {
		ArrayList<String> temp = new ArrayList<String>();
		for(int i = 0;i < filePaths.size();i++){
			if(filePaths.get(i).getFILE_PATH().contains(".mp4")){
				temp.add(Constants.vedioCirclePath+filePaths.get(i).getFILE_PATH());
			}else{
				temp.add(filePaths.get(i).getFILE_PATH());
			}
		}
		if("pic".equals(type)){
			Intent intent = new Intent(TeacherCircleActivity.this,GrowPicturePreview.class);
			intent.putExtra("filePaths", temp);
			intent.putExtra("position", position+"");
			startActivity(intent);
		}else{
			Intent itt = new Intent(TeacherCircleActivity.this,
					ChatVedioPlayActivity.class);
			itt.putExtra("info", temp.get(0));// 直接传进视频路径
			itt.putExtra("vedioPath", Constants.recordvedio_root_path
					+ filePaths.get(0).getFILE_NAME());
			itt.putExtra("type", "Circle");

			startActivity(itt);
		}
		
	}

	/**
	 * ADJUST_RESIZE lets the keyboard push the popup up. The empty BitmapDrawable background lets
	 * outside touches dismiss the popup.
	 */
	private void showChatPopWindow() {
		chatPopuwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		chatPopuwindow.setBackgroundDrawable(new BitmapDrawable());
		chatPopuwindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		chatPopuwindow.setOutsideTouchable(true);
		chatPopuwindow.setFocusable(true);
		chatPopuwindow.update();
		
	}

	/**
	 * Removes the URI from both Fresco disk caches and from memory, so the next load goes back to
	 * the network.
	 */
	private void changePhoto(Uri uri){
		ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
		imagePipelineFactory.getMainDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));
		imagePipelineFactory.getSmallImageDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));
		Fresco.getImagePipeline().evictFromMemoryCache(uri);
	}

	/**
	 * Turns the getAd result into a type "1" entry and the getAdp slot default into a type "2"
	 * entry, inserted by the slot in adnum. ad07 goes at index 1 when the list holds 1-10 items;
	 * ad08 goes at index 12 when it holds more than 12. The size is checked again after the first
	 * insert, so a 10-item list gets only the big ad. Each insert increments adlistcount.
	 */
	WebServiceListenerXml adLisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					String retCode = jsonObject.getString("returnCode");
					if ("000".equals(retCode)) {
						JSONArray adpresult = jsonObject.getJSONArray("getAdp");
						JSONArray adresult = jsonObject.getJSONArray("getAd");
						if(adresult.length() !=0){
							TeacherSelectGrowing messageEntry = new TeacherSelectGrowing();
							messageEntry.setCheckAd(true);
							messageEntry.setIsAd("1");
							messageEntry.setCUID(adresult.getJSONObject(0).getString("CUID"));
							messageEntry.setADP_NUM(adresult.getJSONObject(0).getString("ADP_NUM"));
							messageEntry.setTITLE(adresult.getJSONObject(0).getString("TITLE"));
							messageEntry.setCLICK_NUM(adresult.getJSONObject(0).getString("CLICK_NUM"));
							messageEntry.setIMG_PATH(adresult.getJSONObject(0).getString("IMG_PATH"));
							messageEntry.setLINK_SRC(adresult.getJSONObject(0).getString("LINK_SRC"));
							messageEntry.setCLICK_NUM(adresult.getJSONObject(0).getString("CLICK_NUM"));
							if("ad07".equals(adnum)){
								if(teacherSelectGrowingLists.size() > 0 && teacherSelectGrowingLists.size() < 11){
									teacherSelectGrowingLists.add(1, messageEntry);
									adlistcount = adlistcount+1;
								}
							}else if("ad08".equals(adnum)){
								if(teacherSelectGrowingLists.size() > 12){
									teacherSelectGrowingLists.add(12, messageEntry);
									adlistcount = adlistcount+1;
								}
							}
						}
						if(adpresult.length() !=0){
							TeacherSelectGrowing messageEntry = new TeacherSelectGrowing();
							messageEntry.setCheckAd(true);
							messageEntry.setIsAd("2");
							messageEntry.setADP_NUM(adpresult.getJSONObject(0).getString("ADP_NUM"));
							messageEntry.setADP_WIDTH(adpresult.getJSONObject(0).getString("ADP_WIDTH"));
							messageEntry.setADP_HEIGHT(adpresult.getJSONObject(0).getString("ADP_HEIGHT"));
							messageEntry.setCLICK_NUM(adpresult.getJSONObject(0).getString("CLICK_NUM"));
							messageEntry.setIMG_PATH(adpresult.getJSONObject(0).getString("DEFAULT_IMG_PATH"));
							messageEntry.setLINK_SRC(adpresult.getJSONObject(0).getString("DEFAULT_SRC"));
							if("ad07".equals(adnum)){
								if(teacherSelectGrowingLists.size() > 0 && teacherSelectGrowingLists.size() < 11){
									teacherSelectGrowingLists.add(1, messageEntry);
									adlistcount = adlistcount+1;
								}
							}else if("ad08".equals(adnum)){
								if(teacherSelectGrowingLists.size() > 12){
									teacherSelectGrowingLists.add(12, messageEntry);
									adlistcount = adlistcount+1;
								}
							}
						}
						theacherCircleAdapter.setTeacherGrowBeanList(teacherSelectGrowingLists);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
	/**
	 * Stores the slot in adnum before the request so adLisener knows where to insert the reply.
	 * Only the first school id is sent, e.g. "7,9" sends "7".
	 */
	private void getAdServer(String ad){
		adnum = ad;
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(adLisener, TeacherCircleActivity.this,false,false);
		jsonAsynTask.setEndPoint(Constants.endPoint2);
		jsonAsynTask.setArg0("TxyAd");
		jsonAsynTask.setArg1("getAdByAdpNumService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("adp_num", ad);
		if(schoolidlist.contains(",")){
			String[] split = schoolidlist.split(",");
			school_id = split[0];
		}else{
			school_id = schoolidlist;
		}
		hashMap.put("schoolId", school_id);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	
	/**
	 * The click-report reply is ignored.
	 */
	WebServiceListenerXml addAdClickLisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
		}
	};
	/**
	 * Reports an ad click to clickAdService with the slot number and ad CUID.
	 */
	private void getClickAdnum(String ad_num,String ad_cuid){
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(addAdClickLisener, getApplicationContext(),false,false);
		jsonAsynTask.setEndPoint(Constants.endPoint2);
		jsonAsynTask.setArg0("TxyAd");
		jsonAsynTask.setArg1("clickAdService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("adp_num", ad_num);
		hashMap.put("cuid", ad_cuid);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	
}
