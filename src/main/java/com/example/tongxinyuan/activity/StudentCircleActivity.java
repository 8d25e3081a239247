/*
 * Shows a class feed of posts fetched from a SOAP-backed service, with likes, comments, replies,
 * pictures, videos and advertisement rows mixed in, and lets the user like, comment on and reply
 * to posts and delete their own posts and comments. Pull-to-refresh and load-more call
 * getTeacherGrow. Its JSON reply is joined with its picture, video, praise and comment arrays by
 * post CUID and merged into teacherSelectGrowingLists, the list that TheacherGrowAdapter renders.
 * After a refresh, and after the first load-more following it, an ad request inserts ad entries
 * into that same list, and adlistcount records how many were inserted so the next page offset
 * skips them. Likes and comments are sent by small JsonAsynTask subclasses whose listeners update
 * the entry at the stored adapter position and rebind the adapter. The comment input popup finds
 * its target in the addcommentPosition, isAddContent and selectCommentTeacher fields, so these
 * must be set before tv_send_message is pressed.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * 同学圈
 */
public class StudentCircleActivity extends Activity implements OnClickListener {

    private RelativeLayout rr_title_back;
    private TextView tv_title_name;
    protected static final String TAG = "StudentCircleActivity";
    private AbPullListView lv_grow;
    /**
     * Backing list for the feed, shared by reference with TheacherGrowAdapter. Posts and inserted
     * ad entries live in it together, so every index into it, including the positions stored on
     * praises and comments, counts ad rows too.
     */
    ArrayList<TeacherSelectGrowing> teacherSelectGrowingLists = new ArrayList<>();
    protected TheacherGrowAdapter theacherGrowAdapter;
    private String tenantId;
    private String studentnum;
    private String studentorg;
    private String userid;
    /**
     * Joined with each post's CREATE_USER to build the avatar URL when a row binds.
     */
    private String TENANT_ID;
    /**
     * Full-screen popup shown when the user taps one of their own comments; its tv_select_picture
     * entry confirms deletion of selectCommentTeacher and tv_cancle just closes it.
     */
    private View delete_mycontent;
    private PopupWindow deleteContentWindows;
    private TextView tv_cancle;
    private TextView tv_select_picture;
    /**
     * Bottom input bar hosted in chatPopuwindow. It serves both top-level comments and replies;
     * the difference is carried by isAddContent.
     */
    private View chat_bottom;
    private TextView bt_change;
    private RelativeLayout rr_layout_icon;
    private LinearLayout addFaceToolView;
    private EditText et_chat;
    private TextView tv_send_message;
    private PopupWindow chatPopuwindow;
    /**
     * Current account id. It is compared with each post's CREATE_USER to show the delete button,
     * and it builds every SOAP header, so it must be read in onCreate before any row binds.
     */
    private String mAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered in the application's shared activity list before super.onCreate and removed
        // again in onDestroy.
        ProjectApplication.activitys.add(StudentCircleActivity.this);
        super.onCreate(savedInstanceState);
        // Preferences are read before initView starts the first load: mAccounts is needed as soon
        // as rows bind, and schoolidlist is needed when the ad request follows the first response.
        TENANT_ID = PrefsUtils.readPrefs(StudentCircleActivity.this, "TENANT_ID");
        mAccounts = PrefsUtils.readPrefs(StudentCircleActivity.this, "mAccounts");
        schoolidlist = PrefsUtils.readPrefs(getApplicationContext(), "SCHOOLID");
        this.setContentView(R.layout.activity_student_circle);
        // initData is empty. initView must run before initLisener because the listeners are
        // attached to views and popups that initView creates.
        initData();
        initView();
        initLisener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProjectApplication.activitys.remove(StudentCircleActivity.this);
    }

    /**
     * Routes the title back button and the popup buttons to onClick, and attaches the pull and
     * item-click listeners to the feed list; it relies on every view set up in initView.
     */
    private void initLisener() {
        tv_cancle.setOnClickListener(StudentCircleActivity.this);
        rr_title_back.setOnClickListener(StudentCircleActivity.this);
        bt_change.setOnClickListener(StudentCircleActivity.this);
        tv_send_message.setOnClickListener(StudentCircleActivity.this);
        tv_select_picture.setOnClickListener(StudentCircleActivity.this);
        lv_grow.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for the first ten posts each time and, unlike load-more, does not
                // check the network first.
                getTeacherGrow(0, 10, userid, true, false);

            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.checkNet(StudentCircleActivity.this)) {
                    // The server offset is the row count minus the ad rows inserted so far. For
                    // example, 10 posts plus 1 ad give 11 rows, and with adlistcount at 1 the next
                    // page starts at 10.
                    getTeacherGrow(theacherGrowAdapter.getCount() - adlistcount, 10, userid, false, false);
                } else {
                    Toast.makeText(StudentCircleActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        lv_grow.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions count the list's header row first, so the adapter index is
                // position minus one.
                TeacherSelectGrowing studentonGrowing = (TeacherSelectGrowing) theacherGrowAdapter.getItem(position - 1);
                String adstr = studentonGrowing.getIsAd();
                // isAd "1" marks an entry built from the getAd array: the click is reported with
                // getClickAdnum, then a non-empty LINK_SRC opens in WebViewActivity.
                if ("1".equals(adstr)) {
                    String ad_num = studentonGrowing.getADP_NUM();
                    String ad_cuid = studentonGrowing.getCUID();
                    getClickAdnum(ad_num, ad_cuid);
                    String adurl = studentonGrowing.getLINK_SRC();
                    if (adurl != null && !"".equals(adurl)) {
                        Intent intent = new Intent(StudentCircleActivity.this, WebViewActivity.class);
                        intent.putExtra("url", adurl);
                        intent.putExtra("activity", "StudentCircleActivity");
                        startActivity(intent);
                    }
                } else if ("2".equals(adstr)) {
                    String adurl = studentonGrowing.getLINK_SRC();
                    if (adurl != null && !"".equals(adurl)) {
                        Intent intent = new Intent(StudentCircleActivity.this, WebViewActivity.class);
                        intent.putExtra("url", adurl);
                        intent.putExtra("activity", "StudentCircleActivity");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 显示键盘
     */
    private void popupInputMethodWindow() {
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only when the
        // keyboard is currently hidden.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initView() {
        //找控件
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        TextView tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setVisibility(View.GONE);
        rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
        //设置标题
        tv_title_name.setText("同学圈");

        // Both popup layouts are inflated once and reused for the life of the activity; their
        // inner views are looked up from these inflated roots, not from the activity layout.
        delete_mycontent = LayoutInflater.from(this).inflate(R.layout.delete_mycontent, null);
        chat_bottom = LayoutInflater.from(this).inflate(R.layout.chat_bottom, null);

        // The chat popup wraps its height so it sits at the bottom of the screen, while the delete
        // popup fills the screen so its translucent background dims the whole page.
        chatPopuwindow = new PopupWindow(chat_bottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        deleteContentWindows = new PopupWindow(delete_mycontent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        tv_cancle = (TextView) delete_mycontent.findViewById(R.id.tv_cancle);
        tv_select_picture = (TextView) delete_mycontent.findViewById(R.id.tv_select_picture);

        bt_change = (TextView) chat_bottom.findViewById(R.id.bt_change);
        rr_layout_icon = (RelativeLayout) chat_bottom.findViewById(R.id.rr_layout_icon);
        addFaceToolView = (LinearLayout) chat_bottom.findViewById(R.id.faceView);
        et_chat = (EditText) chat_bottom.findViewById(R.id.et_chat);
        tv_send_message = (TextView) chat_bottom.findViewById(R.id.tv_send_message);

        lv_grow = (AbPullListView) findViewById(R.id.lv_grow);
        lv_grow.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        lv_grow.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // 设置可以上拉刷新
        lv_grow.setPullLoadEnable(true);
        lv_grow.setPullRefreshEnable(true);
        // The adapter starts with no list; getCount returns 0 until the first response calls
        // setTeacherGrowBeanList.
        theacherGrowAdapter = new TheacherGrowAdapter();
        lv_grow.setAdapter(theacherGrowAdapter);
        // userid is read from the same preference key as mAccounts, so both hold the current
        // account.
        tenantId = PrefsUtils.readPrefs(getApplicationContext(), "TENANT_ID");
        studentnum = PrefsUtils.readPrefs(getApplicationContext(), "SNUMBER");
        studentorg = PrefsUtils.readPrefs(getApplicationContext(), "CHILDORG");
        userid = PrefsUtils.readPrefs(StudentCircleActivity.this, "mAccounts");
        if (NetworkUtils.checkNet(getApplicationContext())) {
            // Only this first load passes isShow true to JsonAsynTaskXml; refresh and load-more
            // pass false.
            getTeacherGrow(0, 10, userid, true, true);
        } else {
            Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_SHORT).show();
        }
        // Reset while the first request is still in flight; the response callback resets it again
        // because the first load counts as a refresh.
        loadmorenum = 0;
    }

    /**
     * 同学圈
     *
     * @param start
     * @param end
     * @param userid
     * @param isRefresh 是刷新还是加载更多
     */
    private void getTeacherGrow(final int start, int end, String userid, final boolean isRefresh, boolean isShow) {
        // Requests one page from txyStudentInfo/selectGrowingForParentsService. start is the row
        // offset and end the page size, sent together as a "limit start,end" string; for example,
        // start 10 and end 10 give "limit 10,10".
        JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {
            @SuppressWarnings("unused")
            @Override
            public void onComplete(String result) {
                // Parsed posts are collected in temps and merged only after the whole response has
                // been parsed, so a JSON error partway through leaves the shown list unchanged.
                final ArrayList<TeacherSelectGrowing> temps = new ArrayList<TeacherSelectGrowing>();
                try {
                    // A null result skips parsing and leaves temps empty.
                    if (result != null) {
                        JSONObject rootObject = new JSONObject(result);
                        // getJSONArray throws when any of the five arrays is missing, which sends
                        // the whole page into the catch block below.
                        JSONArray selectGrowing = rootObject.getJSONArray("selectGrowingForParents");
                        JSONArray selectPic = rootObject.getJSONArray("selectPicForParents");
                        JSONArray selectPraise = rootObject.getJSONArray("selectPraise");
                        JSONArray selectComment = rootObject.getJSONArray("selectComment");
                        JSONArray selectVideo = rootObject.getJSONArray("selectVideo");

                        // Each post is joined to its pictures, videos, praises and comments by
                        // scanning the full side arrays for its CUID. The work therefore grows
                        // with the number of posts times the number of side items.
                        for (int i = 0; i < selectGrowing.length(); i++) {
                            JSONObject selectGrowingItem = (JSONObject) selectGrowing.get(i);

                            TeacherSelectGrowing teacherSelectGrowing = new TeacherSelectGrowing();
                            teacherSelectGrowing.setCONTENT(selectGrowingItem.getString("CONTENT"));
                            teacherSelectGrowing.setCREATE_TIME(selectGrowingItem.getString("CREATE_TIME"));
                            teacherSelectGrowing.setCREATE_USER(selectGrowingItem.getString("CREATE_USER"));
                            teacherSelectGrowing.setCREATE_USER_NAME(selectGrowingItem.getString("CREATE_USER_NAME"));
                            teacherSelectGrowing.setCUID(selectGrowingItem.getString("CUID"));
                            teacherSelectGrowing.setDES1(selectGrowingItem.getString("DES1"));
                            teacherSelectGrowing.setDES2(selectGrowingItem.getString("DES2"));
                            teacherSelectGrowing.setDES3(selectGrowingItem.getString("DES3"));
                            teacherSelectGrowing.setDES4(selectGrowingItem.getString("DES4"));
                            teacherSelectGrowing.setDES5(selectGrowingItem.getString("DES5"));
                            teacherSelectGrowing.setDES6(selectGrowingItem.getString("DES6"));

                            teacherSelectGrowing.setSelectPic(getPicTeacher(selectPic, teacherSelectGrowing.getCUID()));
                            teacherSelectGrowing.setSelectComment(getSelectCommentTeacher(selectComment, teacherSelectGrowing.getCUID()));
                            teacherSelectGrowing.setSelectPraise(getSelectPraiseTeacher(selectPraise, teacherSelectGrowing.getCUID()));
                            // Video records have the same shape as picture records and are parsed
                            // by the same getPicTeacher, matched on TABLE_ID.
                            teacherSelectGrowing.setSelectVio(getPicTeacher(selectVideo, teacherSelectGrowing.getCUID()));
                            temps.add(teacherSelectGrowing);
                        }
                    }

                    // A refresh replaces the list only when a response arrived. A refresh with no
                    // result keeps the posts already shown, and load-more appends.
                    if (isRefresh && result != null) {
                        teacherSelectGrowingLists.clear();
                        teacherSelectGrowingLists.addAll(temps);
                    } else {
                        teacherSelectGrowingLists.addAll(temps);
                    }

                    // Hands the same list object over again, which also triggers
                    // notifyDataSetChanged.
                    theacherGrowAdapter.setTeacherGrowBeanList(teacherSelectGrowingLists);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both spinners are stopped even after a parse failure, so the list never stays
                // stuck in its loading state.
                lv_grow.stopRefresh();
                lv_grow.stopLoadMore();
                // A refresh resets both ad counters and asks for the ad07 slot. Load-more asks for
                // ad08 only on the first page after a refresh; loadmorenum tracks this.
                if (isRefresh) {
                    loadmorenum = 0;
                    adlistcount = 0;
                    getAdServer("ad07");//获取首页广告
                } else {
                    if (loadmorenum == 0) {
                        getAdServer("ad08");//获取列表广告
                        loadmorenum++;
                    }
                }
            }
        }, StudentCircleActivity.this, isShow, false);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("tenantId", tenantId);
        hashMap.put("studentnum", studentnum);
        hashMap.put("studentorg", studentorg);
        /**
         * 如果isRefresh为true代表下拉刷新，否则则代表上拉加载更多
         */
        hashMap.put("limitStr", "limit " + start + "," + end);
        hashMap.put("userid", userid);
        // Service module and method names go in arg0 and arg1. No endpoint is set here, unlike the
        // ad, click and delete calls, which set Constants.endPoint1.
        jsonAsynTaskXml.setArg0("txyStudentInfo");
        jsonAsynTaskXml.setArg1("selectGrowingForParentsService");
        jsonAsynTaskXml.setParams(hashMap);
        jsonAsynTaskXml.execute();
    }

    /**
     * 获取图片列表
     */
    private ArrayList<SelectPicTeacher> getPicTeacher(JSONArray picArray, String growCuid) {
        // Returns the records whose TABLE_ID equals growCuid, in array order. It returns an empty
        // list when none match, and on a JSON error it returns whatever was collected before the
        // error.
        ArrayList<SelectPicTeacher> temp = new ArrayList<SelectPicTeacher>();
        try {
            for (int i = 0; i < picArray.length(); i++) {
                JSONObject rootObject = (JSONObject) picArray.get(i);
                String tableids = rootObject.getString("TABLE_ID");
                if (growCuid.equals(tableids)) {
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
     * 获取点赞列表
     */
    private ArrayList<SelectPraiseTeacher> getSelectPraiseTeacher(JSONArray picArray, String growCuid) {
        // Praises are matched to their post through GROWING_LOGS_CUID rather than TABLE_ID; the
        // return rules on no match and on error are the same as for pictures.
        ArrayList<SelectPraiseTeacher> temp = new ArrayList<SelectPraiseTeacher>();
        try {
            for (int i = 0; i < picArray.length(); i++) {
                JSONObject rootObject = (JSONObject) picArray.get(i);
                String tableids = rootObject.getString("GROWING_LOGS_CUID");
                if (growCuid.equals(tableids)) {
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
     * 获取评论列表
     */
    private ArrayList<SelectCommentTeacher> getSelectCommentTeacher(JSONArray picArray, String growCuid) {

        // Only comments whose DES2 is "1" are considered; these are then matched to the post by
        // GROWING_LOGS_CUID, and every other comment is skipped before its link field is read.
        ArrayList<SelectCommentTeacher> temp = new ArrayList<SelectCommentTeacher>();
        try {
            for (int i = 0; i < picArray.length(); i++) {
                JSONObject rootObject = (JSONObject) picArray.get(i);
                String DES2 = rootObject.getString("DES2");
                if ("1".equals(DES2)) {
                    String tableids = rootObject.getString("GROWING_LOGS_CUID");
                    if (growCuid.equals(tableids)) {
                        SelectCommentTeacher selectPicTeacher = new SelectCommentTeacher();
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
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return temp;
    }

    private void showChatPopWindow() {
        // ADJUST_RESIZE keeps the input bar above the soft keyboard instead of letting the
        // keyboard cover it.
        chatPopuwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set so that a touch outside the popup can dismiss it.
        chatPopuwindow.setBackgroundDrawable(new BitmapDrawable());
        chatPopuwindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        // Outside-touch and focus are changed after the popup is already showing, so the update()
        // call below is what applies them.
        chatPopuwindow.setOutsideTouchable(true);
        chatPopuwindow.setFocusable(true);
        //更新chatPopuwindow
        chatPopuwindow.update();
    }

    private void showDeletePopWindow() {
        // A partly transparent black fill that dims the page behind the full-screen popup.
        deleteContentWindows.setBackgroundDrawable(new ColorDrawable(0x55000000));
        deleteContentWindows.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        deleteContentWindows.setOutsideTouchable(true);
        deleteContentWindows.setFocusable(true);
        deleteContentWindows.update();
    }

    /**
     * 清除图片缓存
     *
     * @param uri
     */
    private void changePhoto(Uri uri) {
        // Removes the URI from both Fresco disk caches and from the memory cache, so the next
        // setImageURI fetches it again. Ad rows call this on every bind.
        ImagePipelineFactory mImagePipelineFactory = Fresco.getImagePipelineFactory();
        mImagePipelineFactory.getMainDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));  //清除本地硬盘缓存
        mImagePipelineFactory.getSmallImageDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));  //清除小图硬盘缓存
        Fresco.getImagePipeline().evictFromMemoryCache(uri); //清除内存缓存
    }

    /**
     * Feeds one post's image grid from a list of picture or video records; the list is held by
     * reference, not copied.
     */
    class MyGridAdapter extends BaseAdapter {

        private static final String TAG = "MyGridAdapter";
        private ArrayList<SelectPicTeacher> files;
        private LayoutInflater mLayoutInflater;

        public MyGridAdapter(ArrayList<SelectPicTeacher> files, Context context) {
            this.files = files;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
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
            MyGridViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new MyGridViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.gridview_item, parent, false);
                viewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.album_image);
                viewHolder.sCircleVideoIcon = (ImageView) convertView.findViewById(R.id.tcircle_video_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyGridViewHolder) convertView.getTag();
            }
            // A record counts as video only when both FILE_NAME and FILE_PATH contain ".mp4". Its
            // thumbnail is FILE_NAME up to ".mp4" plus ".jpg" under vediopicCirclePath, so
            // clip.mp4 becomes clip.jpg.
            String url = "";
            if (getItem(position).getFILE_NAME().contains(".mp4") && getItem(position).getFILE_PATH().contains(".mp4")) {
                url = Constants.vediopicCirclePath + getItem(position).getFILE_NAME().split(".mp4")[0] + ".jpg";
                viewHolder.sCircleVideoIcon.setVisibility(View.VISIBLE);
            } else {
                // For pictures, an empty DES2 selects FILE_PATH under imageGrowPath; otherwise
                // DES2 is used under the same prefix. Every branch sets the video icon's
                // visibility because grid cells are recycled.
                if ("".equals(getItem(position).getDES2())) {
                    url = Constants.imageGrowPath + getItem(position).getFILE_PATH();
                    viewHolder.sCircleVideoIcon.setVisibility(View.GONE);
                } else {
                    url = Constants.imageGrowPath + getItem(position).getDES2();
                    viewHolder.sCircleVideoIcon.setVisibility(View.GONE);
                }
            }
            Uri uri = Uri.parse(url);
            viewHolder.imageView.setImageURI(uri);
            return convertView;
        }
    }

    /**
     * Cached views of one grid cell, stored in the cell's tag.
     */
    static class MyGridViewHolder {
        SimpleDraweeView imageView;
        ImageView sCircleVideoIcon;
    }

    /**
     * Cached views of one feed row. The same row layout serves both posts and ads, and getView
     * switches the visibilities.
     */
    static class ViewHolder {
        public ImageView avator;
        public TextView name;
        public TextView content_right;
        public MyLinearlayout ll_addcontent;
        public TextView tv_time;
        public Button bt_comment;
        public Button bt_check;
        public TextView tv_repraise;
        public LinearLayout ll_repraise;
        NoScrollGridView gridView;
        TextView content;
        public TextView ad_view;//广告
        public RelativeLayout rl_ad;
        public TextView ad_title;
        public TextView ad_content;
        public SimpleDraweeView ad_image;
        public TextView tv_delete;
        public TextView tv_lin1;
        public RelativeLayout rr_name;
        public TextView tv_ad_lin2;
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        // Handles the title back button and the buttons inside the two popups; initLisener routes
        // all of them here.
        switch (v.getId()) {
            case R.id.rr_title_back:
                finish();
                break;
            case R.id.bt_change:
                // The face panel is made visible before the toggle below decides its final state,
                // and the keyboard is hidden first so the panel and the keyboard do not overlap.
                rr_layout_icon.setVisibility(View.VISIBLE);
                addFaceToolView.setVisibility(View.VISIBLE);
                //将软件盘隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rr_layout_icon.getWindowToken(), 0); //隐藏键盘
                // The face helper is built on the first press only and reused after that.
                if (mFaceHelper == null) {
                    mFaceHelper = new SelectFaceHelper(StudentCircleActivity.this, addFaceToolView);
                    mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
                }
                // isVisbilityFace starts false, so the first press shows the panel and the next
                // one hides it.
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                } else {
                    isVisbilityFace = true;
                    addFaceToolView.setVisibility(View.VISIBLE);
                    hideInputManager(StudentCircleActivity.this);
                }
                break;
            case R.id.tv_send_message:
                if (NetworkUtils.checkNet(StudentCircleActivity.this)) {
                    // Sends to the target chosen by the last comment or reply tap. et_chat is
                    // cleared only after addContent has read it, even when the text was empty.
                    String create_ofuser = PrefsUtils.readPrefs(StudentCircleActivity.this, "mAccounts");
                    String nikeName = PrefsUtils.readPrefs(StudentCircleActivity.this, "nikeName");
                    addContent(nikeName, create_ofuser, addcommentPosition);
                    et_chat.setText("");
                } else {
                    Toast.makeText(StudentCircleActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_select_picture:
                if (NetworkUtils.checkNet(StudentCircleActivity.this)) {
                    // Deletes the comment held in selectCommentTeacher, which was set when the
                    // user tapped their own comment.
                    deleteContent();
                    deleteContentWindows.dismiss();
                } else {
                    Toast.makeText(StudentCircleActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_cancle:
                deleteContentWindows.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Created lazily on the first face-button press.
     */
    private SelectFaceHelper mFaceHelper;
    /**
     * True while the face panel is shown.
     */
    private boolean isVisbilityFace;

    /**
     * Receives face-panel events and edits et_chat accordingly.
     */
    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {


        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                // The emoji span is appended at the end of the text, not inserted at the cursor.
                et_chat.append(spanEmojiStr);
            }


        }

        @Override
        public void onFaceDeleted() {
            // When the cursor is at the end and the text ends with "]", this deletes back to the
            // last "["; otherwise it deletes the one character before the cursor. For example,
            // "ab[xy]" with the cursor at 6 removes indices 2 to 6 and leaves "ab". Nothing
            // happens when the cursor is at 0.
            int selection = et_chat.getSelectionStart();
            String text = et_chat.getText().toString();
            // emoji规则：表情均为]结束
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

    /**
     * Hides the keyboard for the view focused in ct, which must be an Activity. Any exception,
     * such as having no focused view, is swallowed.
     */
    public void hideInputManager(Context ct) {

        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    ((Activity) ct).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

    }

    /**
     * Comma-separated school ids from preferences; only the first one is sent with ad requests.
     */
    private String schoolidlist;
    /**
     * Number of ad rows inserted since the last refresh, subtracted from the row count to get the
     * next page offset.
     */
    private int adlistcount;
    /**
     * Slot of the most recent getAdServer call. adLisener reads it when a reply arrives to pick
     * the insert rule, so it reflects the latest request, not the one that produced the reply.
     */
    private String adnum;
    private String school_id;
    /**
     * Stays 0 until the first load-more after a refresh has requested the ad08 slot.
     */
    private int loadmorenum;

    /**
     * Turns an ad reply into at most two ad rows: the first getAd item becomes an isAd "1" row and
     * the first getAdp item an isAd "2" row. Each is inserted into the feed list by the rule for
     * the current slot, and adlistcount counts every insert.
     */
    WebServiceListenerXml adLisener = new WebServiceListenerXml() {
        @Override
        public void onComplete(String result) {
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    // Only returnCode "000" is handled; any other reply leaves the list unchanged.
                    if ("000".equals(returnCode)) {
                        JSONArray adp = jsonObject.getJSONArray("getAdp");
                        JSONArray ad = jsonObject.getJSONArray("getAd");
                        if (ad.length() != 0) {
                            TeacherSelectGrowing messageEntry = new TeacherSelectGrowing();
                            messageEntry.setCheckAd(true);
                            messageEntry.setIsAd("1");
                            messageEntry.setCUID(ad.getJSONObject(0).getString("CUID"));
                            messageEntry.setADP_NUM(ad.getJSONObject(0).getString("ADP_NUM"));
                            messageEntry.setTITLE(ad.getJSONObject(0).getString("TITLE"));
                            messageEntry.setCLICK_NUM(ad.getJSONObject(0).getString("CLICK_NUM"));
                            messageEntry.setIMG_PATH(ad.getJSONObject(0).getString("IMG_PATH"));
                            messageEntry.setLINK_SRC(ad.getJSONObject(0).getString("LINK_SRC"));
                            messageEntry.setCLICK_NUM(ad.getJSONObject(0).getString("CLICK_NUM"));
                            // ad07 rows go to index 1, under the first post, only while the list
                            // holds 1 to 10 rows. With 10 posts, the getAd insert makes 11 rows,
                            // so the getAdp row that follows is skipped. With 9 posts both are
                            // inserted, and the getAdp row, inserted second at index 1, ends up
                            // above the getAd row.
                            if ("ad07".equals(adnum)) {
                                if (teacherSelectGrowingLists.size() > 0 && teacherSelectGrowingLists.size() < 11) {
                                    teacherSelectGrowingLists.add(1, messageEntry);
                                    adlistcount++;
                                }
                            } else if ("ad08".equals(adnum)) {
                                if (teacherSelectGrowingLists.size() > 12) {
                                    teacherSelectGrowingLists.add(12, messageEntry);
                                    adlistcount++;
                                }
                            }
                        }
                        if (adp.length() != 0) {
                            TeacherSelectGrowing messageEntry = new TeacherSelectGrowing();
                            messageEntry.setCheckAd(true);
                            messageEntry.setIsAd("2");
                            messageEntry.setADP_NUM(adp.getJSONObject(0).getString("ADP_NUM"));
                            messageEntry.setADP_WIDTH(adp.getJSONObject(0).getString("ADP_WIDTH"));
                            messageEntry.setADP_HEIGHT(adp.getJSONObject(0).getString("ADP_HEIGHT"));
                            messageEntry.setCLICK_NUM(adp.getJSONObject(0).getString("CLICK_NUM"));
                            // For the getAdp item, the default image and link fields fill IMG_PATH
                            // and LINK_SRC, so both kinds of row render and open through the same
                            // fields.
                            messageEntry.setIMG_PATH(adp.getJSONObject(0).getString("DEFAULT_IMG_PATH"));
                            messageEntry.setLINK_SRC(adp.getJSONObject(0).getString("DEFAULT_SRC"));
                            if ("ad07".equals(adnum)) {
                                if (teacherSelectGrowingLists.size() > 0 && teacherSelectGrowingLists.size() < 11) {
                                    teacherSelectGrowingLists.add(1, messageEntry);
                                    adlistcount++;
                                }
                            } else if ("ad08".equals(adnum)) {
                                if (teacherSelectGrowingLists.size() > 12) {
                                    teacherSelectGrowingLists.add(12, messageEntry);
                                    adlistcount++;
                                }
                            }
                        }
                        // Rebinds even when no row was inserted.
                        theacherGrowAdapter.setTeacherGrowBeanList(teacherSelectGrowingLists);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取广告
     *
     * @param ad 广告编号
     */
    private void getAdServer(String ad) {
        //在这里做广告的初始化
        adnum = ad;
        // Requests the ad for the given slot from TxyAd/getAdByAdpNumService at
        // Constants.endPoint1, with no progress display. adnum has just been set so that adLisener
        // can tell which slot the reply belongs to.
        JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(adLisener, StudentCircleActivity.this, false, false);
        jsonAsynTask.setEndPoint(Constants.endPoint1);
        jsonAsynTask.setArg0("TxyAd");
        jsonAsynTask.setArg1("getAdByAdpNumService");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("adp_num", ad);
        // Only the first id of a comma-separated SCHOOLID value is sent; for example, "3,7" sends
        // "3".
        if (schoolidlist.contains(",")) {
            school_id = schoolidlist.split(",")[0];
        } else {
            school_id = schoolidlist;
        }
        hashMap.put("schoolId", school_id);
        jsonAsynTask.setParams(hashMap);
        jsonAsynTask.execute();
    }

    /**
     * The reply to a click report is ignored.
     */
    WebServiceListenerXml addAdClickLisener = new WebServiceListenerXml() {

        @Override
        public void onComplete(String result) {
            //不去做任何处理
        }
    };

    /**
     * Reports one click on the ad identified by ad_num and ad_cuid to TxyAd/clickAdService. It
     * uses the application context, and nothing in the activity waits on it.
     */
    private void getClickAdnum(String ad_num, String ad_cuid) {
        JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(addAdClickLisener, getApplicationContext(), false, false);
        jsonAsynTask.setEndPoint(Constants.endPoint1);
        jsonAsynTask.setArg0("TxyAd");
        jsonAsynTask.setArg1("clickAdService");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("adp_num", ad_num);
        hashMap.put("cuid", ad_cuid);
        jsonAsynTask.setParams(hashMap);
        jsonAsynTask.execute();
    }

    /**
     * Renders feed rows from a list it shares with the activity. Entries whose isCheckAd is true
     * render as ads; all others render as posts with likes, comments, media and action buttons.
     */
    class TheacherGrowAdapter extends BaseAdapter {

        ArrayList<TeacherSelectGrowing> lists;

        public void setTeacherGrowBeanList(
                ArrayList<TeacherSelectGrowing> studentList) {
            // Keeps the caller's list itself, so later changes to teacherSelectGrowingLists show
            // up after notifyDataSetChanged.
            lists = studentList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder of the row currently being bound; it is reassigned on every getView call.
         */
        private ViewHolder holder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Row views are inflated with the application context.
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_teachergrow, null);
                holder = new ViewHolder();
                holder.avator = (ImageView) convertView.findViewById(R.id.avator);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_right_time);
                holder.tv_repraise = (TextView) convertView.findViewById(R.id.tv_repraise);

                holder.bt_comment = (Button) convertView.findViewById(R.id.bt_comment);
                holder.bt_check = (Button) convertView.findViewById(R.id.bt_check);
                holder.ll_addcontent = (MyLinearlayout) convertView.findViewById(R.id.ll_addcontent);
                holder.ll_repraise = (LinearLayout) convertView.findViewById(R.id.ll_repraise);

                holder.rl_ad = (RelativeLayout) convertView.findViewById(R.id.rl_ad);
                holder.ad_title = (TextView) convertView.findViewById(R.id.tv_teacherad_title);
                holder.ad_content = (TextView) convertView.findViewById(R.id.tv_teacherad_content);
                holder.ad_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_teacherad_image);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.tv_lin1 = (TextView) convertView.findViewById(R.id.tv_lin1);
                holder.rr_name = (RelativeLayout) convertView.findViewById(R.id.rr_name);
                holder.tv_ad_lin2 = (TextView) convertView.findViewById(R.id.tv_ad_lin2);

                holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches set every visibility because a recycled row may last have shown the
            // other kind of entry.
            boolean ad = lists.get(position).isCheckAd();
            if (ad) {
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
                String isad = lists.get(position).getIsAd();
                String imageurl = lists.get(position).getIMG_PATH();
                if ("1".equals(isad)) {//普通广告
                    holder.ad_title.setVisibility(View.VISIBLE);
                    holder.ad_content.setVisibility(View.VISIBLE);
                    holder.ad_title.setText(lists.get(position).getTITLE());
                    holder.ad_content.setText(lists.get(position).getADCONTENT());
                    if (imageurl.contains("http://") || imageurl.contains("https://")) {
                        Uri uri = Uri.parse(imageurl);
                        changePhoto(uri);
                        holder.ad_image.setImageURI(uri);
                    } else {
                        Uri uri = Uri.parse(Constants.imageGrowPath + imageurl);
                        changePhoto(uri);
                        holder.ad_image.setImageURI(uri);
                    }
                } else {//广告图片
                    // Image-only ad: the title and text are hidden and only the picture shows.
                    holder.ad_title.setVisibility(View.GONE);
                    holder.ad_content.setVisibility(View.GONE);
                    if (imageurl.contains("http://") || imageurl.contains("https://")) {
                        Uri uri = Uri.parse(imageurl);
                        changePhoto(uri);
                        holder.ad_image.setImageURI(uri);
                    } else {
                        Uri uri = Uri.parse(Constants.imageGrowPath + imageurl);
                        changePhoto(uri);
                        holder.ad_image.setImageURI(uri);
                    }
                }
            } else {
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
                //动态监听
                final String content = lists.get(position).getCONTENT();
                // The content scrolls inside the row and is limited to ten lines; tapping it opens
                // TextActivity with the full text.
                holder.content.setMovementMethod(ScrollingMovementMethod.getInstance());
                holder.content.setMaxLines(10);
                holder.content.setVerticalScrollBarEnabled(true);
                holder.content.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StudentCircleActivity.this, TextActivity.class);
                        intent.putExtra("text", content);
                        startActivity(intent);
                    }
                });
                // Only the author of a post sees its delete button, and tapping it asks for
                // confirmation through alertDialog before anything is sent.
                if (!mAccounts.equals(lists.get(position).getCREATE_USER())) {
                    holder.tv_delete.setVisibility(View.GONE);
                } else {
                    holder.tv_delete.setVisibility(View.VISIBLE);
                    holder.tv_delete.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String cuid = lists.get(position).getCUID();
                            alertDialog(cuid, position, lists);
                        }
                    });
                }
                // 滚动时需要的代码  
                holder.content.setMovementMethod(new ScrollingMovementMethod());
                // While the text is taller than its view, move events stop the parent list from
                // taking the gesture, so the text scrolls instead. For example, 12 lines of 40 px
                // give 480 px against a 400 px view. Returning false lets the TextView still
                // handle the touch.
                OnTouchListener listener = new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {

                        int lineCount = ((TextView) v).getLineCount();
                        // line count of layout; 0 if layout is null; may be an  
                        // estimate if getLineBounds(int, android.graphics.Rect)  
                        // is called before layout is done.  
                        int lineHeight = ((TextView) v).getLineHeight();

                        boolean isLarger = lineCount * lineHeight > v.getHeight();// 实际高度比控件最大高度大  

                        if (event.getAction() == MotionEvent.ACTION_MOVE && isLarger) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        return false;
                    }
                };
                holder.content.setOnTouchListener(listener);
                // The praise list was built for this post only, so the CUID check in
                // getPraiseUserName keeps every entry; an empty result hides the praise line.
                final ArrayList<SelectPraiseTeacher> selectPraise = lists.get(position).getSelectPraise();
                String praiseUserName = getPraiseUserName(selectPraise, lists.get(position).getCUID());
                if ("".equals(praiseUserName)) {
                    holder.ll_repraise.setVisibility(View.GONE);
                } else {
                    holder.ll_repraise.setVisibility(View.VISIBLE);
                    holder.tv_repraise.setText(praiseUserName);
                }

                String create_ofuser = PrefsUtils.readPrefs(StudentCircleActivity.this, "mAccounts");
                final String create_USER = lists.get(position).getCREATE_USER();
                // isHavePraise finds the current user's own praise. The check flag on the entry
                // records the result, so a button press knows whether to add a like or remove it.
                final SelectPraiseTeacher havePraise = isHavePraise(selectPraise, create_ofuser);
                if (havePraise != null) {
                    holder.bt_check.setBackgroundResource(R.drawable.repraise);
                    lists.get(position).setCheck(true);
                } else {
                    holder.bt_check.setBackgroundResource(R.drawable.praise);
                    lists.get(position).setCheck(false);
                }
                holder.bt_check.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.checkNet(StudentCircleActivity.this)) {
                            // Unliking attaches the row position to the found praise so
                            // deletePraiseLisener can find the entry again. havePraise is the very
                            // object held in this post's praise list, so the later remove finds
                            // it.
                            if (!lists.get(position).isCheck()) {
                                addPraise(selectPraise, lists.get(position).getCUID(), position, create_USER);
                            } else {
                                havePraise.setPosition(position + "");
                                deletePraise(havePraise);
                            }
                        } else {
                            Toast.makeText(StudentCircleActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The avatar URL is headicon plus TENANT_ID, a slash, the creator id and ".jpg".
                Uri uri = Uri.parse(Constants.headicon + TENANT_ID + "/" + lists.get(position).getCREATE_USER() + ".jpg");
                holder.avator.setImageURI(uri);
                final ArrayList<SelectCommentTeacher> selectComment = lists.get(position).getSelectComment();
                // postion is the index of the tapped comment inside selectComment. Tapping one's
                // own comment opens the delete popup; tapping anyone else's opens the reply bar
                // with isAddContent false, so addContent sends a reply to that comment.
                holder.ll_addcontent.setMyOnItemClickLisener(new MyOnItemClickLisener() {

                    @Override
                    public void click(int postion, View v) {
                        if (NetworkUtils.checkNet(StudentCircleActivity.this)) {
                            isAddContent = false;
                            addcommentPosition = position;
                            addSelectComment = selectComment;
                            selectCommentTeacher = selectComment.get(postion);
                            selectCommentTeacher.setPosition(position + "");

                            String create_userId = PrefsUtils.readPrefs(StudentCircleActivity.this, "mAccounts");
                            if (create_userId.equals(selectComment.get(postion).getCREATE_USER_ID())) {
                                showDeletePopWindow();
                            } else {
                                showChatPopWindow();
                                et_chat.setHint("回复 " + selectCommentTeacher.getCREATE_USER_NAME());
                                popupInputMethodWindow();
                            }
                        } else {
                            Toast.makeText(StudentCircleActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Existing comment views are removed first because a recycled row still holds the
                // previous post's comments.
                if (selectComment.size() == 0) {
                    holder.ll_addcontent.removeAllViews();
                } else {
                    //先清除，再添加
                    holder.ll_addcontent.removeAllViews();
                    for (int i = 0; i < selectComment.size(); i++) {
                        final TextView textView = new TextView(getApplicationContext());
                        textView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        String des1 = selectComment.get(i).getDES1();
                        // The comment text is converted to a spannable by ParseEmojiMsgUtil before
                        // it is laid out.
                        SpannableString info = ParseEmojiMsgUtil.getExpressionString(StudentCircleActivity.this, selectComment.get(i).getREVIEW_DETAIL());
                        // A non-empty PARENT_CUID marks a reply; DES1 supplies the name shown
                        // after the reply marker.
                        if (!"".equals(selectComment.get(i).getPARENT_CUID())) {
                            final String parentContetntUserName = des1;
                            if (selectComment != null && parentContetntUserName != null) {
                                SpannableStringBuilder style = new SpannableStringBuilder(
                                        selectComment.get(i).getCREATE_USER_NAME() + " 回复 "
                                                + parentContetntUserName + " ");
                                //设置部分文字颜色  
                                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#576b95"));
                                // Spans: the author name is blue, then the replied-to name is blue
                                // starting 4 characters later, past a space, the two-character
                                // reply marker and another space; from the end of that name to the
                                // end of the text is black. For example, author "ab" and DES1
                                // "xyz" give blue at 0–2 and 6–9, and black from 9.
                                style.setSpan(foregroundColorSpan1, 0, selectComment.get(i).getCREATE_USER_NAME().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                                // 设置部分文字颜色  
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#576b95"));
                                style.setSpan(foregroundColorSpan, selectComment.get(i).getCREATE_USER_NAME().length() + 4,
                                        selectComment.get(i).getCREATE_USER_NAME().length() + 4 + parentContetntUserName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                style.append(info);
                                // 设置部分文字颜色  
                                ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(Color.BLACK);
                                style.setSpan(foregroundColorSpan4, selectComment.get(i).getCREATE_USER_NAME().length() + 4 + parentContetntUserName.length(), style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                textView.setText(style);
                            }
                        } else {
                            if (selectComment != null) {
                                SpannableStringBuilder style = new SpannableStringBuilder(
                                        selectComment.get(i).getCREATE_USER_NAME() + " ");
                                //设置部分文字颜色  
                                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#576b95"));
                                // Top-level comment: only the author name is blue, and everything
                                // after it is black.
                                style.setSpan(foregroundColorSpan1, 0, selectComment.get(i).getCREATE_USER_NAME().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                style.append(info);
                                // 设置部分文字颜色  
                                ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(Color.BLACK);
                                style.setSpan(foregroundColorSpan4, selectComment.get(i).getCREATE_USER_NAME().length(), style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                textView.setText(style);
                            }
                        }

                        holder.ll_addcontent.addView(textView);
                    }
                }

                final ArrayList<SelectPicTeacher> filePaths = lists.get(position).getSelectPic();
                final ArrayList<SelectPicTeacher> videoPaths = lists.get(position).getSelectVio();
                // Pictures take precedence: when a post has both pictures and videos, only its
                // pictures fill the grid and clicks open the picture viewer.
                if ((filePaths != null && filePaths.size() != 0) || (videoPaths != null && videoPaths.size() != 0)) {
                    MyGridAdapter myGridAdapter;
                    if (filePaths.size() > 0) {
                        myGridAdapter = new MyGridAdapter(filePaths, getApplicationContext());
                    } else {
                        myGridAdapter = new MyGridAdapter(videoPaths, getApplicationContext());
                    }
                    holder.gridView.setVisibility(View.VISIBLE);
                    holder.gridView.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position here is the tapped grid cell, which shadows the row
                            // position; it is passed to imageBrower as the starting index.
                            if (filePaths.size() > 0) {
                                imageBrower(position, filePaths, "pic");
                            } else {
                                imageBrower(position, videoPaths, "video");
                            }
                        }
                    });
                    holder.gridView.setAdapter(myGridAdapter);
                } else {
                    holder.gridView.setVisibility(View.GONE);
                }

                holder.name.setText(lists.get(position).getCREATE_USER_NAME());
                // The post text goes through the same emoji conversion as the comments.
                SpannableString info = ParseEmojiMsgUtil.getExpressionString(StudentCircleActivity.this, lists.get(position).getCONTENT());
                holder.content.setText(info);
                holder.tv_time.setText(lists.get(position).getCREATE_TIME());
                //点击添加评论
                holder.bt_comment.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //弹出输入法
                        addcommentPosition = position;
                        // The comment button targets the whole post: isAddContent true makes
                        // addContent send a top-level comment for this row.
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
     * Comment last tapped in any comment list, with its row position set. It is the target of
     * replies and of deleteContent.
     */
    protected SelectCommentTeacher selectCommentTeacher;
    protected int commentPosition;
    /**
     * Comment list of the row last chosen for commenting.
     */
    protected ArrayList<SelectCommentTeacher> addSelectComment;
    /**
     * Adapter position of the row the next comment is sent for; addContent reads the post's CUID
     * and author from it.
     */
    protected int addcommentPosition;
    /**
     * True for a top-level comment on the post, false for a reply to selectCommentTeacher.
     */
    protected boolean isAddContent;

    /**
     * Deletes a post through txyTeacherInfo/deleteGrowLogService at Constants.endPoint1. When
     * returnCode is "000" and the first deleteGrowLog COLNUM is "1", every entry equal to the one
     * at position is removed from arrayList. A missing reply, any other code, or a parse or index
     * error shows a failure toast and leaves the list unchanged.
     */
    protected void deleteMyInfo(String cuid, final int position, final ArrayList<TeacherSelectGrowing> arrayList) {
        JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

            @Override
            public void onComplete(String result) {
                if (result != null) {
                    try {
                        // The entry is fetched by position before parsing, so an out-of-range
                        // position also ends in the failure toast.
                        TeacherSelectGrowing teacherSelectGrowing = arrayList.get(position);
                        JSONObject rootJson = new JSONObject(result);
                        String returnCode = rootJson.getString("returnCode");
                        JSONArray deleteGrowLog = rootJson.getJSONArray("deleteGrowLog");
                        String colnum = deleteGrowLog.getJSONObject(0).getString("COLNUM");
                        if ("000".equals(returnCode) && "1".equals(colnum)) {
                            Iterator<TeacherSelectGrowing> iterator = arrayList.iterator();
                            while (iterator.hasNext()) {
                                TeacherSelectGrowing teacherSelectGrowing2 = iterator.next();
                                if (teacherSelectGrowing.equals(teacherSelectGrowing2)) {
                                    iterator.remove();
                                }
                            }
                            theacherGrowAdapter.notifyDataSetChanged();
                        } else {
                            ToastAlone.showToast(StudentCircleActivity.this, "删除失败", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastAlone.showToast(StudentCircleActivity.this, "删除失败", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastAlone.showToast(StudentCircleActivity.this, "删除失败", Toast.LENGTH_SHORT);
                }
            }
        }, StudentCircleActivity.this, false, false);
        jsonAsynTaskXml.setEndPoint(Constants.endPoint1);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("cuid", cuid);
        jsonAsynTaskXml.setArg0("txyTeacherInfo");
        jsonAsynTaskXml.setArg1("deleteGrowLogService");
        jsonAsynTaskXml.setParams(hashMap);
        jsonAsynTaskXml.execute();
    }

    /**
     * Shows a bottom dialog reusing the dialog_add_icon layout, with the picture entry hidden and
     * tv_photo relabelled as delete. The dialog closes after either choice, and a delete without
     * network only shows a toast.
     */
    private void alertDialog(final String cuid, final int position, final ArrayList<TeacherSelectGrowing> arrayList) {
        final AlertDialog dlg = new AlertDialog.Builder(StudentCircleActivity.this).create();
        // show() runs first so that the layout set on the window afterwards replaces the dialog's
        // own content.
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = View.inflate(StudentCircleActivity.this, R.layout.dialog_add_icon, null);
        window.setContentView(view);
        TextView tv_select_picture = (TextView) view.findViewById(R.id.tv_select_picture);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        tv_select_picture.setVisibility(View.GONE);
        tv_photo.setText("删除");
        tv_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.checkNet(StudentCircleActivity.this)) {
                    deleteMyInfo(cuid, position, arrayList);
                } else {
                    Toast.makeText(StudentCircleActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
                }
                dlg.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Starts AddPraiseAsynTask with, in order, the post CUID, the row position as text and the
     * post author; somePraiseLisener receives the result.
     */
    private void addPraise(ArrayList<SelectPraiseTeacher> selectPraise, String cuid, int position, String create_USER) {
        AddPraiseAsynTask addPraiseAsynTask = new AddPraiseAsynTask(somePraiseLisener);
        addPraiseAsynTask.execute(cuid, position + "", create_USER);
    }

    /**
     * Starts DeletePraiseAsynTask with the user's own praise, which carries the row position;
     * deletePraiseLisener receives the result.
     */
    private void deletePraise(SelectPraiseTeacher selectPraise) {
        DeletePraiseAsynTask deletePraiseAsynTask = new DeletePraiseAsynTask(deletePraiseLisener);
        deletePraiseAsynTask.execute(selectPraise);
    }

    /**
     * Returns the first praise whose CREATE_USER_ID equals the given account, or null when none
     * matches or the list is empty.
     */
    private SelectPraiseTeacher isHavePraise(ArrayList<SelectPraiseTeacher> selectPraise, String create_ofuser) {
        SelectPraiseTeacher teacher = null;
        for (int i = 0; i < selectPraise.size(); i++) {
            String create_USER_ID = selectPraise.get(i).getCREATE_USER_ID();
            if (create_ofuser.equals(create_USER_ID)) {
                teacher = selectPraise.get(i);
                break;
            }
        }
        return teacher;
    }

    /**
     * 浏览大图页
     *
     * @param position
     * @param filePaths
     */
    private void imageBrower(int position, ArrayList<SelectPicTeacher> filePaths, String type) {
        // Builds the path list: paths containing ".mp4" get vedioCirclePath prefixed, and other
        // paths are passed as stored.
        ArrayList<String> temp = new ArrayList<String>();
        for (int i = 0; i < filePaths.size(); i++) {
            if (filePaths.get(i).getFILE_PATH().contains(".mp4")) {
                temp.add(Constants.vedioCirclePath + filePaths.get(i).getFILE_PATH());
            } else {
                temp.add(filePaths.get(i).getFILE_PATH());
            }
        }
        // Pictures open GrowPicturePreview at the tapped index, sent as a string. Any other type
        // plays the first entry in ChatVedioPlayActivity regardless of position, together with a
        // local path built from recordvedio_root_path and the first FILE_NAME.
        if ("pic".equals(type)) {
            Intent intent = new Intent(StudentCircleActivity.this, GrowPicturePreview.class);
            intent.putExtra("filePaths", temp);
            intent.putExtra("position", position + "");
            startActivity(intent);
        } else {
            Intent intent = new Intent(StudentCircleActivity.this, ChatVedioPlayActivity.class);
            intent.putExtra("info", temp.get(0));
            intent.putExtra("vedioPath", Constants.recordvedio_root_path + filePaths.get(0).getFILE_NAME());
            intent.putExtra("type", "Circle");
            startActivity(intent);
        }
    }

    /**
     * Deletes selectCommentTeacher; once the server confirms, deleteContentLisener removes that
     * same object from its row.
     */
    private void deleteContent() {
        DeleteContentAsynTask deleteContentAsynTask = new DeleteContentAsynTask(deleteContentLisener);
        deleteContentAsynTask.execute(selectCommentTeacher);
    }

    private void addContent(String createUserName, String createUserId, int addcommentPosition) {
        // An empty message is refused with a toast and the popup stays open. Otherwise the post's
        // CUID and author are read from the row at addcommentPosition.
        String msg = ParseEmojiMsgUtil.convertToMsg(et_chat.getText(), this);
        if ("".equals(msg)) {
            ToastAlone.showToast(StudentCircleActivity.this, "评论内容不能为空！", Toast.LENGTH_SHORT);
        } else {
            String parentCuid = ((TeacherSelectGrowing) theacherGrowAdapter.getItem(addcommentPosition)).getCUID();
            String create_USER = ((TeacherSelectGrowing) theacherGrowAdapter.getItem(addcommentPosition)).getCREATE_USER();
            //将文本转为特殊字符
            String unicode = EmojiParser.getInstance(StudentCircleActivity.this).parseEmoji(msg);
            AddContentAsynTask addContentAsynTask = new AddContentAsynTask(addContentLisener);
            // Argument order is post CUID, text, parent comment CUID, row position, recipient id
            // and recipient name. A top-level comment sends an empty parent and name and the post
            // author as recipient; a reply sends the tapped comment's CUID, author id and author
            // name.
            if (isAddContent) {
                addContentAsynTask.execute(parentCuid, unicode, "", addcommentPosition + "", create_USER, "");
            } else {
                addContentAsynTask.execute(parentCuid, unicode, selectCommentTeacher.getCUID(), addcommentPosition + "", selectCommentTeacher.getCREATE_USER_ID(), selectCommentTeacher.getCREATE_USER_NAME());
            }
            chatPopuwindow.dismiss();
        }
    }

    /**
     * Joins the names of the praises for growCuid with commas. At list index 3, the fourth name is
     * followed by the total count suffix and the loop stops. For example, five praises A to E give
     * "A,B,C,D" plus the suffix for 5, and two praises give "A,B" once the trailing comma is cut;
     * no match gives an empty string.
     */
    private String getPraiseUserName(ArrayList<SelectPraiseTeacher> selectPraiseTeacher, String growCuid) {
        String tempString = "";
        for (int i = 0; i < selectPraiseTeacher.size(); i++) {
            if (growCuid.equals(selectPraiseTeacher.get(i).getGROWING_LOGS_CUID())) {
                if (i == 3) {
                    tempString = tempString + selectPraiseTeacher.get(i).getCREATE_USER_NAME() + " 等" + selectPraiseTeacher.size() + "人点赞";
                    break;
                }
                tempString = tempString + selectPraiseTeacher.get(i).getCREATE_USER_NAME() + ",";
            }
        }
        // With fewer than four praises the trailing comma is cut; with four or more the text ends
        // in the count suffix and is kept as it is.
        if (!"".equals(tempString)) {
            if (selectPraiseTeacher.size() >= 4) {

            } else {
                tempString = tempString.substring(0, tempString.length() - 1);
            }
        }
        return tempString;
    }

    /**
     * On a confirmed like, adds the returned praise to the row at its stored position and marks
     * the row liked. A null result changes nothing but still rebinds, which restores the button
     * from the existing praise list.
     */
    WebServiceListener<SelectPraiseTeacher> somePraiseLisener = new WebServiceListener<SelectPraiseTeacher>() {

        @Override
        public void onComplete(SelectPraiseTeacher result) {
            if (result != null) {
                TeacherSelectGrowing teacherSelectGrowing = (TeacherSelectGrowing) theacherGrowAdapter.getItem(Integer.parseInt(result.getPosition()));
                teacherSelectGrowing.getSelectPraise().add(result);
                teacherSelectGrowing.setCheck(true);
            }
            theacherGrowAdapter.notifyDataSetChanged();
        }
    };

    /**
     * On a confirmed unlike, removes the returned praise object from its row and clears the liked
     * flag; a null result only rebinds.
     */
    WebServiceListener<SelectPraiseTeacher> deletePraiseLisener = new WebServiceListener<SelectPraiseTeacher>() {

        @Override
        public void onComplete(SelectPraiseTeacher result) {
            if (result != null) {
                TeacherSelectGrowing teacherSelectGrowing = (TeacherSelectGrowing) theacherGrowAdapter.getItem(Integer.parseInt(result.getPosition()));
                teacherSelectGrowing.getSelectPraise().remove(result);
                teacherSelectGrowing.setCheck(false);
            }
            theacherGrowAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Created on the main thread along with the activity, so credit messages posted from the
     * background tasks show their toast on that thread; msg.obj carries the CREDIT text.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            DvAppUtil.showToast_gold(StudentCircleActivity.this, (String) msg.obj);
        }

        ;
    };

    /**
     * Builds the new praise locally with a fresh CUID from KeyUtil, the current time, and the
     * stored account and nickname, then sends it. The praise is returned only when the server
     * reports COLNUM "1"; any failure or exception returns null.
     */
    class AddPraiseAsynTask extends JsonAsynTask<String, Void, SelectPraiseTeacher> {

        public AddPraiseAsynTask(WebServiceListener<SelectPraiseTeacher> lisener) {
            super(lisener, StudentCircleActivity.this);
        }

        @Override
        protected SelectPraiseTeacher doInBackground(String... params) {
            SelectPraiseTeacher teacher = null;
            try {
                teacher = new SelectPraiseTeacher();
                String create_ofuser = PrefsUtils.readPrefs(StudentCircleActivity.this, "mAccounts");
                String praiseCuid = KeyUtil.getTableID() + "";
                teacher.setCREATE_TIME(DateUtil.date2Str(new Date(),
                        "yyyy-MM-dd HH:mm:ss"));
                teacher.setCREATE_USER_ID(create_ofuser);
                teacher.setCREATE_USER_NAME(PrefsUtils.readPrefs(StudentCircleActivity.this, "nikeName"));
                teacher.setCUID(praiseCuid);
                teacher.setGROWING_LOGS_CUID(params[0]);
                teacher.setPARENT_CUID("");
                teacher.setREVIEW_DETAIL("");
                teacher.setREVIEW_FLAG("");
                teacher.setPosition(params[1]);
                // The SOAP call packs its arguments into arg2 as semicolon-separated key=value
                // pairs: cuid, growid and createuser.
                SoapObject request = new SoapObject("http://agent.service.example/", "execute");
                request.addProperty("arg0", "txyTeacherInfo");
                request.addProperty("arg1", "insertPraiseService");
                request.addProperty("arg2", "cuid=" + praiseCuid + ";" + "growid=" + params[0] + ";" + "createuser=" + teacher.getCREATE_USER_ID());
                request.addProperty("arg3", "json");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER10);
                envelope.bodyOut = request;
                // Each request carries a SOAP header built from mAccounts.
                Element[] header = SoapHeader.getElement(mAccounts);
                envelope.headerOut = header;
                // endPoint2 is used unless LogUtils.DEBUG is set, in which case endPoint1 is used.
                HttpTransportSE ts = new HttpTransportSE(Constants.endPoint2);
                if (LogUtils.DEBUG) {
                    ts = new HttpTransportSE(Constants.endPoint1);
                }
                ts.call(null, envelope);
                String infos = envelope.getResponse().toString();
                JSONObject insertPraise = new JSONObject(infos);
                JSONArray jsonArray = insertPraise.getJSONArray("insertPraise");
                String COLNUM = ((JSONObject) jsonArray.get(0)).getString("COLNUM");
                // A getCredit entry whose CREDIT is neither empty nor "0" is shown as a toast
                // through handler. This check runs before COLNUM is examined.
                if (insertPraise.has("getCredit")) {
                    JSONArray getCredit = insertPraise.getJSONArray("getCredit");
                    String num_dou = ((JSONObject) getCredit.get(0)).getString("CREDIT");
                    if (!"".equals(num_dou) && !"0".equals(num_dou)) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = num_dou;
                        handler.sendMessage(msg);
                    }
                }
                // Any COLNUM other than "1" discards the locally built praise, so the listener
                // sees null.
                if (!"1".equals(COLNUM)) {
                    teacher = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                teacher = null;
            }
            return teacher;
        }
    }

    /**
     * Deletes a praise by its CUID. It returns the same object when the server reports COLNUM "1",
     * and null on any other count or on an I/O, XML or JSON error.
     */
    class DeletePraiseAsynTask extends JsonAsynTask<SelectPraiseTeacher, Void, SelectPraiseTeacher> {

        public DeletePraiseAsynTask(WebServiceListener<SelectPraiseTeacher> lisener) {
            super(lisener, StudentCircleActivity.this);
        }

        @Override
        protected SelectPraiseTeacher doInBackground(
                SelectPraiseTeacher... params) {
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
                if (LogUtils.DEBUG) {
                    ts = new HttpTransportSE(Constants.endPoint1);
                }
                ts.call(null, envelope);
                String infos = envelope.getResponse().toString();
                JSONObject insertPraise = new JSONObject(infos);
                JSONArray jsonArray = insertPraise.getJSONArray("deletePraise");
                String COLNUM = ((JSONObject) jsonArray.get(0)).getString("COLNUM");
                if ("1".equals(COLNUM)) {
                    return params[0];
                }
                return null;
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
     * Appends the returned comment to its row and clears the reply hint, whether or not the send
     * succeeded.
     */
    WebServiceListener<SelectCommentTeacher> addContentLisener = new WebServiceListener<SelectCommentTeacher>() {

        @Override
        public void onComplete(SelectCommentTeacher result) {
            if (result != null) {
                TeacherSelectGrowing teacherSelectGrowing = (TeacherSelectGrowing) theacherGrowAdapter.getItem(Integer.parseInt(result.getPosition()));
                teacherSelectGrowing.getSelectComment().add(result);
            }
            et_chat.setHint("");
            theacherGrowAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Removes the returned comment object from its row, then rebinds.
     */
    WebServiceListener<SelectCommentTeacher> deleteContentLisener = new WebServiceListener<SelectCommentTeacher>() {

        @Override
        public void onComplete(SelectCommentTeacher result) {
            if (result != null) {
                TeacherSelectGrowing teacherSelectGrowing = (TeacherSelectGrowing) theacherGrowAdapter.getItem(Integer.parseInt(result.getPosition()));
                teacherSelectGrowing.getSelectComment().remove(result);
            }
            theacherGrowAdapter.notifyDataSetChanged();
        }
    };

    /**
     * params: [0] post CUID, [1] converted text, [2] parent comment CUID, [3] row position, [4]
     * recipient id, [5] recipient name. The result is returned only when the server reports COLNUM
     * "1".
     */
    class AddContentAsynTask extends JsonAsynTask<String, Void, SelectCommentTeacher> {

        public AddContentAsynTask(WebServiceListener<SelectCommentTeacher> lisener) {
            super(lisener, StudentCircleActivity.this);
        }

        @Override
        protected SelectCommentTeacher doInBackground(String... params) {
            SelectCommentTeacher teacher = null;
            try {
                teacher = new SelectCommentTeacher();
                String create_ofuser = PrefsUtils.readPrefs(StudentCircleActivity.this, "mAccounts");
                String praiseCuid = KeyUtil.getTableID() + "";
                teacher.setCREATE_TIME(DateUtil.date2Str(new Date(),
                        "yyyy-MM-dd HH:mm:ss"));
                teacher.setCREATE_USER_ID(create_ofuser);
                teacher.setCREATE_USER_NAME(PrefsUtils.readPrefs(StudentCircleActivity.this, "nikeName"));
                teacher.setCUID(praiseCuid);
                teacher.setGROWING_LOGS_CUID(params[0]);
                teacher.setREVIEW_DETAIL(params[1]);
                teacher.setPARENT_CUID(params[2]);
                teacher.setREVIEW_FLAG("");
                teacher.setPosition(params[3]);
                // DES1 holds the replied-to name so the new comment line can show it right away;
                // it stays empty for a top-level comment.
                teacher.setDES1(params[5]);
                SoapObject request = new SoapObject("http://agent.service.example/", "execute");
                request.addProperty("arg0", "txyTeacherInfo");
                request.addProperty("arg1", "insertCommentService");
                // The recipient id from params[4] is sent only to the server, and params[5] stays
                // local.
                request.addProperty("arg2", "cuid=" + praiseCuid + ";" + "growid=" + params[0] + ";" + "detail=" + params[1] + ";" + "createuser=" + create_ofuser + ";" + "parentid=" + params[2] + ";" + "touser=" + params[4]);
                request.addProperty("arg3", "json");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER10);
                envelope.bodyOut = request;
                Element[] header = SoapHeader.getElement(mAccounts);
                envelope.headerOut = header;
                HttpTransportSE ts = new HttpTransportSE(Constants.endPoint2);
                if (LogUtils.DEBUG) {
                    ts = new HttpTransportSE(Constants.endPoint1);
                }
                ts.call(null, envelope);
                String infos = envelope.getResponse().toString();
                JSONObject insertPraise = new JSONObject(infos);
                JSONArray jsonArray = insertPraise.getJSONArray("insertComment");
                String COLNUM = ((JSONObject) jsonArray.get(0)).getString("COLNUM");
                if (insertPraise.has("getCredit")) {
                    JSONArray getCredit = insertPraise.getJSONArray("getCredit");
                    String num_dou = ((JSONObject) getCredit.get(0)).getString("CREDIT");
                    if (!"".equals(num_dou) && !"0".equals(num_dou)) {
                        android.os.Message msg = new android.os.Message();
                        msg.what = 0;
                        msg.obj = num_dou;
                        handler.sendMessage(msg);
                    }
                }
                if (!"1".equals(COLNUM)) {
                    teacher = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                teacher = null;
            }
            return teacher;
        }
    }

    /**
     * Deletes a comment by its CUID. It returns the same object when the server reports COLNUM
     * "1", and null otherwise or on an I/O, XML or JSON error.
     */
    class DeleteContentAsynTask extends JsonAsynTask<SelectCommentTeacher, Void, SelectCommentTeacher> {

        public DeleteContentAsynTask(WebServiceListener<SelectCommentTeacher> lisener) {
            super(lisener, StudentCircleActivity.this);
        }

        @Override
        protected SelectCommentTeacher doInBackground(
                SelectCommentTeacher... params) {
            try {
                SoapObject request = new SoapObject("http://agent.service.example/", "execute");
                request.addProperty("arg0", "txyTeacherInfo");
                request.addProperty("arg1", "deleteCommentService");
                request.addProperty("arg2", "cuid=" + params[0].getCUID());
                request.addProperty("arg3", "json");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
                envelope.bodyOut = request;
                Element[] header = SoapHeader.getElement(mAccounts);
                envelope.headerOut = header;
                HttpTransportSE ts = new HttpTransportSE(Constants.endPoint2);
                if (LogUtils.DEBUG) {
                    ts = new HttpTransportSE(Constants.endPoint1);
                }
                ts.call(null, envelope);
                String infos = envelope.getResponse().toString();
                JSONObject insertPraise = new JSONObject(infos);
                JSONArray jsonArray = insertPraise.getJSONArray("deleteComment");
                String COLNUM = ((JSONObject) jsonArray.get(0)).getString("COLNUM");
                if ("1".equals(COLNUM)) {
                    return params[0];
                }
                return null;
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
}
