/*
 * Runs the app's main screen, where a RadioGroup switches four panes (chat list, work list,
 * contacts list and a personal panel) by changing which one is visible. setRadioButton rebuilds
 * the chat rows from several local SQLite tables plus a to-do entry fetched from a web service,
 * then orders them with ShortMessage. Broadcast receivers registered in onCreate and unregistered
 * in onDestroy, together with a main-thread Handler keyed on integer codes, react to login
 * results, network changes, presence, group dissolution and close requests. Offline messages are
 * fetched from a web service, parsed from XMPP stanza XML, saved locally and then deleted on the
 * server by id.
 */
package com.example.tongxinyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.ChatAdapter;
import com.example.tongxinyuan.adapter.ExContactAdapter;
import com.example.tongxinyuan.adapter.WorkAdapter;
import com.example.tongxinyuan.adapter.WorkAdapter.Assistant;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.DialogFactory;
import com.example.tongxinyuan.entry.ChildEntry;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.service.ChatService;
import com.example.tongxinyuan.service.PacketWriterBroast;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.sqlite.DBOfflineManager;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.DeviceUtils;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.StringUtilsTxy;
import com.example.tongxinyuan.util.TopActivity;
import com.example.tongxinyuan.view.PinnedHeaderExpandableListView;
import com.example.tongxinyuan.xmpp.XmppConnection;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.myasmack.MyRoster;
import com.minovan.txy.activity.BabyCourseListActivity;
import com.minovan.txy.activity.FamilyNumberListActivity;
import com.minovan.txy.activity.OpenAlertActivity;
import com.minovan.txy.activity.RecipesActivity;
import com.minovan.txy.activity.VideoListActivity;
import com.minovan.txy.activity.WebViewActivity;
import com.minovan.txy.alipay.MoneyBagActivity;
import com.minovan.txy.alipay.OrderListActivity;
import com.minovan.txy.alipay.PayOrderActivity;
import com.minovan.txy.bean.ChatEy;
import com.minovan.txy.bean.ContactBean;
import com.minovan.txy.bean.ContactGroupBean;
import com.minovan.txy.flake.DvAppUtil;
import com.minovan.txy.utils.OfflineSaveMessage;
import com.minovan.txy.utils.ToastAlone;

import java.io.Reader;
import java.io.StringReader;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 通信员主界面主类
 * 
 */
public class MainActivity extends Activity {
	protected static final String TAG = "MainActivity";
	/**
	 * Repeat interval of the wake-up alarm set in getAlarmManger: 60 × 1000 = 60,000 ms, one
	 * minute.
	 */
	private static final int INTERVAL = 60 * 1000;
	// 控件
	private LinearLayout rr_me;
	private RadioGroup rg_tag;
	private ListView lv_chat;
	private ListView lv_work;
	private PinnedHeaderExpandableListView lv_contacts;
	private RelativeLayout rr_persion_info;
	private RelativeLayout rr_add_account, rr_main_set, rr_feedback;
	private RelativeLayout rr_money_mall;
	private TextView tv_name;
	private SimpleDraweeView set_userimage;
	private RelativeLayout rr_money_bag, rr_orderlist, rr_sign, rr_dou;
	private TextView tv_sign_in;
	private TextView v_set_line, tv_persion_credit;
	private ImageView iv_meicon;
	private TextView tv_no_data;

	/**
	 * Tab indices match the child order inside rg_tag, because they are passed to
	 * rg_tag.getChildAt(TAG_NUM), and they match the cases in setList.
	 */
	private static final int TAB_CHAT = 0;
	private static final int TAB_WORK = 1;
	private static final int TAB_CONTACTS = 2;
	private static final int TAB_ME = 3;

	// 二级工作台
	private WorkAdapter workAdapter;
	// 聊天列表
	private ChatAdapter chatAdapter;
	/**
	 * Holds the rows shown on the chat tab and is handed to ChatAdapter in initChat.
	 * setRadioButton clears and refills this same list object and never assigns a new one.
	 */
	private List<ChatEy> chatMessageList=new ArrayList<ChatEy> ();
	// 二级通讯录
	private ExContactAdapter contactsAdapter;
	// tab用的变量
	private int TAG_NUM;
	// 动画加载
	private ImageView iv_roacte;
	// 本地变量
	private String mAccounts;// 账号
	private String mPassword;// 密码
	private String nikeName;// 昵称
	private String PTitle;
	private String TENANT_ID;
	private String Id;
	/**
	 * Counts the automatic login retries in handler case 2. After five retries only a failure
	 * toast is shown.
	 */
	private int loginTimes = 0;// 掉线，用来重连的次数
	/**
	 * Cached to-do summary row. When it is null, the next setRadioButton asks the server for the
	 * to-do count. toNumberBroadcast sets it back to null so the next rebuild fetches the count
	 * again.
	 */
	private ChatEy chatEy = null;
	private String offlineMeseagelist;
	/**
	 * True until the first handler code 10000 arrives. That first reconnect only refreshes the
	 * contacts, and each later reconnect also fetches offline messages.
	 */
	private boolean loginoffline = true;
	private RelativeLayout rr_root;

	// 屏幕锁屏相关的广播接收器
	BroadcastReceiver screenBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only while a network is available. On unlock it posts code 8 one second later,
			// and that code restarts the ping manager when an account is stored.
			if (NetworkUtils.checkNet(MainActivity.this)) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					// 开屏
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					// 解锁
					handler.sendEmptyMessageDelayed(8, 1000);
				}
			}
		}
	};

	// 解散群广播接收器
	BroadcastReceiver dissolutionrecBroastCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only when MainActivity is the top activity. The "subject" extra must be a
			// JSON object with a roomName field, and a malformed value only prints a stack trace.
			// A duration of 0 equals Toast.LENGTH_SHORT.
			boolean topActivity = TopActivity.isTopActivity(context,
					"MainActivity");
			if (topActivity) {
				if (intent != null) {
					String subject;
					JSONObject jsonSubject;
					try {
						subject = intent.getStringExtra("subject");
						jsonSubject = new JSONObject(subject);
						String roomName = jsonSubject.getString("roomName");
						Toast.makeText(MainActivity.this,
								"对不起,管理员已经解散 " + roomName + " 该群", 0).show();
						// Code 100 makes setRadioButton rebuild the chat list from the database.
						handler.sendEmptyMessage(100);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	BroadcastReceiver closeBroastCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishing the activity leads to onDestroy, which unregisters this receiver together
			// with the others.
			MainActivity.this.finish();
		}
	};
	// 自动重连

	BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When the AUTOLOGIN extra is "SUCCESS", the spinner is hidden and offline messages
			// are fetched for the stored account. Any other value, including a missing extra,
			// starts ChatService again with a Messenger that wraps handler, so the service can
			// post its result codes back here.
			String autologin = intent.getStringExtra("AUTOLOGIN");
			if ("SUCCESS".equals(autologin)) {
				iv_roacte.clearAnimation();
				iv_roacte.setVisibility(View.GONE);
				getOfflineMassage(PrefsUtils.readPrefs(
						getApplicationContext(), "mAccounts"));
				LogUtils.i("TAG", "自动登陆成功");
			} else {
				ToastAlone.showToast(MainActivity.this, "自动登陆失败", Toast.LENGTH_SHORT);
				Intent intentChatService = new Intent(MainActivity.this,
						ChatService.class);
				intentChatService.putExtra("messager", new Messenger(handler));
				startService(intentChatService);
			}

		}
	};

	// 代办数量的广播
	BroadcastReceiver toNumberBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// notifyDataSetChanged only redraws the current rows. The to-do count is fetched again
			// at the next setRadioButton call, because chatEy is now null.
			chatEy = null;
			chatAdapter.notifyDataSetChanged();

		}
	};
	// 用户列表第一个人显示状态的广播
	BroadcastReceiver presenceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates the online status of the contact whose JID matches and redraws the list. The
			// broadcast is ignored until initContacts has created the adapter.
			if (contactsAdapter != null) {
				String userJid = intent.getStringExtra("userJid");
				String status = intent.getStringExtra("status");
				contactsAdapter.changeContactBeanStatus(userJid, status);
				contactsAdapter.notifyDataSetChanged();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes come from the ChatService Messenger, from the receivers and threads in this
			// class, and from DialogDelete. Every branch touches views, so messages must reach
			// this main-thread handler and never be handled on a worker thread.
			switch (msg.what) {
			// Login succeeded: hides the spinner, reloads the saved contacts and redraws them,
			// then rebuilds the chat list.
			case 1:// 登陆收好友列表
				iv_roacte.clearAnimation();
				iv_roacte.setVisibility(View.GONE);
				getContactsList();
				contactsAdapter.notifyDataSetChanged();
				setRadioButton(
						(RadioButton) rg_tag.getChildAt(TAG_NUM),
						0,"");

				break;
			case 2:
				// Each failed automatic login posts code 4 and increments loginTimes. With the
				// counter going 0→1…→5, the sixth failure reaches the else branch and shows the
				// toast.
				if (loginTimes < 5) {
					loginTimes += 1;
					LogUtils.i("TAG", "自动登陆：" + loginTimes);
					handler.sendEmptyMessage(4);
				} else {
					Toast.makeText(getApplicationContext(),
							"对不起,自动登陆失败,请稍后再试!", Toast.LENGTH_SHORT).show();
				}

				break;
			case 3:
				Toast.makeText(getApplicationContext(), "对不起,登陆失败,请稍后再试!",
						Toast.LENGTH_SHORT).show();
				iv_roacte.clearAnimation();
				iv_roacte.setVisibility(View.GONE);
				break;
			case 5:
				iv_roacte.clearAnimation();
				iv_roacte.setVisibility(View.GONE);
				getContactsList();
				contactsAdapter.notifyDataSetChanged();
				break;
			// Codes 6 and 7 both carry a MyRoster in msg.obj. Only code 6 redraws the list; code 7
			// comes from the school-switch thread in onCreate.
			case 6://添加用户列表好友回来把列表更新
				MyRoster roster1 = (MyRoster) msg.obj;
				contactsAdapter.setRoster(roster1);
				contactsAdapter.notifyDataSetChanged();
				break;
			case 7://添加用户列表
				MyRoster roster = (MyRoster) msg.obj;
				contactsAdapter.setRoster(roster);
				break;
			case 8:
				// The ping manager starts only when an account has been stored in preferences.
				String mAccounts = PrefsUtils.readPrefs(MainActivity.this, "mAccounts");
				if(!"".equals(mAccounts)){
					PacketWriterBroast.startPingManager(MainActivity.this);
				}
				break;
			case 100:
				setRadioButton((RadioButton) rg_tag.getChildAt(TAG_NUM),
						0,"");
				break;
			// The roster is read straight from the live XMPP connection, so this code assumes a
			// connection already exists.
			case 8000://自动登陆成功获取好友
					MyRoster rosterbean = XmppConnection.getConnection()
							.getMyRoster();
					contactsAdapter.setRoster(rosterbean);
					iv_roacte.clearAnimation();
					iv_roacte.setVisibility(View.GONE);
				break;
			// Posted by the reconnect thread in netReceiver. Because loginoffline starts as true,
			// the first reconnect skips the offline fetch and later reconnects perform it.
			case 10000:
				if (!loginoffline) {
					getOfflineMassage(PrefsUtils.readPrefs(
							getApplicationContext(), "mAccounts"));
				}
				contactsAdapter.notifyDataSetChanged();
				loginoffline = false;
				break;

			// Posted 100,000 ms after onCreate. It stops the spinner's rotation even when no login
			// result ever arrives.
			case 111111:
				iv_roacte.clearAnimation();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 普通单聊和单聊离线消息、系统消息的广播接收器
	 */
	BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Any message broadcast hides the "no data" text and rebuilds the chat list through
			// code 100.
			tv_no_data.setVisibility(View.GONE);
			handler.sendEmptyMessage(100);

		}
	};
	/**
	 * 查询代办数量结果
	 */
	WebServiceListenerXml lisenerNum = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			// 代办的数量
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray jsonArray = obj.getJSONArray("selectToDoNumber");
					JSONObject jsonobj = (JSONObject) jsonArray.get(0);
					String num = jsonobj.getString("TODONUMBER");
					if (!"0".equals(num)) {
						chatEy = new ChatEy();
						chatEy.setType("待办");
						chatEy.setInfo("您有新待办,请尽快处理");
						chatEy.setName("我的待办");
						chatMessageList.add(chatEy);
						chatEy.setDesc10(num);
					} else {
						chatEy = new ChatEy();
						chatEy.setDesc10(num);
					}
					chatAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The "no data" text is shown only while the chat tab is selected and the list is
			// empty.
			if ((TAG_NUM == 0)) {
				if (chatMessageList.size() == 0) {
					tv_no_data.setVisibility(View.VISIBLE);
				} else {
					tv_no_data.setVisibility(View.GONE);
				}
			} else {
				tv_no_data.setVisibility(View.GONE);
			}

		}
	};
	int indexNet = 0;
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// CONNECTIVITY_ACTION is a sticky broadcast, so this can run right after registration
			// with the current state. When a network is available the offline bar is hidden and
			// the XMPP connection is dropped and rebuilt. When none is available the bar is shown.
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					if (lv_chat != null) {
						rr_root.setVisibility(View.GONE);
						// Disconnecting and logging in do network I/O, which Android does not
						// allow on the main thread. The thread therefore does the work and then
						// posts code 10000 back to handler.
						new Thread() {
							@Override
							public void run() {
								XMPPConnection connect = XmppConnection
										.getConnection();
								if(connect != null){
								connect.disconnect();}
								ProjectApplication.connectAndLogin();
								handler.sendEmptyMessage(10000);
							}
						}.start();

					}
				} else {
						// 网络不可用
						if (lv_chat != null) {
							rr_root.setVisibility(View.VISIBLE);
							contactsAdapter.notifyDataSetChanged();
						}
				}
			}
		}
	};

	WebServiceListenerXml creditLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Shows getUserCredit[0].CREDIT. If the optional getUserSign array has COUNT
					// "1", the user has already signed in today, so the sign row is greyed and
					// made unclickable. A missing getUserCredit array throws and leaves the views
					// unchanged.
					JSONObject jsonObj = (JSONObject) jsonObject.getJSONArray(
							"getUserCredit").get(0);
					String creditnum = jsonObj.getString("CREDIT");
					//签到
					if (jsonObject.has("getUserSign")){
						JSONObject signObject = (JSONObject) jsonObject.getJSONArray("getUserSign").get(0);
						String COUNT = signObject.getString("COUNT");
						if ("1".equals(COUNT)){
							tv_sign_in.setTextColor(getResources().getColor(R.color.gray_text));
							tv_sign_in.setText("已签到");
							rr_sign.setClickable(false);
						}
					}

					tv_persion_credit.setText(creditnum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Counts getOfflineMassage calls for retry control. It is never reset, so the budget of five
	 * covers the whole life of the activity.
	 */
	int num_off = 0;
	WebServiceListenerXml OfflineMassageLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			try {
				if (result != null) {
					JSONObject jsonobject = new JSONObject(result);
					String Code = jsonobject.getString("returnCode");
					// "000" is the success code. Each of the six arrays below is read with
					// getJSONArray, which throws when the array is missing and sends control to
					// the retry in the catch block.
					if ("000".equals(Code)) {
						JSONArray listOfflineMsg = jsonobject.getJSONArray("listOfflineMsg");// 一对一聊天
						JSONArray listOfflineInfo = jsonobject.getJSONArray("listOfflineInfo");// 普通群聊
						JSONArray listOfflineAttMsg = jsonobject.getJSONArray("listOfflineAttMsg");// 通知公告
						JSONArray listOfflineSysMsg = jsonobject.getJSONArray("listOfflineSysMsg");// 系统消息
						JSONArray listOfflineMsgIds = jsonobject.getJSONArray("listOfflineMsgIds");// id
						JSONArray infoNum = jsonobject.getJSONArray("getInfoNum");
						if (listOfflineMsg.length() > 0) {//一对一消息
							for (int i = 0; i < listOfflineMsg.length(); i++) {
								JSONObject jsonobj = (JSONObject) listOfflineMsg.get(i);
								// 离线消息的时间
								String creattime = jsonobj.getString("CREATE_TIME");
								// 离线消息的内容
								String offlinemassge = jsonobj.getString("STANZA");
								// Each STANZA is an XMPP stanza in XML. The pull loop walks the
								// events until END_DOCUMENT and hands each <message> start tag to
								// Smack's parseMessage. If resetParser returns null, getEventType
								// throws and the catch block retries the whole fetch.
								XmlPullParser xmlParser = resetParser(new StringReader(offlinemassge));
								int eventType = xmlParser.getEventType();
								do {
									// 开始标签
									if (eventType == XmlPullParser.START_TAG) {
										// 消息标签
										if (xmlParser.getName().equals("message")) {
											org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) PacketParserUtils.parseMessage(xmlParser);
											DelayInformation inf = (DelayInformation) message.getExtension("x", "jabber:x:delay");
											String time = null;
											if (null != inf) {
												Date date = inf.getStamp();
												SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												time = formatter.format(date);
											} else {
												time = DateUtil.getCurrentTime();
											}
											String packetID = null;
											// 获取到消息的主体,也就是聊天信息
											String body = message.getBody();
											packetID = message.getPacketID();
											String group = message.getTo();
											String subject = "";
											// Only chat-type messages whose XML lacks the
											// zk:txy:room namespace are stored as one-to-one
											// messages. Their body must be JSON with a nikeName
											// field, and the server's CREATE_TIME is stored as the
											// time.
											if (message.getType() == org.jivesoftware.smack.packet.Message.Type.chat && !message.toXML().contains("xmlns=\"zk:txy:room\"")) {
												subject = message.getSubject();
												String from = message.getFrom();
												if (body == null) {
													// 没有内容的消息不保存
												} else {
													JSONObject jsonObj = new JSONObject(body);
													String flag = "temporaryChat";
													String nickName = jsonObj.getString("nikeName");
													OfflineSaveMessage.saveMessage(from, body, packetID, group, subject, creattime, nickName, getApplicationContext(), flag);
												}
											}
										}
									}
									eventType = xmlParser.next();
								} while (eventType != XmlPullParser.END_DOCUMENT);
							}
						}
						// Group-chat stanzas are stored with sender, body, packet id, recipient
						// and subject, without any time or nickname.
						if (listOfflineInfo.length() > 0) {//普通群聊
							for (int i = 0; i < listOfflineInfo.length(); i++) {
								JSONObject jsonobj = (JSONObject) listOfflineInfo.get(i);
								// 离线消息的内容
								String offlinemassge = jsonobj.getString("STANZA");
								XmlPullParser xmlParser = resetParser(new StringReader(offlinemassge));
								int eventType = xmlParser.getEventType();
								do {
									// 开始标签
									if (eventType == XmlPullParser.START_TAG) {
										// 消息标签
										if (xmlParser.getName().equals("message")) {
											org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) PacketParserUtils.parseMessage(xmlParser);
											DelayInformation inf = (DelayInformation) message.getExtension("x", "jabber:x:delay");
											String time = null;
											if (null != inf) {
												Date date = inf.getStamp();
												SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												time = formatter.format(date);
											} else {
												time = DateUtil.getCurrentTime();
											}
											String packetID = null;
											// 获取到消息的主体,也就是聊天信息
											String body = message.getBody();
											packetID = message.getPacketID();
											String group = message.getTo();
											String subject = message.getSubject();
											String from1 = message.getFrom();
											
											OfflineSaveMessage.saveNormalMesage(from1, body, packetID, group, subject, getApplicationContext());
										}
									}
									eventType = xmlParser.next();
								} while (eventType != XmlPullParser.END_DOCUMENT);

							}
						}

						if (listOfflineAttMsg.length() > 0) {//通知公告
							for (int i = 0; i < listOfflineAttMsg.length(); i++) {
								JSONObject jsonobj = (JSONObject) listOfflineAttMsg.get(i);
								// 离线消息的内容
								String offlinemassge = jsonobj.getString("STANZA");
								XmlPullParser xmlParser = resetParser(new StringReader(offlinemassge));
								int eventType = xmlParser.getEventType();
								do {
									// 开始标签
									if (eventType == XmlPullParser.START_TAG) {
										// 消息标签
										if (xmlParser.getName().equals("message")) {
											org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) PacketParserUtils.parseMessage(xmlParser);
											// The jabber:x:delay extension carries the stamp of
											// when the message was first sent, formatted as
											// yyyy-MM-dd HH:mm:ss. Without it the current time is
											// used.
											DelayInformation inf = (DelayInformation) message.getExtension("x", "jabber:x:delay");
											String time = null;
											if (null != inf) {
												Date date = inf.getStamp();
												SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												time = formatter.format(date);
											} else {
												time = DateUtil.getCurrentTime();
											}
											String packetID = null;
											String body = message.getBody();
											packetID = message.getPacketID();
											// Notices are stored as system info under the name
											// "智慧接送", the same key setRadioButton queries and the
											// chat click handler matches.
											OfflineSaveMessage.saveSystemInfo("智慧接送", body, time, packetID, "temporaryChat", getApplicationContext());
										}
									}
									eventType = xmlParser.next();
								} while (eventType != XmlPullParser.END_DOCUMENT);
							}
						}
						if (listOfflineSysMsg.length() > 0) {//系统信息
							for (int i = 0; i < listOfflineSysMsg.length(); i++) {
								JSONObject jsonobj = (JSONObject) listOfflineSysMsg.get(i);
								// 离线消息的内容
								String offlinemassge = jsonobj.getString("STANZA");
								XmlPullParser xmlParser = resetParser(new StringReader(offlinemassge));
								int eventType = xmlParser.getEventType();
								do {
									// 开始标签
									if (eventType == XmlPullParser.START_TAG) {
										// 消息标签
										if (xmlParser.getName().equals("message")) {
											org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) PacketParserUtils.parseMessage(xmlParser);
											DelayInformation inf = (DelayInformation) message.getExtension("x", "jabber:x:delay");
											String time = null;
											if (null != inf) {
												Date date = inf.getStamp();
												SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												time = formatter.format(date);
											} else {
												time = DateUtil.getCurrentTime();
											}
											String packetID = null;
											// 获取到消息的主体,也就是聊天信息
											String body = message.getBody();
											packetID = message.getPacketID();
											// System messages are stored under "系统通知", the second
											// name that setRadioButton queries and the click
											// handler routes to type 40000.
											OfflineSaveMessage.saveSystemInfo("系统通知", body, time, packetID, "temporaryChat", getApplicationContext());
										}
									}
									eventType = xmlParser.next();
								} while (eventType != XmlPullParser.END_DOCUMENT);
							}
						}
						if (infoNum.length() > 0) {
							// NUM1 to NUM5 are unread counts for the five information categories,
							// and only positive ones are recorded. For example, NUM2 "3" calls
							// setListChatNew("健康食谱", 3), while NUM1 "0" is skipped. A non-numeric
							// value makes parseInt throw, which triggers a retry.
							String NUM1 = ((JSONObject) jsonobject.getJSONArray("getInfoNum").get(0)).getString("NUM1");
							String NUM2 = ((JSONObject) jsonobject.getJSONArray("getInfoNum").get(0)).getString("NUM2");
							String NUM3 = ((JSONObject) jsonobject.getJSONArray("getInfoNum").get(0)).getString("NUM3");
							String NUM4 = ((JSONObject) jsonobject.getJSONArray("getInfoNum").get(0)).getString("NUM4");
							String NUM5 = ((JSONObject) jsonobject.getJSONArray("getInfoNum").get(0)).getString("NUM5");
							if (Integer.parseInt(NUM1) > 0) {
								ProjectApplication.setListChatNew("普通资讯", Integer.parseInt(NUM1));
							}
							if (Integer.parseInt(NUM2) > 0) {
								ProjectApplication.setListChatNew("健康食谱", Integer.parseInt(NUM2));
							}
							if (Integer.parseInt(NUM3) > 0) {
								ProjectApplication.setListChatNew("卫生保健", Integer.parseInt(NUM3));
							}
							if (Integer.parseInt(NUM4) > 0) {
								ProjectApplication.setListChatNew("校内通知", Integer.parseInt(NUM4));
							}
							if (Integer.parseInt(NUM5) > 0) {
								ProjectApplication.setListChatNew("班级通知", Integer.parseInt(NUM5));
							}
						}
						// When any stanza array had entries and the chat tab is showing, the list
						// is rebuilt with "offline". That rebuild also copies the offline table
						// into the chat table on a worker thread.
						if (listOfflineMsg.length() != 0 || listOfflineInfo.length() != 0 || listOfflineSysMsg.length() != 0
								|| listOfflineAttMsg.length() != 0) {

							if (TAG_NUM == TAB_CHAT) {
								if (chatAdapter != null) {
									setRadioButton(
											(RadioButton) rg_tag.getChildAt(TAG_NUM),
											0,"offline");
								}
							}
						}
						if(listOfflineMsgIds.length() > 0){
							// Only the first element of listOfflineMsgIds is read. Its MESSAGEID
							// string is passed unchanged as idStr to the delete service.
							String messageidcode = ((JSONObject) jsonobject.getJSONArray("listOfflineMsgIds").get(0)).getString("MESSAGEID");
							offlineMeseagelist = messageidcode;
							DeleteOfflineMessage(offlineMeseagelist);
						}
					}
				}
				
			} catch (Exception e) {
				// The retry passes the field mAccounts. getOfflineMassage raises num_off first, so
				// after the fifth call has failed, num_off is 5 and no further retry is made.
				if (num_off < 5) {
					getOfflineMassage(mAccounts);
				}
				e.printStackTrace();
			}
		}
	};
	WebServiceListenerXml DeleteOfflineMassageLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				try {
					JSONObject deleteOfflinejb = new JSONObject(result);
					String deleteOfflineCode = deleteOfflinejb.getString("returnCode");
					// A success toast appears only for returnCode "000" with an empty COLNUM.
					// Other outcomes are silent, and parse errors only print a stack trace.
					if ("000".equals(deleteOfflineCode)) {
						JSONObject jsonObjdel = (JSONObject) deleteOfflinejb.getJSONArray("delOfflineMsg").get(0);
						String creditnum = jsonObjdel.getString("COLNUM");
						if ("".equals(creditnum)) {
							ToastAlone.showToast(MainActivity.this, "离线数据删除成功！", Toast.LENGTH_SHORT);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加入临时集合记录这个activity【第一个activity】
		ProjectApplication.activitys.add(this);
		// These preferences must be read before initView and initContacts. Those methods use
		// TENANT_ID and mAccounts for the avatar URI and the contacts file name, and PTitle to
		// decide whether the family-account row is shown.
		TENANT_ID = PrefsUtils
				.readPrefs(MainActivity.this, "TENANT_ID");
		mAccounts = PrefsUtils
				.readPrefs(MainActivity.this, "mAccounts");
		mPassword = PrefsUtils.readPrefs(MainActivity.this,
				"password");
		// TYPE "2" marks the school-switch path. On that path ChatService is not started, offline
		// messages are fetched at once and the roster is loaded on a worker thread.
		String TYPE = getIntent().getStringExtra("TYPE");
		nikeName = PrefsUtils.readPrefs(MainActivity.this,
				"nikeName");
		PTitle = PrefsUtils.readPrefs(MainActivity.this, "PTITLE");
		ProjectApplication.tempAcivty.add(this);
		setContentView(R.layout.activity_main);
		initView();// 初始化界面
		initContacts();
		// initChat must run before setRadioButton below, because that method uses chatAdapter and
		// tv_no_data.
		initChat();
		initWork();// 工作台
		initLisener();// 事件监听
		if (Constants.isLogin) {
			iv_roacte.clearAnimation();
			iv_roacte.setVisibility(View.GONE);
			handler.sendEmptyMessage(5);

		}
		// Fallback that stops the spinner after 100 seconds if no login code arrives.
		handler.sendEmptyMessageDelayed(111111, 100000);
		TAG_NUM = TAB_CHAT;
		setRadioButton(
				(RadioButton) rg_tag.getChildAt(TAG_NUM),
				TAG_NUM,"");
		// 注册消息以及监听连接状态的广播接受者
		// 1.注册一个消息的广播，用来接受自己service发过来的数据 广播消息
		IntentFilter intentFilter=new IntentFilter(Constants.message);
		// Each of the eight receivers registered from here on is unregistered in onDestroy. A
		// receiver added here needs a matching unregisterReceiver there.
		registerReceiver(messageReceiver, intentFilter);
		// 2.网络更改的广播
		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, netFilter);
		// 3.用户列表第一个人显示状态的广播
		IntentFilter presenceintentFilter=new IntentFilter("android.intent.action.tongxinyuan.presence");
		registerReceiver(presenceReceiver,presenceintentFilter);
		// 4.代办数量读取
		IntentFilter toDoNumber = new IntentFilter(
				"android.intent.action.gettodonumber");
		registerReceiver(toNumberBroadcast, toDoNumber);
		// 5.自动登录
		IntentFilter autoLoginBroadCast=new IntentFilter("android.intent.action.login");
		registerReceiver(loginBroadcastReceiver, autoLoginBroadCast);
		// 6.关闭通信员
		IntentFilter closeBroastCast=new IntentFilter("android.intent.action.close");
		registerReceiver(closeBroastCastReceiver, closeBroastCast);
		// 7.一个群被群管理解散广播
		IntentFilter dissolutionrecBroastCast=new IntentFilter("android.intent.action.tongxinyuan.dissolutiongrouprec");
		registerReceiver(dissolutionrecBroastCastReceiver, dissolutionrecBroastCast);
		// 用户解锁屏幕的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenBroadcastReceiver, filter);		
		// ChatService is started only with a network, outside the school-switch path, and when not
		// already logged in. The spinner keeps rotating until a handler code hides or stops it.
		// The Messenger lets the service post codes such as 1, 2, 3 and 8000 back to handler.
		if(NetworkUtils.checkNet(getApplicationContext())){
		if(!"2".equals(TYPE)){
		if (Constants.isLogin) {
			MyRoster rosterbean = XmppConnection.getConnection()
					.getMyRoster();
			contactsAdapter.setRoster(rosterbean);
		}else{
			Animation operatingAnim = AnimationUtils.loadAnimation(this,
					R.anim.tip);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			iv_roacte.startAnimation(operatingAnim);
			// 启动服务
			// 获得关联用户，登录相应的聊天服务
			Intent intent = new Intent(MainActivity.this, ChatService.class);
			intent.putExtra("messager", new Messenger(handler));
			startService(intent);
		}
		}
		}
		// 8.切换学校
		if ("2".equals(TYPE)) {
			getOfflineMassage(mAccounts);
			new Thread(){
				@Override
				public void run() {
					try{
					// Runs off the main thread and checks for a connected, authenticated session
					// before reading the roster. The roster is handed back as code 7, and any
					// exception is only printed.
					if (XmppConnection.getConnection() != null
							&& XmppConnection.getConnection().isConnected()
							&& XmppConnection.getConnection().isAuthenticated()) {
						MyRoster mroster = XmppConnection.getConnection().getMyRoster();
						Message msg = Message.obtain();
						msg.obj = mroster;
						msg.what = 7;
						handler.sendMessage(msg);
					}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}.start();
		}

		// The login and welcome screens are closed through their static instance fields, so going
		// back from here cannot return to them.
		getAlarmManger();
		if (LoginActivity.instance != null){
			LoginActivity.instance.finish();
		}
		if (WelcomeActivity.instance != null){
			WelcomeActivity.instance.finish();
		}
	}

	@Override
	protected void onResume() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the four notification kinds this app posts, because the user is now looking at
		// the main screen.
		nm.cancel(Constants.notification_id);
		nm.cancel(Constants.notification_id_ss);
		nm.cancel(Constants.notification_id_zx);
		nm.cancel(Constants.notification_id_gr);
		if (chatAdapter.getCount() != 0) {
			tv_no_data.setVisibility(View.GONE);
		}
		// Code 8 restarts the ping manager when an account is stored.
		handler.sendEmptyMessageAtTime(8, 5000);
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void showToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 监听
	 */
	private void initLisener() {
		// 工作台监听
		lv_work.setOnItemClickListener(new OnItemClickListener() {
			// A single Intent field is reused across clicks and overwritten by each branch that
			// starts an activity.
			private Intent intent;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(NetworkUtils.checkNet(getApplicationContext())){
				String type = PrefsUtils.readPrefs(
						getApplicationContext(), "type");
				// If the "type" preference is not "1010", clicks use fixed positions, which must
				// stay in step with the row order WorkAdapter produces. Otherwise each row's
				// Assistant names an activity class that is loaded by reflection.
				if (!"1010".equals(type)) {
					if (position == 0) {// 我的宝贝
						intent = new Intent(MainActivity.this,
								BabyInformationActivity.class);
							// The first row of the "child" table supplies the extras. With no
							// child stored, the screen still opens, just without them.
							DBManager db = DBManager.getDbInstance(
									MainActivity.this, "child");
							List<ChildEntry> list = db
									.queryChildDesc1();
						if(list.size() !=0)
							{
							String snames = list.get(0).getSNAME();
							String childorg = list
									.get(0).getCHILDORG();
							String snumber = list.get(0)
									.getSNUMBER();
							String childorgname = list
									.get(0).getCHILDORGNAME();
							String cuid = list.get(0)
									.getCUID();
							
							intent.putExtra("SNAME", snames);
							intent.putExtra("childorg",childorg);
							intent.putExtra("snumber", snumber);
							intent.putExtra("scuid", cuid);
							intent.putExtra("childorgname", childorgname);
							}
					
						startActivity(intent);
					}
					if (position == 1) {// 育儿知课
						intent = new Intent(MainActivity.this,
								BabyCourseListActivity.class);
						startActivity(intent);
					}
					// The video page needs a stored child, whose CHILDORG is passed as orgId. With
					// no child, the tap does nothing.
					if (position == 3) {//实况视频
						DBManager db = DBManager.getDbInstance(MainActivity.this, "child");
						List<ChildEntry> list = db.queryChildDesc1();
						if (list.size() != 0) {
							String childorg = list.get(0).getCHILDORG();
							getVideoList(childorg);
						}
					}
					if (position == 8) {// 请假晨检
						intent = new Intent(MainActivity.this,
								BabyLeaveActivity.class);
							DBManager db = DBManager.getDbInstance(
									MainActivity.this, "child");
							List<ChildEntry> list = db
									.queryChildDesc1();
							
							if(list.size() !=0)
							{
							String snames = list.get(0).getSNAME();
							String childorg = list
									.get(0).getCHILDORG();
							String snumber = list.get(0)
									.getSNUMBER();
							String childorgname = list
									.get(0).getCHILDORGNAME();
							
							intent.putExtra("SNAME", snames);
							intent.putExtra("childorg",childorg);
							intent.putExtra("snumber", snumber);
							intent.putExtra("childorgname", childorgname);					
					
							}
							startActivity(intent);
					}
					//幼儿资讯
					if(position == 6){
						intent = new Intent(MainActivity.this,
								KindergartenConsulteListActivity.class);
						startActivity(intent);
					}
					if(position == 7){
						intent = new Intent(MainActivity.this,
								ClassNewsPublishListActivity.class);
						startActivity(intent);
					}
					// 当前菜谱
					if (position == 2) {
						intent = new Intent(MainActivity.this,
								RecipesActivity.class);
						intent.putExtra("add", false);
						startActivity(intent);
					}
					//学生圈
					if (position == 4) {
						intent = new Intent(MainActivity.this,StudentCircleActivity.class);
						startActivity(intent);
					}
					if (position == 9) {// 育儿知识
						intent = new Intent(MainActivity.this,
								WebViewActivity.class);
						intent.putExtra("baby", "baby");
						intent.putExtra("url", Constants.baby
								+ "?id=" + mAccounts);
						LogUtils.e(TAG, Constants.baby + "?id=" + mAccounts);
						startActivity(intent);
					}
				} else {
					// When getActivity is null the tap is ignored. An unknown class name only
					// prints a ClassNotFoundException.
					Assistant item = (Assistant) workAdapter
							.getItem(position);
					Class<?> clazz;
					try {
						String activity = item.getActivity();
						if (activity != null) {
							clazz = Class.forName(activity);
							if (NetworkUtils.checkNet(getApplicationContext())) {
								Intent intent = new Intent(MainActivity.this,
										clazz);
								String name = item.getName();
								//育儿知识
								if ("育儿知识".equals(name)) {
									intent.putExtra("baby", "baby");
									intent.putExtra("url", Constants.baby
											+ "?id=" + mAccounts);
								}
								//智慧接送
								if ("智慧接送".equals(name)) {
									intent.putExtra("mAccounts", mAccounts);
									intent.putExtra("nikeName", nikeName);
									intent.putExtra("TENANT_ID", TENANT_ID);
								}
								
								//看宝宝
								if ("看宝宝".equals(name)) {
									// SCHOOLID may hold several ids separated by commas, and the
									// first one is used. For example, "s1,s2" gives "s1".
									String orgId= PrefsUtils.readPrefs(MainActivity.this, "SCHOOLID");
									if(orgId.contains(",")){
										orgId = orgId.split(",")[0];
									} 
									String tenantId = PrefsUtils.readPrefs(MainActivity.this, "TENANT_ID");
									intent.putExtra("TENANT_ID", tenantId);
									intent.putExtra("orgId", orgId);
									intent.putExtra("mAccounts", mAccounts);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("type", type);
								} 
								startActivity(intent);
							}
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				} else {
					showToast("没有网络");
				}
			}
		});

	}
	private void getVideoList(String  orgId){
		
		String tenantId = PrefsUtils.readPrefs(MainActivity.this, "TENANT_ID");
		// Acts only when returnCode is "000" and the "type" preference is "1012". Without
		// school-level video rights it opens OpenAlertActivity. Otherwise, without user-level
		// rights, it opens the payment page with the price and free-rights arrays as JSON text.
		// Otherwise it opens the camera list.
		JsonAsynTaskXml asynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {
			
			@Override
			public void onComplete(String result) {
				if(result != null){
					try{
						JSONObject rootJson = new JSONObject(result);
						String returnCode = rootJson.getString("returnCode");
						if("000".equals(returnCode)){
							String type = PrefsUtils.readPrefs(MainActivity.this, "type");
							if("1012".equals(type)){
							JSONArray getVideoAuthority = rootJson.getJSONArray("getVideoAuthority");
							JSONArray selectVideoPrice = rootJson.getJSONArray("selectVideoPrice");
							JSONArray freeVideoAuthority = rootJson.getJSONArray("freeVideoAuthority");
							JSONArray getSchoolVideoAuthority = rootJson.getJSONArray("getSchoolVideoAuthority");
							if (getSchoolVideoAuthority.length() == 0){
								Intent intent = new Intent(MainActivity.this, OpenAlertActivity.class);
								startActivity(intent);
							} else if(getVideoAuthority.length() == 0){
								Intent intent = new Intent(MainActivity.this, PayOrderActivity.class);
								intent.putExtra("selectVideoPrice", selectVideoPrice.toString());
								intent.putExtra("freeVideoAuthority", freeVideoAuthority.toString());
								startActivity(intent);
							}else{
								Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
								intent.putExtra("TENANT_ID", tenantId);//租户
								intent.putExtra("orgId", orgId);//班级
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("type", type);
								intent.putExtra("mAccounts", mAccounts);
								startActivity(intent);
							}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}, MainActivity.this,true,false);
		// Same first-of-list rule as above. An empty preference leaves schoolId empty.
		String schoolid = PrefsUtils.readPrefs(MainActivity.this, "SCHOOLID");
		String schoolId = "";
		if(!"".equals(schoolid)){
			if(schoolid.contains(",")){
				schoolId = schoolid.split(",")[0];
			}else{
				schoolId = schoolid;
			}
		}
		//取出相关联的学生的集团码
		DBManager db = DBManager.getDbInstance(MainActivity.this, "child");
		List<ChildEntry> list = db
				.queryChildDesc1();
		// student_cuid is sent empty when no child is stored.
		String cuid = "";
		if(list.size() != 0){
			cuid = list.get(0).getCUID();
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tenantId", tenantId);
		params.put("schoolId", schoolId);
		params.put("username", mAccounts);
		params.put("student_cuid", cuid);
		
		asynTaskXml.setArg0("TxyCommon");
		asynTaskXml.setArg1("listSchoolCamerasService");
		asynTaskXml.setParams(params );
		asynTaskXml.execute();
		
		
	}
	/**
	 * Binds the views and builds the contacts list header from list_item_group, which contains the
	 * group-list entry and a row for the user. The header views are inflated here and added to
	 * lv_contacts further down.
	 */
	public void initView() {
		iv_roacte = (ImageView) findViewById(R.id.iv_roacte);
		rg_tag = (RadioGroup) findViewById(R.id.rg_type);
		lv_contacts = (PinnedHeaderExpandableListView) findViewById(R.id.lv_contact);
		rr_me = (LinearLayout) findViewById(R.id.rr_me);
		// 联系人列表头
		lv_contacts.setHeaderView(getLayoutInflater().inflate(
				 R.layout.group_head, lv_contacts, false));
		// 添加View 在MainActivity界面的展示和未展示的切换
		View inflate = View.inflate(this, R.layout.list_item_group, null);
		View layout_user=inflate.findViewById(R.id.layout_user);
		// This local rr_me is the header row, which hides the field rr_me. iv_meicon, tv_me and
		// the click listener below therefore belong to the header row, while setList toggles the
		// field's panel.
		View rr_me=inflate.findViewById(R.id.rr_me);
		View v_line=inflate.findViewById(R.id.v_line);
		rr_me.setVisibility(View.VISIBLE);
		v_line.setVisibility(View.VISIBLE);

		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		iv_meicon = (ImageView) rr_me.findViewById(R.id.iv_meicon);
		TextView tv_me = (TextView) rr_me.findViewById(R.id.tv_me);
		// 添加的控件初始化
		rr_persion_info = (RelativeLayout) findViewById(R.id.rr_persion_info);
		rr_add_account = (RelativeLayout) findViewById(R.id.rr_add_number);
		rr_main_set = (RelativeLayout) findViewById(R.id.rr_main_set);
		rr_feedback = (RelativeLayout) findViewById(R.id.rr_feedback);
		rr_money_mall = (RelativeLayout) findViewById(R.id.rr_money_mall);

		tv_name = (TextView) findViewById(R.id.tv_persion_name);
		set_userimage = (SimpleDraweeView) findViewById(R.id.iv_set_usericon);
		v_set_line = (TextView) findViewById(R.id.v_set_line);
		tv_persion_credit = (TextView) findViewById(R.id.tv_persion_creditnum);
		// 将分割线设置为不可见
		v_set_line.setVisibility(View.GONE);
		// The avatar URI is Constants.headicon + TENANT_ID + "/" + mAccounts + ".jpg". For
		// TENANT_ID "t1" and account "u1" it ends in "t1/u1.jpg". onRestart builds the same URI.
		Uri uri = Uri.parse(Constants.headicon
				+ TENANT_ID
				+ "/"
				+ mAccounts
				+ ".jpg");
		iv_meicon.setImageURI(uri);
		set_userimage.setImageURI(uri);
		// The family-account row is shown only for these two PTitle values.
		if ("140520102558150124".equals(PTitle)
				|| "140520102558150126".equals(PTitle)) {
			rr_add_account.setVisibility(View.VISIBLE);
		} else {
			rr_add_account.setVisibility(View.GONE);
		}
		// 获得控件显示信息
		String nikeName = PrefsUtils.readPrefs(getApplicationContext(),
				"nikeName");
		tv_me.setText(nikeName + " (我" + ")");
		tv_name.setText(nikeName);
		lv_contacts.addHeaderView(inflate);
		lv_contacts
		.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition,
					long id) {
				// The chat target JID is OPERATOR_ID + "@" + Constants.openfireIp, and TYPE "1"
				// opens a one-to-one chat. Contacts with a blank name are ignored. Returning false
				// leaves the click to default handling.
				ContactGroupBean groupBean = (ContactGroupBean) contactsAdapter.getGroup(groupPosition);
				ContactBean contactBean = (ContactBean) groupBean.getContactBeanList().get(childPosition);
				if(!StringUtilsTxy.isNull(contactBean.getNAME())){
					Intent intent = new Intent(MainActivity.this, ChatActivity.class);
					intent.putExtra("ID", contactBean.getOPERATOR_ID()+"@"+Constants.openfireIp);
					intent.putExtra("NAME", contactBean.getNAME());
					intent.putExtra("TYPE", "1");
					startActivity(intent);
				}
				return false;
			}
		});
		// 事件监听
		layout_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,GroupListActivity.class);
				startActivity(intent);
			}
		});
		rr_me.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						PersonInformationAcivity.class);
				startActivity(intent);
			}
		});
		rr_persion_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						PersonInformationAcivity.class);
				intent.putExtra("name", nikeName);
				startActivity(intent);
			}
		});
		rr_add_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						FamilyNumberListActivity.class);
				intent.putExtra("name", nikeName);
				intent.putExtra("ptitle", PTitle);
				startActivity(intent);
			}
		});

		rr_main_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SetActivity.class);
				startActivity(intent);
			}
		});
		rr_feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						FeedBackActivity.class);
				startActivity(intent);
			}
		});
		rr_money_mall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If building the key throws, secretKey stays "" and the mall page still opens
				// with Constants.mallurl alone.
				String secretKey = "";
				
				try {
					secretKey = SoapHeader.decode(mAccounts, mPassword);
					secretKey = URLDecoder.decode(secretKey, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				String mallurl = Constants.mallurl+secretKey;
				Intent intent = new Intent(MainActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", mallurl);
				intent.putExtra("activity", "MainActivity");
				startActivity(intent);

			}
		});

		// 选项卡的显示控制
		rg_tag.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The id is read again from the group. Every case sets TAG_NUM before setList
				// shows the matching pane. The chat tab also rebuilds its rows, and the personal
				// tab requests the credit and sign-in state.
				checkedId = group.getCheckedRadioButtonId();
				switch (checkedId) {
				case R.id.rb_chat:// 聊天tab

					TAG_NUM = TAB_CHAT;
					if (chatMessageList.size() == 0) {
						tv_no_data.setVisibility(View.VISIBLE);
					} else {
						tv_no_data.setVisibility(View.GONE);
					}
					setRadioButton(
							(RadioButton) rg_tag.getChildAt(TAG_NUM),
							TAG_NUM,"");
					break;
				case R.id.rb_work:// 工作台tab

					TAG_NUM = TAB_WORK;
					tv_no_data.setVisibility(View.GONE);
					break;
				case R.id.rb_contact:// 通讯录tab
					TAG_NUM = TAB_CONTACTS;
					tv_no_data.setVisibility(View.GONE);
					
					break;
				case R.id.rb_me:// 我tab
					tv_no_data.setVisibility(View.GONE);
					getCreditcount(mAccounts);
					TAG_NUM = TAB_ME;

					break;

				default:
					break;
				}
				setList(TAG_NUM);
			}
		});
		RadioButton rb_work = (RadioButton) findViewById(R.id.rb_work);
		String type = PrefsUtils.readPrefs(getApplicationContext(),
				"type");
		// "".endsWith(type) is true only when type is empty, so the label is set for any stored
		// type. For example, "1010" gives "协同" and any other non-empty value gives "我的宝贝".
		if (!"".endsWith(type)) {
			if ("1010".equals(type)) {
				rb_work.setText("协同");
			} else {
				rb_work.setText("我的宝贝");
			}
		}
		TextView tab_add = (TextView) findViewById(R.id.tab_add);
		String noQunliao = PrefsUtils.readPrefs(MainActivity.this, "noQunliao");
		// A stored noQunliao of "1" hides the button that starts a group chat.
		if(!"1".equals(noQunliao)){
			tab_add.setVisibility(View.VISIBLE);
			
			tab_add
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent();
							intent.setClass(MainActivity.this,
									LaunchGroupActivity.class);
							startActivity(intent);

						}
					});
		}else{
			tab_add.setVisibility(View.GONE);
		}
		
		rr_money_bag = (RelativeLayout) findViewById(R.id.rr_money_bag);

		rr_orderlist = (RelativeLayout) findViewById(R.id.rr_orderlist);
		rr_sign = (RelativeLayout) findViewById(R.id.rr_sign);
		rr_dou = (RelativeLayout) findViewById(R.id.rr_dou);
		tv_sign_in = (TextView) findViewById(R.id.tv_sign_in);
		rr_money_bag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						MoneyBagActivity.class);
				startActivity(intent);
			}
		});
		rr_orderlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MainActivity.this,
						OrderListActivity.class);
				startActivity(intent);
			}
		});
		rr_dou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, ExchangedActivity.class);
				intent.putExtra("TongDou", tv_persion_credit.getText().toString());
				startActivity(intent);
			}
		});
		rr_sign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				signIn();
				
			}
		});
	}
	
	/**
	 * 添加AlarmManger
	 */
	private void getAlarmManger() {
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
		// intent. The alarm wakes the device and starts ChatService now and then every INTERVAL,
		// carrying the "value" extra "AlarmManger".
		Intent intent = new Intent(getApplicationContext(),ChatService.class);
		intent.putExtra("value", "AlarmManger");
		PendingIntent sender = PendingIntent.getService(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(
				Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				INTERVAL, sender);
	}
	
	/**
	 * 注销AlarmManager
	 */
	public static void cancleAlarmManager(){
		// PendingIntent matching ignores extras, so this intent for the same service with request
		// code 0 matches the alarm created in getAlarmManger even without the "value" extra.
		AlarmManager alarmManager = (AlarmManager) ProjectApplication.getApplication().getSystemService(Context.ALARM_SERVICE);   
		Intent intent = new Intent(ProjectApplication.getApplication(),ChatService.class);   
		PendingIntent pendingIntent =PendingIntent.getService(ProjectApplication.getApplication(), 0, intent, 0);   
		alarmManager.cancel(pendingIntent);  
	}
	


	/** 设置聊天tab的list展示内容
	 * @param string 为"offline"时把离线消息写入聊天表
	 */
	public void setRadioButton(RadioButton radioButton,
			int type,String string) {
		// The list is rebuilt only while the chat tab is selected. The "offline" copy below runs
		// whatever tab is showing.
		if (TAG_NUM == TAB_CHAT) {
			if(chatMessageList != null){
				chatMessageList.clear();
				chatAdapter.notifyDataSetChanged();
			}
			DBOfflineManager odb1 = DBOfflineManager
					.getDbInstance(MainActivity.this,
							"Temporary_CHAT");
			
			DBManager dbManager = DBManager.getDbInstance(MainActivity.this,
					"T_CHAT");
			// Rows for "智慧接送" come from one table only. If the offline table is empty the chat
			// table is used, if the chat table is empty the offline table is used, and when both
			// have rows the chat table is used. Rows whose delete flag is "0" (set by
			// DialogDelete) are skipped.
			List<ChatEy> osysinfoList = odb1.queryoffSystemInfo("智慧接送");
			List<ChatEy> sysinfoList = dbManager.querySystemInfo("智慧接送");
			if(osysinfoList.size() == 0 ){
				for(int i = 0 ; i < sysinfoList.size(); i++){
					ChatEy chatEy = sysinfoList.get(i);
					if ("0".equals(chatEy.delete)) {
					}else {
						chatMessageList.add(0, chatEy);
					}
				}
			}else if(sysinfoList.size() == 0){
				for(int i = 0 ; i < osysinfoList.size(); i++){
					ChatEy chatEy = osysinfoList.get(i);
					if ("0".equals(chatEy.delete)) {
					}else {
						chatMessageList.add(0, chatEy);
					}
				}
			}else{
				for(int i = 0 ; i < sysinfoList.size(); i++){
					ChatEy chatEy = sysinfoList.get(i);
					if ("0".equals(chatEy.delete)) {
					}else {
						chatMessageList.add(0, chatEy);
					}
				}
			}

			List<ChatEy> oofflineinfoList = odb1.queryoffSystemInfo("系统通知");
			List<ChatEy> infoList = odb1.queryoffSystemInfo("系统通知");
			if(oofflineinfoList.size() == 0 ){
				for(int i = 0 ; i < infoList.size(); i++){
					ChatEy chatEy = infoList.get(i);
					if ("0".equals(chatEy.delete)) {
					}else {
						chatMessageList.add(0, chatEy);
					}
				}
			}else if(infoList.size() == 0){
				for(int i = 0 ; i < oofflineinfoList.size(); i++){
					ChatEy chatEy = oofflineinfoList.get(i);
					if ("0".equals(chatEy.delete)) {
					}else {
						chatMessageList.add(0, chatEy);
					}
				}
			}else{
				for(int i = 0 ; i < infoList.size(); i++){
					ChatEy chatEy = infoList.get(i);
					if ("0".equals(chatEy.delete)) {
					}else {
						chatMessageList.add(0, chatEy);
					}
				}
			}
			// 单聊
			DBManager db = DBManager.getDbInstance(MainActivity.this,
					"T_CHAT");
			// 离线消息的查询

			DBOfflineManager odb = DBOfflineManager
					.getDbInstance(MainActivity.this,
							"Temporary_CHAT");
			// A chat-table row is dropped when an offline row has the same id before '@'. For
			// example, "u2@host" and "u2@host/x" both give "u2". The offline rows are then
			// appended, so the offline copy takes the place of the stored one.
			List<ChatEy> ochatList1 = odb
					.offlineQueryPerson(mAccounts);
			List<ChatEy> chatList1 = db.queryPerson(mAccounts);
			for (int i = 0; i < ochatList1.size(); i++) {
				ChatEy o = ochatList1.get(i);
				for (int j = 0; j < chatList1.size(); j++) {
					ChatEy t = chatList1.get(j);
					if (o.getId().split("@")[0].equals(t.getId().split("@")[0])) {
						chatList1.remove(j);
					}
				}
			}
			chatList1.addAll(ochatList1);
			for (int i = 0; i < chatList1.size(); i++) {
				ChatEy chatEy = chatList1.get(i);
				if ("0".equals(chatEy.delete)) {
				}else{
				// Rows with desc5 "1" are put at the front and the others at the end. ShortMessage
				// later keeps those rows ahead of the rest.
				if( "1".equals(chatEy.getDesc5())){
					chatMessageList.add(0, chatEy);
				}else{
					chatMessageList.add(chatEy);
				}
				}
			}
			// 在线离线群聊
			List<ChatEy> ochatList = odb.OfflineQueryRoom();
			List<ChatEy> chatList = db.queryRoom();
			for (int i = 0; i < ochatList.size(); i++) {
				ChatEy o = ochatList.get(i);
				for (int j = 0; j < chatList.size(); j++) {
					ChatEy t = chatList.get(j);
					// Group rooms are matched on the whole id, unlike single chats, which are
					// matched on the part before '@'.
					if (o.getId().equals(t.getId())) {
						chatList.remove(j);
					}
				}
			}
			// 离线群聊添加到最后
			chatList.addAll(ochatList);
			for (int i = 0; i < chatList.size(); i++) {
				ChatEy chatEyGroup = chatList.get(i);
				if ("0".equals(chatEyGroup.getDelete())) {
				}else{
				if( "1".equals(chatEyGroup.getDesc5())){
					chatMessageList.add(0, chatEyGroup);
				}else{
					chatMessageList.add(chatEyGroup);
				}
				}
			}
			
			DBManager Infomationdb = DBManager.getDbInstance(
					MainActivity.this, "INFOMATION");
			// 资讯
			ArrayList<ChatEy> information = Infomationdb
					.queryInformation(getApplicationContext());
			chatMessageList.addAll(information);
			// Sorting happens before the to-do row is added, so a cached to-do row always lands at
			// the end of the list.
			Collections.sort(chatMessageList, new ShortMessage());
			if (chatAdapter != null) {
				if (chatAdapter.getCount() > 0) {
					tv_no_data.setVisibility(View.GONE);
				} else {
					tv_no_data.setVisibility(View.VISIBLE);
				}
				chatAdapter.notifyDataSetChanged();
			}
			
			// 待办
			if (chatEy == null) {
				getNumTask(chatEy);
			} else {
				if(!"0".equals(chatEy.getDesc10()))
				chatMessageList.add(chatEy);
				if (TAG_NUM == TAB_CHAT) {
					if (chatMessageList.size() > 0) {
						tv_no_data.setVisibility(View.GONE);
					} else {
						tv_no_data.setVisibility(View.VISIBLE);
					}
				} else {
					tv_no_data.setVisibility(View.GONE);
				}
			}
		}
		if ("offline".equals(string)) {
			// The copy runs on a worker thread because it does database work for every offline
			// row.
			new Thread() {
				@Override
				public void run() {
					insertChatTable();
				}
			}.start();
		}
	}
	/**
	 * 把一条离线消息插入聊天表
	 * @param chatEy 
	 */
	private synchronized void insertToDBManager(ChatEy chatEy) {
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate1 = new Date(System.currentTimeMillis());
		//离线消息插入前进行查询，防止重复插入。
		if(!OfflineSaveMessage.seacheMessageChat(chatEy.getMessageId(), "", getApplicationContext())){
		DBConst.setListChat17(
				this, chatEy.getDesc1(),
				chatEy.getDesc2(), chatEy.getDesc3(), chatEy.getDesc4(),
				chatEy.getDesc5(), "", chatEy.getDesc7(), "", "",
				chatEy.getDesc10(), chatEy.getName(), chatEy.getDelete(),
				chatEy.getUser(), chatEy.getNikeName(), chatEy.getInfo(),
				chatEy.getTime(), chatEy.getId(), chatEy.getType(), chatEy.getUserId(), chatEy.getMessageId(),chatEy.getMicTime());
		// 标记表中数据已删除
		DBManager dBManager = DBManager.getDbInstance(
				getApplicationContext(), "T_CHAT");
		dBManager.updateDeleteStaus(
				chatEy.getId());
		}
		Date curDate2 = new Date(System.currentTimeMillis());
		long tim2 = curDate2.getTime() - curDate1.getTime();
		LogUtils.e("离线消息测试", "插入总共用时：" + tim2);
	}
	/**
	 * 获取待办数量
	 * @param chatEy
	 */
	private void getNumTask(final ChatEy chatEy) {
		// Sends tenantId and operatorId to selectToDoNumberService. The reply is handled
		// asynchronously by lisenerNum, which sets chatEy.
		JsonAsynTaskXml jsonAsynTask1 = new JsonAsynTaskXml(lisenerNum,
				this, false,false);
		jsonAsynTask1.setArg0("TxyMywork");
		jsonAsynTask1.setArg1("selectToDoNumberService");
		HashMap<String, String> hashMap1 = new HashMap<String, String>();
		hashMap1.put("tenantId", PrefsUtils.readPrefs(this,
				"TENANT_ID"));
		hashMap1.put("operatorId", mAccounts);
		jsonAsynTask1.setParams(hashMap1);
		jsonAsynTask1.execute();

	}

	/**
	 * 初始化一级界面的聊天内容
	 */
	public void initChat() {
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		//用来盛放本条网络状态的条子
		View head=View.inflate(getApplicationContext(), R.layout.item_netnotuse, null);
		//点条子进入设置页面
		head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});
		//用来盛放本条网络状态的条子页面
		rr_root = (RelativeLayout) head.findViewById(R.id.rr_root);
		LinearLayout linear = new LinearLayout(this);
		linear.addView(head);
		//这种类型的对象如果放在header里面，网络状态点击的颜色不变。所以放在linearlayout里边就好了。
		lv_chat.addHeaderView(linear);
		lv_chat.setVisibility(View.VISIBLE);
		lv_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				String id = ((ChatEy) chatAdapter.getmList().get((position - 1))).getId();
				String name = ((ChatEy) chatAdapter.getmList().get((position - 1)))
						.getName();
				String type = ((ChatEy) chatAdapter.getmList().get((position - 1))).getType();
				// The to-do row opens the to-do list. Type "7" rows are information categories,
				// and each category name picks its list screen and ID. All other rows open
				// ChatActivity.
				if ("我的待办".equals(name)) {
					Intent intent = new Intent(MainActivity.this,
							ToDoActivity.class);
					startActivity(intent);
				} else if("7".equals(type)){
					Intent intent = new Intent();
					intent.putExtra("name", name);
					intent.putExtra("info", ((ChatEy) chatAdapter.getmList().get((position - 1)))
							.getInfo());
					if("普通资讯".equals(name)){
						intent.setClass(MainActivity.this,
								KindergartenConsulteListActivity.class);
						intent.putExtra("ID", "普通资讯");
					}
					if("健康食谱".equals(name)){
						intent.setClass(MainActivity.this,
								KindergartenConsulteListActivity.class);
						intent.putExtra("ID", "健康食谱");
					}
					if("卫生保健".equals(name)){
						intent.setClass(MainActivity.this,
								KindergartenConsulteListActivity.class);
						intent.putExtra("ID", "卫生保健");
					}
					if("校内通知".equals(name)){
						intent.setClass(MainActivity.this,
								SchoolInformationListActivity.class);
						intent.putExtra("ID", "校内通知");
					}
					if("班级通知".equals(name)){
						intent.setClass(MainActivity.this,
								ClassNewsPublishListActivity.class);
						intent.putExtra("ID", "班级通知");
					}
					startActivity(intent);
				} else {
					if (!StringUtilsTxy.isNull(id) && !StringUtilsTxy.isNull(type)) {
						// Any type other than "-1" becomes "1". The two system feeds get type
						// "40000". Other ids are cut at the first '&', so "g1&x" becomes "g1".
						if (!"-1".equals(type)) {
							type = "1";
						} 
						if("智慧接送".equals(id) || "系统通知".equals(id)){
							if("智慧接送".equals(id)){
							type = "40000";
							id = "智慧接送";
							name = "智慧接送";
							}else{
								type = "40000";
								id = "系统通知";
								name = "系统通知";
							}
						}else{
							id = id.split("&")[0];
						}
						Intent intent = new Intent();
						intent.putExtra("ID", id);
						intent.putExtra("NAME", name);
						intent.putExtra("TYPE", type);
						intent.setClass(MainActivity.this, ChatActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		lv_chat.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				String name = ((ChatEy) chatAdapter.getmList().get((position - 1)))
						.getName();
			
				// A long press on any row except the to-do row opens the delete dialog. Returning
				// true consumes the event, so no click follows.
				if (!"我的待办".equals(name)) {
					ChatEy chatEy = (ChatEy) chatAdapter.getmList().get(position - 1);
					String id = chatEy.getId();
					String type = chatEy.getType();
					new DialogDelete(MainActivity.this, handler, name, id, type);
				}
				return true;
			}
		});
		// The adapter is built over chatMessageList after the listeners are set, and it must exist
		// before onCreate's first setRadioButton call.
		chatAdapter = new ChatAdapter(this, chatMessageList);
		lv_chat.setAdapter(chatAdapter);
	}

	/**
	 * 初始化二级界面工作台
	 */
	public void initWork() {
		lv_work = (ListView) findViewById(R.id.lv_work);
		lv_work.setHeaderDividersEnabled(false);
		lv_work.setVisibility(View.GONE);
		// The work list starts hidden, and setList shows it when its tab is chosen.
		workAdapter = new WorkAdapter(this);
		lv_work.setAdapter(workAdapter);
	}

	/**
	 * 初始化二级通讯录
	 */
	public void initContacts() {
		// Contact groups are read from the object file named after the account plus "contact". The
		// adapter is created only once and then given that list.
		ArrayList<ContactGroupBean> contactGroupList = getContactsList();
		if (contactsAdapter == null) {
			contactsAdapter = new ExContactAdapter(this, lv_contacts);
		}
		lv_contacts.setAdapter(contactsAdapter);
		contactsAdapter.setList(contactGroupList);
	}

	/**
	 * 获取通讯录本地保存的数据
	 */
	public ArrayList<ContactGroupBean> getContactsList() {
		return (ArrayList<ContactGroupBean>) FileUtils.readObject(
				getApplicationContext(), mAccounts + "contact");
	}

	/**
	 * 控制展示listview布局
	 * 
	 * @param type
	 */
	public void setList(int type) {
		// Exactly one of the four panes is visible for indices 0 to 3. Any other value leaves the
		// visibility unchanged.
		switch (type) {
		case 0:
			lv_chat.setVisibility(View.VISIBLE);
			lv_work.setVisibility(View.GONE);
			lv_contacts.setVisibility(View.GONE);
			rr_me.setVisibility(View.GONE);
			break;
		case 1:
			lv_chat.setVisibility(View.GONE);
			lv_work.setVisibility(View.VISIBLE);
			lv_contacts.setVisibility(View.GONE);
			rr_me.setVisibility(View.GONE);
			break;
		case 2:
			lv_chat.setVisibility(View.GONE);
			lv_work.setVisibility(View.GONE);
			lv_contacts.setVisibility(View.VISIBLE);
			rr_me.setVisibility(View.GONE);
			break;
		case 3:
			lv_chat.setVisibility(View.GONE);
			lv_work.setVisibility(View.GONE);
			lv_contacts.setVisibility(View.GONE);
			rr_me.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// super.onKeyUp is not called, so the default back handling does not run. The resolved
		// home activity is launched instead, which leaves this activity alive in the background.
		// Returning false reports the key as unhandled.
		case KeyEvent.KEYCODE_BACK:
			// 模拟home的点击
			PackageManager pm = getPackageManager();
			ResolveInfo homeInfo = pm.resolveActivity(new Intent(
					Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
			ActivityInfo ai = homeInfo.activityInfo;
			Intent startIntent = new Intent(Intent.ACTION_MAIN);
			startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
			startActivitySafely(startIntent);
			break;
		default:
			break;
		}
		return false;
	}

	public void startActivitySafely(Intent intent) {
		// NEW_TASK is needed because the home activity belongs to another app's task. Launch
		// failures become a toast and do not crash the app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DialogFactory.showToast(this, "ActivityNotFoundException");
		} catch (SecurityException e) {
			DialogFactory.showToast(this, "SecurityException");
		}
	};

	@Override
	protected void onRestart() {
		Uri uri = Uri.parse(Constants.headicon
				+ TENANT_ID
				+ "/"
				+ mAccounts
				+ ".jpg");
		// The cached avatar is evicted before it is reloaded, so a photo changed on another screen
		// is fetched again. The chat list is also rebuilt when returning.
		changePhoto(uri);
		iv_meicon.setImageURI(uri);
		set_userimage.setImageURI(uri);
		handler.sendEmptyMessage(100);
		super.onRestart();
	}

	@Override
	protected void onDestroy() {

		// 删除activity
		ProjectApplication.activitys.remove(MainActivity.this);
		// 注销广播
		unregisterReceiver(messageReceiver);
		unregisterReceiver(presenceReceiver);
		unregisterReceiver(netReceiver);
		unregisterReceiver(dissolutionrecBroastCastReceiver);
		unregisterReceiver(toNumberBroadcast);
		unregisterReceiver(loginBroadcastReceiver);
		unregisterReceiver(closeBroastCastReceiver);
		ProjectApplication.tempAcivty.remove(MainActivity.this);
		ProjectApplication.tempGrowAcivty.remove(MainActivity.this);
		unregisterReceiver(screenBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 获取积分和签到状态
	 */
	private void getCreditcount(String mAccounts) {
		// Requests the credit total and the sign-in state, and creditLisener updates the personal
		// panel with the result.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(creditLisener, this, true,false);
		jsonAsynTask.setArg0("TxyCommon");
		jsonAsynTask.setArg1("getUserCreditService");
		HashMap<String, String> hashMap1 = new HashMap<String, String>();
		hashMap1.put("username", mAccounts);
		jsonAsynTask.setParams(hashMap1);
		jsonAsynTask.execute();

	}

	/**
	 * 头像更改
	 * 
	 * @param uri
	 */
	private void changePhoto(Uri uri) {
		// Removes the URI's entries from both Fresco disk caches and from the memory cache, keyed
		// by the URI string, so the next setImageURI loads a fresh copy.
		Fresco.getImagePipelineFactory().getMainDiskStorageCache()
				.remove(new SimpleCacheKey(uri.toString()));
		Fresco.getImagePipelineFactory().getSmallImageDiskStorageCache()
				.remove(new SimpleCacheKey(uri.toString()));
		Fresco.getImagePipeline().evictFromMemoryCache(uri);
	}
	/**
	 * 获取离线消息
	 */
	private void getOfflineMassage(String mAccounts) {
		// Each call counts toward the retry budget in num_off. An empty account argument falls
		// back to the stored "mAccounts" preference.
		num_off += 1;
		if ("".equals(mAccounts)) {
			mAccounts = PrefsUtils.readPrefs(getApplicationContext(),
					"mAccounts");
		}
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
				OfflineMassageLisener, this, false,false);
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("listOfflineMsgService");
		HashMap<String, String> hashMap1 = new HashMap<String, String>();
		hashMap1.put("username", mAccounts);
		jsonAsynTask.setParams(hashMap1);
		jsonAsynTask.execute();
	}
	// 生成处理命名空间的XML解析器，出错时返回null
	public static XmlPullParser resetParser(Reader reader) {
		XmlPullParser parser = null;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();

			// Namespace processing makes the parser report element namespaces, so stanza elements
			// can be told apart by namespace and not only by their local names.
			parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
			parser.setInput(reader);
		} catch (XmlPullParserException xppe) {
			xppe.printStackTrace();
			parser = null;
		}
		return parser;
	}
	
	/**
	 * 删除已保存消息的id集合
	 * @param offlineMeseagelist 
	 */
	protected void DeleteOfflineMessage(String offlineMeseagelist) {
		// Sends the account and the id string taken from the offline reply to
		// delOfflineMsgService. DeleteOfflineMassageLisener handles the answer.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
				DeleteOfflineMassageLisener, this, false,false);
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("delOfflineMsgService");
		HashMap<String, String> hashMap1 = new HashMap<String, String>();
		hashMap1.put("username", mAccounts);
		hashMap1.put("idStr",offlineMeseagelist);
		jsonAsynTask.setParams(hashMap1);
		jsonAsynTask.execute();
		
	}
	
	/**
	 * 排序类：置顶的在前，其余按时间倒序
	 */
	class ShortMessage implements Comparator<ChatEy> {

		@Override
		public int compare(ChatEy ul1, ChatEy ul2) {

			// Rows with desc5 "1" sort before all others and compare equal among themselves. The
			// remaining rows are ordered by comparing their time strings in reverse, so with the
			// yyyy-MM-dd HH:mm:ss format the newer time comes first.
			if ("1".equals(ul1.getDesc5()) && "1".equals(ul2.getDesc5())) {
				return 0;
			} else if ("1".equals(ul1.getDesc5()) && !"1".equals(ul2.getDesc5())) {
				return -1;
			} else if (!"1".equals(ul1.getDesc5()) && "1".equals(ul2.getDesc5())) {
				return 1;
			} else {
				return ul2.getTime().compareTo(ul1.getTime());
			}
		}

	}
	
	public class DialogDelete {
		public DialogDelete(final Context context, final Handler handler,
				final String title, final String id,final String type) {
			// The dialog is sized to 60% of the screen width and closes when touched outside.
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(R.layout.chat_delete);
			dialog.setCanceledOnTouchOutside(true);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// 宽度
			lp.width = (int) (0.6 * DeviceUtils.getScreenWidth(context));
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			tv_title.setText(title);

			TextView tv_delete = (TextView) dialog.findViewById(R.id.tv_delete);
			tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 聊天消息删除
					if(!"7".equals(type)){
						DBManager db = DBManager.getDbInstance(context,
								DBConst.CHAT);
						ContentValues contentValues = new ContentValues();
						contentValues.put("ISDELETE", "0");
						db.update(contentValues, "ID = ? ", new String[] { id },
								DBConst.CHAT);
						db.update(contentValues, "ID = ? ", new String[] { id },
								"Temporary_CHAT");
					}else{
						// 资讯删除
						String infoType = "";
						if("普通资讯".equals(title)){
							infoType = "1010";
						}else if("健康食谱".equals(title)){
							infoType = "1011";
						}else if("卫生保健".equals(title)){
							infoType = "1012";
						}else if("校内通知".equals(title)){
							infoType = "1013";
						}else if("班级通知".equals(title)){
							infoType = "1014";
						}
						DBManager dbInstance = DBManager.getDbInstance(context,
								"T_CHAT");
						dbInstance.updateInformationDeleteStatus(context, infoType);
					}
					handler.sendEmptyMessage(100);
					dialog.cancel();
				}
			});
			dialog.show();
		}
	}
	/**
	 * 签到
	 */
	private void signIn() {
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {
			
			@Override
			public void onComplete(String result) {
				if(result != null){
					try{
						JSONObject rootObject = new JSONObject(result);
						String returnCode = rootObject.getString("returnCode");
						if("000".equals(returnCode)){
							String COLNUM = ((JSONObject)(rootObject.getJSONArray("sign").get(0))).getString("COLNUM");
							// COLNUM "1" means the sign-in was recorded. The gained credit from
							// getCredit is shown and the row is disabled. Every other outcome,
							// including a null reply or a parse error, shows the failure toast.
							if("1".equals(COLNUM)){
								String COUNT = ((JSONObject)(rootObject.getJSONArray("getCredit").get(0))).getString("CREDIT");
								DvAppUtil.showToast_gold(MainActivity.this, COUNT);
								tv_sign_in.setText("已签到");
								tv_sign_in.setTextColor(getResources().getColor(R.color.gray_text));
								rr_sign.setClickable(false);
							}else{
								ToastAlone.showToast(MainActivity.this, "签到失败！", Toast.LENGTH_SHORT);
							}
							
						}else{
							ToastAlone.showToast(MainActivity.this, "签到失败！", Toast.LENGTH_SHORT);
						}
					}catch(Exception e){
						e.printStackTrace();
						ToastAlone.showToast(MainActivity.this, "签到失败！", Toast.LENGTH_SHORT);
					}
				}else{
					ToastAlone.showToast(MainActivity.this, "签到失败！", Toast.LENGTH_SHORT);
				}
				
			}
		}, this, true,false);
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("username", mAccounts);
		hashMap.put("appSource", "android");
		jsonAsynTaskXml.setArg0("TxyCommon");
		jsonAsynTaskXml.setArg1("signService");
		jsonAsynTaskXml.setParams(hashMap );
		jsonAsynTaskXml.execute();
	}
	/**
	 * 插入消息表
	 */
	protected void insertChatTable() {
		// Runs on the worker thread started by setRadioButton. Each offline row stored for the
		// account is passed to insertToDBManager, which skips rows whose message id already
		// exists.
		DBOfflineManager odbmanager = DBOfflineManager
				.getDbInstance(
						getApplicationContext(),
						"Temporary_CHAT");
		List<ChatEy> chatList1 = odbmanager
				.queryChatCount(mAccounts);
		for (int i = 0; i < chatList1.size(); i++) {
			ChatEy chatEy = chatList1.get(i);
			insertToDBManager(chatEy);
		}
		
	}

}
