/*
 * Runs one chat screen, for a contact, a group or a read-only system feed. It loads history page
 * by page from the "Temporary_CHAT" table and sends text, voice, pictures, camera photos, map
 * snapshots, attachments and short videos. Each send writes rows through DBConst and appends a
 * ChatEy to chatList, the list the adapter displays. Most sends also add a ReciveMessage to
 * reciveMessageList. Every 3000 ms reciveRunnable walks that list: receipt broadcasts confirm
 * entries, and entries left unconfirmed past 30000 ms are marked in the database and in the
 * adapter. The receivers registered in onCreate and unregistered in onDestroy deliver incoming
 * messages, mute changes, receipts and close or dissolve signals.
 */
package com.example.tongxinyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.ChatInfoAdapter;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.DialogFactory;
import com.example.tongxinyuan.emoji.ParseEmojiMsgUtil;
import com.example.tongxinyuan.emoji.SelectFaceHelper;
import com.example.tongxinyuan.entry.BottomBean;
import com.example.tongxinyuan.entry.FileMessageBean;
import com.example.tongxinyuan.entry.ReciveMessage;
import com.example.tongxinyuan.entry.SelectPictureBean;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.ImageUtils;
import com.example.tongxinyuan.util.KeyUtil;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.StringUtilsTxy;
import com.example.tongxinyuan.util.TopActivity;
import com.example.tongxinyuan.view.OnRefreshListViewListener;
import com.example.tongxinyuan.view.PullListView;
import com.example.tongxinyuan.view.RecordButton;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.minovan.txy.activity.CameraActivity;
import com.minovan.txy.activity.FileActivity;
import com.minovan.txy.activity.PictureActivity;
import com.minovan.txy.activity.VedioRecordingActivity;
import com.minovan.txy.adapter.ChatBottomAdapter;
import com.minovan.txy.bean.ChatEy;
import com.minovan.txy.utils.ToastAlone;
import com.minovan.txy.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as the adapter's OnMessageCallBack, so ChatInfoAdapter can hand ChatEy rows back
 * through callBackMessage and put them into delivery tracking again.
 */
@SuppressLint({ "ShowToast", "HandlerLeak", "DefaultLocale" })
public class ChatActivity extends Activity implements ChatInfoAdapter.OnMessageCallBack {

	// Used twice: as the period of reciveRunnable and as the amount added to each pending entry's
	// time on every poll. Starting from 0, the eleventh poll takes an entry to 33000, the first
	// value above the 30000 limit.
	protected static final int RECIVETIMEDELAY = 3000;
	// Backing list for the message view, passed to ChatInfoAdapter when it is built. Sends and
	// incoming broadcasts append here, pull-to-refresh inserts older pages at index 0, and a
	// result for request code 5000 clears it.
	private List<ChatEy> chatList = new ArrayList<ChatEy>();
	private PullListView lv_chat;
	private ChatInfoAdapter chatInfoAdapter;
	private ChatBottomAdapter bottomAdapter;
	private GridView gv_bottom;
	private RecordButton bt_chat;
	private EditText et_chat;
	private TextView tv_send;
	private RelativeLayout rr_layout_chat;
	private TextView tv_file_send;
	// Title text. It is also stored as the name column in most one-to-one rows.
	private String NAME;
	// Conversation target from the intent. Outside the "-1" TYPE it is joined with mAccounts as
	// "ID&mAccounts" to form the conversation key; in the "-1" TYPE the key is ID itself.
	private String ID;
	private TextView bt_change;
	// Own account read from preferences. It forms the user string with Constants.openfireIp, is
	// the USERID in status updates, and is searched for in mute strings and sender names.
	private String mAccounts;
	/**
	 * 文件拍照
	 */
	protected File filePhoto;
	// Inserted into the head-icon URL built while the first page loads.
	private String TENANT_ID;
	private String nikeName;
	// Replaced by the "checklist" list returned for request code 2000, then sent one picture at a
	// time.
	private ArrayList<SelectPictureBean> picData;
	// Suffix added to ID to form the toUser of outgoing one-to-one beans and most media beans.
	private String smack = "/Smack";
	// Conversation kind from the intent. "-1" selects the group-style branches, "40000" hides the
	// input area and loads system info, and "1", "3" or "1000" select the one-to-one branches in
	// the picture, map and voice code.
	private String TYPE;
	private TextView tv_pic_icon;
	// Mute state read from preferences. Only its first character is read as a flag ("1" means
	// muted); the whole string is searched for mAccounts.
	private String gagstr;
	// Read only when TYPE is "-1". It is compared with the first character of gagstr, and it is
	// used alone when gagstr is empty.
	private String intentgag;
	// Messages waiting for a receipt. Filled by sends, by callBackMessage and by stored
	// unconfirmed rows, and drained by reciveRunnable.
	private ArrayList<ReciveMessage> reciveMessageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity in the application-wide list. onDestroy removes it from that
		// list.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		picData = new ArrayList<SelectPictureBean>();
		// These preference values must be read before initView, which uses gagstr and mAccounts to
		// set up the mute state.
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		TENANT_ID = PrefsUtils.readPrefs(this, "TENANT_ID");
		nikeName = PrefsUtils.readPrefs(this, "nikeName");
		gagstr = PrefsUtils.readPrefs(this, "is_Forbidden");
		LogUtils.e("禁言保存", gagstr);
		setContentView(R.layout.activity_chat);
		// A fresh instance always finds this field null. The check only keeps a list that already
		// exists.
		if (reciveMessageList == null) {
			reciveMessageList = new ArrayList<ReciveMessage>();
		}
		// The first poll runs 3000 ms later on the main thread, after onCreate has returned, so
		// initView has built chatInfoAdapter by the time the runnable reads it.
		handler.postDelayed(reciveRunnable, RECIVETIMEDELAY);
		Intent intent = getIntent();
		// ID, NAME and TYPE must be set before initView, because the view setup, the first query
		// and the adapter all branch on them.
		ID = intent.getStringExtra("ID");
		NAME = intent.getStringExtra("NAME");
		TYPE = intent.getStringExtra("TYPE");
		if ("-1".equals(TYPE)) {
			intentgag = intent.getStringExtra("isaga");
		}
		initView();
		// Also called with ID in onPause and onRestart.
		ProjectApplication.deletChatNew(ID);
		// Registers seven receivers in total. onDestroy unregisters each of them and sets its
		// field to null.
		IntentFilter intentFilter = new IntentFilter("android.intent.action.CHAT");
		registerAppReceiver(messageReceiver, intentFilter);
		IntentFilter intentFiltergag = new IntentFilter("android.intent.action.GAG");
		registerAppReceiver(messageGagReceiver, intentFiltergag);
		IntentFilter sendFileIntentFilter = new IntentFilter("android.intent.action.message");
		registerAppReceiver(messageReciveReceipt, sendFileIntentFilter);
		IntentFilter messageSendIntentFilter = new IntentFilter("android.intent.action.messagesend");
		registerAppReceiver(messageSendBroast, messageSendIntentFilter);
		IntentFilter closeGroupActivityIntentFilter = new IntentFilter("android.intent.action.tongxinyuan.closeactivity");
		registerAppReceiver(closeGroupActivityBroast, closeGroupActivityIntentFilter);
		IntentFilter dissolutionBroastCast = new IntentFilter("android.intent.action.tongxinyuan.dissolutiongroup");
		registerAppReceiver(dissolutionBroastCastReceiver, dissolutionBroastCast);
		IntentFilter dissolutionrecBroastCast = new IntentFilter("android.intent.action.tongxinyuan.dissolutiongrouprec");
		registerAppReceiver(dissolutionrecBroastCastReceiver, dissolutionrecBroastCast);
		// Loads stored unconfirmed messages into tracking, so reciveRunnable times them out like
		// messages sent in this session.
		getNoReciveMessage(reciveMessageList);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From Android 13 (TIRAMISU) the flag form is used; RECEIVER_NOT_EXPORTED stops other
		// apps' broadcasts from reaching these receivers. Older versions use the two-argument
		// overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Acts only when TopActivity.isTopActivity reports "ChatActivity" in front. It reads the
	// "subject" extra as JSON, takes its "roomId", and opens the blocking dialog when ID contains
	// that value. A missing or malformed subject ends in the catch and is only printed.
	BroadcastReceiver dissolutionrecBroastCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean topActivity = TopActivity.isTopActivity(context, "ChatActivity");
			if (topActivity) {
				if (intent != null) {
					try {
						String subject = intent.getStringExtra("subject");
						JSONObject jsonObject = new JSONObject(subject);
						String roomId = jsonObject.getString("roomId");
						// Matches on contains, not equality: an ID of "room7@host" matches a
						// roomId of "room7".
						if (ID.contains(roomId)) {
							alertDialog();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Runs the same call as onCreate each time the screen leaves the foreground.
		ProjectApplication.deletChatNew(ID);
		if (chatInfoAdapter != null) {
			// Stops voice playback so audio does not go on after the screen is left. The null
			// check covers a pause before initView built the adapter.
			chatInfoAdapter.stopMusic();
		}
	}

	// Unlike the receiver above, this one has no foreground check. It finishes the screen when the
	// lowercased ID equals the "from" extra exactly: ID "Room7" becomes "room7" and matches a from
	// of "room7". A null from never matches.
	BroadcastReceiver dissolutionBroastCastReceiver = new BroadcastReceiver() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String from = intent.getStringExtra("from");
				if (ID.toLowerCase().equals(from)) {
					finish();
				}
			}
		}
	};

	private void alertDialog() {
		// A dialog that cannot be cancelled. Its only way out is the bt_ok button, which closes
		// the chat screen.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		// show() runs before setContentView because AlertDialog installs its own layout when it is
		// first shown; setting the window content afterwards replaces that layout with
		// group_dialog.
		dlg.show();
		Window window = dlg.getWindow();
		final View view = View.inflate(this, R.layout.group_dialog, null);
		window.setContentView(view);
		View tv_photo = view.findViewById(R.id.bt_ok);
		tv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dlg.dismiss();
			}
		});

	}

	// Uses the same key rule as the rest of the class: plain ID for "-1", otherwise
	// "ID&mAccounts". It appends the unconfirmed rows from "T_CHAT" to the list it is given and
	// does not clear that list first.
	private void getNoReciveMessage(ArrayList<ReciveMessage> reciveMessageList) {
		String id;
		if ("-1".equals(TYPE)) {
			id = ID;
		} else {
			id = ID + "&" + mAccounts;
		}
		DBManager dbInstance = DBManager.getDbInstance(this, "T_CHAT");
		List<ReciveMessage> noReciveMessage = dbInstance.queryNoReciveMessage(id);
		reciveMessageList.addAll(noReciveMessage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match those started in initView: 2000 picture picker, 3000 camera, 4000
		// map, 30000 file, 50000 video, 1000 group member list, 5000 user details.
		if (requestCode == 5000 && data != null) {
			// Empties the shared list, so the view goes blank. Nothing reloads it here; the next
			// pull-to-refresh queries from offset 0 again.
			chatList.clear();
			chatInfoAdapter.notifyDataSetChanged();
		}
		if (requestCode == 2000) {// 图片
			// Unlike the other branches, request code 2000 does not check resultCode; it only
			// needs non-null data.
			if (data != null) {
				picData = (ArrayList<SelectPictureBean>) data.getSerializableExtra("checklist");
				sendPicture(picData);
			}
		} else if (requestCode == 3000 && resultCode == RESULT_OK) {// 拍照
			// Sets filePhoto before sendCamerPicture, which reads that field instead of taking a
			// parameter.
			filePhoto = new File(data.getStringExtra("photopath"));
			sendCamerPicture();
		} else if (requestCode == 30000 && resultCode == RESULT_OK) {// 文件
			String filepath = data.getStringExtra("filepath");
			String filename = data.getStringExtra("filename");
			sendAnnex(filepath, filename);
		} else if (requestCode == 4000 && resultCode == RESULT_OK) {// 位置
			sendMapPicture(data);

		} else if (requestCode == 50000 && resultCode == RESULT_OK) {// 小视频
			sendVedio(data);

		}
		// A separate if, not part of the chain above, so any return from the group member list
		// closes the chat.
		if (requestCode == 1000) {
			finish();
		}
	}

	/**
	 * 小视频
	 * 
	 * @param data
	 */
	private void sendVedio(Intent data) {
		// The recorder's output path. A missing file also reports a length of 0 and lands in the
		// failure toast below.
		String filePath = data.getStringExtra("path");
		File files = new File(filePath);
		if (files.length() > 0) {
			// Cuts the recorder root prefix from the path. With a root of "/sdcard/v/" and a path
			// of "/sdcard/v/a.mp4" the name is "a.mp4". The path must start with
			// Constants.recordvedio_root_path for this to give a file name.
			String fileName = filePath.substring(Constants.recordvedio_root_path.length(), filePath.length());
			// serializeNulls keeps unset bean fields in the JSON as null instead of leaving them
			// out.
			Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
			boolean checkNet = NetworkUtils.checkNet(getApplicationContext());
			// When checkNet is false nothing is stored or shown, and no toast appears.
			if (checkNet) {
				File file = new File(filePath);
				String user = mAccounts + "@" + Constants.openfireIp;
				FileMessageBean fileMessageBean = new FileMessageBean();
				fileMessageBean.setToUser(ID + smack);
				fileMessageBean.setFromUser(mAccounts);
				fileMessageBean.setTime("");
				// The userID field holds the size text from Util.convertStorage here, not an
				// account.
				fileMessageBean.setUserID(Util.convertStorage(file.length()));
				fileMessageBean.setInfo(filePath);
				fileMessageBean.setTimeLength("");
				fileMessageBean.setName(nikeName);
				fileMessageBean.setFileName(fileName);
				fileMessageBean.setUser(user);
				fileMessageBean.setNikeName(nikeName);
				fileMessageBean.setType("5");
				// Clears the delete status of this conversation key in both tables before the new
				// message is written.
				if (!"-1".equals(TYPE)) {
					String id = ID + "&" + mAccounts;
					fileMessageBean.setID(id);
					DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
					dBManager.updateDeleteStaus(id);
					DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
					offlinedBManager.updateDeleteStaus(id);
				} else {
					fileMessageBean.setID(ID);
					DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
					dBManager.updateDeleteStaus(ID);
					DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
					offlinedBManager.updateDeleteStaus(ID);
				}
				// The JSON carries this KeyUtil id as its messageId. sendVedioMessage makes its
				// own time-based messageId for the local row and for tracking.
				String tableID = "" + KeyUtil.getTableID();
				fileMessageBean.setMessageId(tableID + "");
				String messageJson = gson.toJson(fileMessageBean);
				// sendVedioMessage reads these by position: index 2 the JSON (stored as desc3),
				// index 3 the local path (info), index 4 the user string, and index 6 the dotted
				// extension (desc10).
				sendVedioMessage(tableID, "30000", messageJson, filePath, user, ID, "." + FileUtils.getFilePrefix(file.getName()));
			}

		} else {
			ToastAlone.showToast(this, "视频录制失败！请重新录制！", Toast.LENGTH_SHORT);
		}
	}

	private void sendAnnex(String filepath, String filename) {
		// Same flow as sendVedio with type "30000", a file name supplied by the caller and no size
		// check. When offline nothing happens.
		Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
		boolean checkNet = NetworkUtils.checkNet(getApplicationContext());
		if (checkNet) {
			File file = new File(filepath);
			String user = mAccounts + "@" + Constants.openfireIp;
			FileMessageBean fileMessageBean = new FileMessageBean();
			fileMessageBean.setToUser(ID + smack);
			fileMessageBean.setFromUser(mAccounts);
			fileMessageBean.setTime("");
			fileMessageBean.setUserID(Util.convertStorage(file.length()));
			fileMessageBean.setInfo(filepath);
			fileMessageBean.setTimeLength("");
			fileMessageBean.setName(nikeName);
			fileMessageBean.setFileName(filename);
			fileMessageBean.setUser(user);
			fileMessageBean.setNikeName(nikeName);
			fileMessageBean.setType("30000");
			if (!"-1".equals(TYPE)) {
				String id = ID + "&" + mAccounts;
				fileMessageBean.setID(id);
				DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
				dBManager.updateDeleteStaus(id);
				DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
				offlinedBManager.updateDeleteStaus(id);
			} else {
				fileMessageBean.setID(ID);
				DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
				dBManager.updateDeleteStaus(ID);
				DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
				offlinedBManager.updateDeleteStaus(ID);
			}
			String tableID = "" + KeyUtil.getTableID();
			fileMessageBean.setMessageId(tableID + "");
			String messageJson = gson.toJson(fileMessageBean);
			// Arguments follow the same layout as the video send; sendAnnxMessage reads indexes 1,
			// 2, 3, 4 and 6.
			sendAnnxMessage(tableID, "30000", messageJson, filepath, user, ID, "." + FileUtils.getFilePrefix(file.getName()));

		}
	}

	// Builds the local row for an attachment from positional arguments: index 1 type, 2 JSON, 3
	// path, 4 user, 6 extension. It writes the row, adds a tracking entry and shows the message.
	private void sendAnnxMessage(String... string) {
		String id;
		if (!"-1".equals(TYPE)) {
			id = ID + "&" + mAccounts;
		} else {
			id = ID;
		}

		String user = string[4];

		String info = string[3];

		String time = DateUtil.getCurrentTime();

		// The local messageId is the current time in milliseconds. Receipts and the timeout poll
		// match on this value, not on the id inside the JSON.
		String messageId = System.currentTimeMillis() + "";

		ChatEy chatey = new ChatEy();
		chatey.setId(id);
		chatey.setUser(mAccounts);
		chatey.setInfo(info);
		chatey.setTime(time);
		chatey.setMicTime("");
		chatey.setDesc10(string[6]);
		chatey.setType(string[1]);
		chatey.setDesc3(string[2]);
		chatey.setMessageId(messageId);

		String info2 = chatey.getInfo();
		String desc102 = chatey.getDesc10();
		ReciveMessage reciveMessage = new ReciveMessage();
		reciveMessage.messageId = messageId;
		reciveMessage.isRecive = false;
		// Type "30000" exempts this entry from the 30000 ms timeout in reciveRunnable. Past that
		// mark the entry is neither marked nor removed.
		reciveMessage.type = "30000";
		reciveMessageList.add(reciveMessage);
		boolean checkNet = NetworkUtils.checkNet(this);
		// Offline and online runs differ only in the first two DBConst status arguments ("0"
		// versus "1") and in desc1 on the ChatEy. desc2 "1" and desc7 "0" are set in both runs.
		if (!checkNet) {
			// The same row data goes through both setListChat17 and setListChat18, each with type
			// "30000" and the message key.
			DBConst.setListChat17(getApplicationContext(), 0 + "", 0 + "", string[2], "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "30000", mAccounts, messageId, "");
			DBConst.setListChat18(getApplicationContext(), 0 + "", 0 + "", string[2], "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "30000", mAccounts, messageId, "");
			chatey.setDesc1("0");
			chatey.setDesc2("1");
			chatey.setDesc7("0");
			chatList.add(chatey);
		} else {
			DBConst.setListChat17(getApplicationContext(), 1 + "", 1 + "", string[2], "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "30000", mAccounts, messageId, "");
			DBConst.setListChat18(getApplicationContext(), 1 + "", 1 + "", string[2], "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "30000", mAccounts, messageId, "");
			chatey.setDesc2("1");
			chatey.setDesc1("1");
			chatey.setDesc7("0");
			chatList.add(chatey);
		}
		chatInfoAdapter.notifyDataSetChanged();
	}

	// Same as sendAnnxMessage except that the ChatEy and both rows use type "5" and index 1 is not
	// read. The tracking entry still gets type "30000", so video sends are also exempt from the
	// timeout.
	private void sendVedioMessage(String... string) {
		String id;
		if (!"-1".equals(TYPE)) {
			id = ID + "&" + mAccounts;
		} else {
			id = ID;
		}

		String user = string[4];

		String info = string[3];

		String time = DateUtil.getCurrentTime();

		String messageId = System.currentTimeMillis() + "";

		ChatEy chatey = new ChatEy();
		chatey.setId(id);
		chatey.setUser(mAccounts);
		chatey.setInfo(info);
		chatey.setTime(time);
		chatey.setMicTime("");
		chatey.setDesc10(string[6]);
		chatey.setType("5");
		chatey.setDesc3(string[2]);
		chatey.setMessageId(messageId);

		String info2 = chatey.getInfo();
		String desc102 = chatey.getDesc10();
		ReciveMessage reciveMessage = new ReciveMessage();
		reciveMessage.messageId = messageId;
		reciveMessage.isRecive = false;
		reciveMessage.type = "30000";
		reciveMessageList.add(reciveMessage);
		boolean checkNet = NetworkUtils.checkNet(this);
		if (!checkNet) {
			DBConst.setListChat17(getApplicationContext(), 0 + "", 0 + "", string[2], "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "5", mAccounts, messageId, "");
			DBConst.setListChat18(getApplicationContext(), 0 + "", 0 + "", string[2], "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "5", mAccounts, messageId, "");
			chatey.setDesc1("0");
			chatey.setDesc2("1");
			chatey.setDesc7("0");
			chatList.add(chatey);
		} else {
			DBConst.setListChat17(getApplicationContext(), 1 + "", 1 + "", string[2], "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "5", mAccounts, messageId, "");
			DBConst.setListChat18(getApplicationContext(), 1 + "", 1 + "", string[2], "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "5", mAccounts, messageId, "");
			chatey.setDesc2("1");
			chatey.setDesc1("1");
			chatey.setDesc7("0");
			chatList.add(chatey);
		}
		chatInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * 地图传来的照片
	 * 
	 * @param data
	 */
	private void sendMapPicture(Intent data) {
		// Any exception, such as a null "picname" extra reaching new File, is caught and printed,
		// and no message is added.
		try {

			Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
			boolean checkNet = NetworkUtils.checkNet(getApplicationContext());
			// The online run saves a copy reduced by ImageUtils.getSmallBitmap; the offline run
			// loads the original, scales it by 0.5 and sends the path that saveBitmap returns.
			if (checkNet) {
				String picMapPath = data.getStringExtra("picname");
				String FiLongti = data.getStringExtra("FiLongti");
				String FiLatitu = data.getStringExtra("FiLatitu");
				File mapPath = new File(picMapPath);
				String stringMapPath = Constants.pic_sendroot_path + mapPath.getName();
				Bitmap smallBitmap = ImageUtils.getSmallBitmap(mapPath.getAbsolutePath());
				ImageUtils.saveBitmap(stringMapPath, smallBitmap);
				String tableID = "" + KeyUtil.getTableID();
				FileMessageBean fileMessageBean = new FileMessageBean();
				fileMessageBean.setFromUser(mAccounts);
				fileMessageBean.setTime("");
				fileMessageBean.setNikeName(nikeName);
				fileMessageBean.setTimeLength("");
				fileMessageBean.setToUser(ID + smack);
				// The bean is typed "2000", but sendChatMapPicture stores the row and the ChatEy
				// as type "1000".
				fileMessageBean.setType("2000");
				// Longitude and latitude joined by "-": "116.3" and "39.9" give "116.3-39.9".
				fileMessageBean.setMap(FiLongti + "-" + FiLatitu);
				fileMessageBean.setFileName(mapPath.getName());
				fileMessageBean.setMessageId(tableID);
				// Here the one-to-one branch is chosen by TYPE being "1", "3" or "1000", not by
				// TYPE differing from "-1". sendChatMapPicture still picks its key by "-1".
				if ("1".equals(TYPE) || "3".equals(TYPE) || "1000".equals(TYPE)) {
					String id = ID + "&" + mAccounts;
					fileMessageBean.setID(id);
					DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
					dBManager.updateDeleteStaus(id);
					DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
					offlinedBManager.updateDeleteStaus(id);
				} else {
					fileMessageBean.setID(ID);
					DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
					dBManager.updateDeleteStaus(ID);
					DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
					offlinedBManager.updateDeleteStaus(ID);
				}
				String messageJson = gson.toJson(fileMessageBean);
				// sendChatMapPicture reads index 2 (JSON), index 4 (saved image path) and indexes
				// 8 and 9 (longitude and latitude).
				sendChatMapPicture(tableID + "", fileMessageBean.getType(), messageJson, "", stringMapPath, mAccounts, ID.split("@")[0] + "", ".jpg", FiLongti, FiLatitu, fileMessageBean.getFileName());

			} else {
				// Offline the map picture is still stored and shown, but no delete status is
				// updated.
				Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_SHORT).show();
				String picMapPath = data.getStringExtra("picname");
				String FiLongti = data.getStringExtra("FiLongti");
				String FiLatitu = data.getStringExtra("FiLatitu");
				File mapPath = new File(picMapPath);
				Bitmap bitmap = ImageUtils.originalImg(new File(picMapPath));
				bitmap = ImageUtils.scaleImg(bitmap, 0.5f);
				String bitMapPath = ImageUtils.saveBitmap(Constants.pic_sendroot_path + mapPath.getName(), bitmap);
				FileMessageBean fileMessageBean = new FileMessageBean();
				fileMessageBean.setFromUser(mAccounts);
				fileMessageBean.setTime("");
				fileMessageBean.setNikeName(nikeName);
				fileMessageBean.setTimeLength("");
				fileMessageBean.setToUser(ID + smack);
				fileMessageBean.setType("2000");
				fileMessageBean.setMap(FiLongti + "-" + FiLatitu);
				fileMessageBean.setFileName(mapPath.getName());
				String tableID = "" + KeyUtil.getTableID();
				fileMessageBean.setMessageId(tableID);
				if ("1".equals(TYPE) || "3".equals(TYPE) || "1000".equals(TYPE)) {
					String id = ID + "&" + mAccounts;
					fileMessageBean.setID(id);
				} else {
					fileMessageBean.setID(ID);
				}
				String messageJson = gson.toJson(fileMessageBean);
				sendChatMapPicture(tableID + "", fileMessageBean.getType(), messageJson, "", bitMapPath, mAccounts, ID.split("@")[0] + "", ".jpg", FiLongti, FiLatitu, fileMessageBean.getFileName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把照片发送出去
	 */
	private void sendCamerPicture() {
		try {
			// Needs filePhoto set by onActivityResult. Type "1000" is chosen for TYPE "1", "3" or
			// "1000", and "10000" otherwise. Routing to the group or one-to-one sender depends
			// only on TYPE being "-1".
			Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
			boolean checkNet = NetworkUtils.checkNet(getApplicationContext());
			if (checkNet) {
				String user = mAccounts + "@" + Constants.openfireIp;

				// Online the original camera file is sent unchanged; only the offline run rewrites
				// it.
				String bitmapPath = filePhoto.getAbsolutePath();
				FileMessageBean fileMessageBean = new FileMessageBean();
				fileMessageBean.setToUser(ID + smack);
				fileMessageBean.setFromUser(mAccounts);
				fileMessageBean.setTime("");
				fileMessageBean.setUserID(mAccounts);
				fileMessageBean.setInfo(bitmapPath);
				fileMessageBean.setTimeLength("");
				fileMessageBean.setName(nikeName);
				fileMessageBean.setFileName(filePhoto.getName());
				fileMessageBean.setUser(user);
				fileMessageBean.setNikeName(nikeName);
				if ("1".equals(TYPE) || "3".equals(TYPE) || "1000".equals(TYPE)) {
					String id = ID + "&" + mAccounts;
					fileMessageBean.setID(id);
					DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
					dBManager.updateDeleteStaus(id);
					DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
					offlinedBManager.updateDeleteStaus(id);
					fileMessageBean.setType("1000");
				} else {
					fileMessageBean.setID(ID);
					DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
					dBManager.updateDeleteStaus(ID);
					DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
					offlinedBManager.updateDeleteStaus(ID);
					fileMessageBean.setType("10000");
				}
				String tableID = "" + KeyUtil.getTableID();
				fileMessageBean.setMessageId(tableID + "");
				String messageJson = gson.toJson(fileMessageBean);
				// The group sender keeps ID whole; the one-to-one sender gets only the part before
				// "@".
				if ("-1".equals(TYPE)) {
					sendGroupPictureFromFileManager(tableID + "", fileMessageBean.getType(), messageJson, "", bitmapPath, mAccounts, ID, ".jpg", bitmapPath);
				} else {
					sendPictureFromFileManager(tableID + "", fileMessageBean.getType(), messageJson, "", bitmapPath, mAccounts, ID.split("@")[0], ".jpg", bitmapPath);
				}
			} else {
				// This toast is the only sign that the photo is being stored without a connection.
				Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_SHORT).show();
				String user = mAccounts + "@" + Constants.openfireIp;

				String bitmapPath = filePhoto.getAbsolutePath();

				// 把图片压缩后存到本地，在界面展示
				int degree = ImageUtils.readPictureDegree(filePhoto.getAbsolutePath());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 4 decodes a quarter of the width and height: a 4000x3000 photo
				// becomes 1000x750 before rotation.
				opts.inSampleSize = 4;
				Bitmap decodeFile = BitmapFactory.decodeFile(filePhoto.getAbsolutePath(), opts);
				// Rotates by the degree that readPictureDegree returned, then overwrites the
				// original file with the smaller bitmap, so the local file stays reduced.
				decodeFile = ImageUtils.rotaingImageView(degree, decodeFile);
				ImageUtils.saveBitmap(filePhoto.getAbsolutePath(), decodeFile);

				FileMessageBean fileMessageBean = new FileMessageBean();
				fileMessageBean.setToUser(ID + smack);
				fileMessageBean.setFromUser(mAccounts);
				fileMessageBean.setTime("");
				fileMessageBean.setUserID(mAccounts);
				fileMessageBean.setInfo(bitmapPath);
				fileMessageBean.setTimeLength("");
				if ("1".equals(TYPE) || "3".equals(TYPE) || "1000".equals(TYPE)) {
					String id = ID + "&" + mAccounts;
					fileMessageBean.setID(id);
					fileMessageBean.setType("1000");
				} else {
					fileMessageBean.setType("10000");
					fileMessageBean.setID(ID);
				}
				// Appends ".jpg" to the file's existing name, whatever extension that name already
				// has.
				fileMessageBean.setFileName(new File(bitmapPath).getName() + ".jpg");
				fileMessageBean.setUser(user);
				fileMessageBean.setNikeName(nikeName);
				String tableID = "" + KeyUtil.getTableID();
				fileMessageBean.setMessageId(tableID);
				String messageJson = gson.toJson(fileMessageBean);
				if ("-1".equals(TYPE)) {
					sendGroupPictureFromFileManager(tableID + "", fileMessageBean.getType(), messageJson, "", bitmapPath, mAccounts, ID, ".jpg", bitmapPath);
				} else {
					sendPictureFromFileManager(tableID + "", fileMessageBean.getType(), messageJson, "", bitmapPath, mAccounts, ID.split("@")[0], ".jpg", bitmapPath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始发送图片 发送照片其实就是发一个json文件
	 */
	private void sendPicture(ArrayList<SelectPictureBean> picData) {
		// Sends each selected picture in turn. A null list throws inside the try and is only
		// printed.
		try {
			Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
			for (int i = 0; i < picData.size(); i++) {
				// checkNet is evaluated again for every picture, so one batch can mix online and
				// offline entries.
				boolean checkNet = NetworkUtils.checkNet(getApplicationContext());
				if (checkNet) {

					String imagepath = picData.get(i).getPathString();

					String tableID = "" + KeyUtil.getTableID();

					FileMessageBean fileMessageBean = new FileMessageBean();
					fileMessageBean.setFromUser(mAccounts);
					fileMessageBean.setTime("");
					fileMessageBean.setTimeLength("");

					fileMessageBean.setToUser(ID + smack);
					fileMessageBean.setUserID(mAccounts);
					fileMessageBean.setInfo(imagepath);
					fileMessageBean.setUser(mAccounts + "@" + Constants.openfireIp);
					fileMessageBean.setNikeName(nikeName);
					fileMessageBean.setFileName(picData.get(i).getNameString());
					fileMessageBean.setMessageId(tableID);
					// The online run picks type and key by TYPE being "1", "3" or "1000"; the
					// offline run below picks them by TYPE differing from "-1".
					if ("1".equals(TYPE) || "3".equals(TYPE) || "1000".equals(TYPE)) {
						String id = ID + "&" + mAccounts;
						fileMessageBean.setID(id);
						fileMessageBean.setType("1000");
						DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
						dBManager.updateDeleteStaus(id);
						DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
						offlinedBManager.updateDeleteStaus(id);
					} else {
						fileMessageBean.setType("10000");
						fileMessageBean.setID(ID);
						DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
						dBManager.updateDeleteStaus(ID);
						DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
						offlinedBManager.updateDeleteStaus(ID);
					}
					String messageJson = gson.toJson(fileMessageBean);
					if ("-1".equals(TYPE)) {
						sendGroupPictureFromFileManager(tableID, fileMessageBean.getType(), messageJson, "", imagepath, mAccounts, ID, ".jpg", imagepath);
					} else {
						sendPictureFromFileManager(tableID, fileMessageBean.getType(), messageJson, "", imagepath, mAccounts, ID.split("@")[0], ".jpg", imagepath);
					}

				} else {
					Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_SHORT).show();
					String user = mAccounts + "@" + Constants.openfireIp;
					String imagePath = picData.get(i).getPathString();

					FileMessageBean fileMessageBean = new FileMessageBean();
					fileMessageBean.setFromUser(mAccounts);
					fileMessageBean.setTime("");
					fileMessageBean.setTimeLength("");
					fileMessageBean.setToUser(ID + smack);
					if (!"-1".equals(TYPE)) {
						String id = ID + "&" + mAccounts;
						fileMessageBean.setID(id);
						fileMessageBean.setType("1000");
					} else {
						fileMessageBean.setID(ID);
						fileMessageBean.setType("10000");
					}
					fileMessageBean.setUserID(mAccounts);
					fileMessageBean.setInfo(imagePath);
					// This call replaces whichever id was set in the if/else above, so in this run
					// the serialized bean carries plain ID.
					fileMessageBean.setID(ID);
					fileMessageBean.setUser(user);
					fileMessageBean.setNikeName(nikeName);
					fileMessageBean.setFileName(picData.get(i).getNameString());
					Long tableID = KeyUtil.getTableID();
					fileMessageBean.setMessageId(tableID + "");
					String fileMessageBeanJson = gson.toJson(fileMessageBean);
					if ("-1".equals(TYPE)) {
						sendGroupPictureFromFileManager(tableID + "", fileMessageBean.getType(), fileMessageBeanJson, "", imagePath, mAccounts, ID, ".jpg", imagePath);
					} else {
						sendPictureFromFileManager(tableID + "", fileMessageBean.getType(), fileMessageBeanJson, "", imagePath, mAccounts, ID.split("@")[0], ".jpg", imagePath);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Writes one group picture row. It parses the JSON at index 2 back into a bean to get the
	// local path. Only setListChat17 is called, with an empty name and plain ID.
	private void sendGroupPictureFromFileManager(String... string) {
		Gson gson = new Gson();
		FileMessageBean fileMessageBean = gson.fromJson(string[2], FileMessageBean.class);
		String user = mAccounts + "@" + Constants.openfireIp;
		String info = fileMessageBean.getInfo();
		String time = DateUtil.getCurrentTime();
		String desc3 = string[2];
		// A time-based local id. Unlike the one-to-one sender, no tracking entry is added here, so
		// the timeout poll never covers group pictures.
		String messageId = System.currentTimeMillis() + "";
		ChatEy chatEy = new ChatEy();
		chatEy.setNikeName(nikeName);
		chatEy.setUser(user);
		chatEy.setInfo(info);
		chatEy.setTime(time);
		chatEy.setType("10000");
		chatEy.setId(ID);
		chatEy.setMicTime("");
		chatEy.setUserId(mAccounts);
		chatEy.setDesc3(desc3);
		chatEy.setDesc10("pic");
		chatEy.setMessageId(messageId);
		boolean checkNet = NetworkUtils.checkNet(this);
		// Offline the status arguments are "0","1" and only desc1 is set on the ChatEy. Online
		// they are "1","1", with desc2 and desc7 set as well.
		if (!checkNet) {
			chatEy.setDesc1("0");
			DBConst.setListChat17(getApplicationContext(), 0 + "", 1 + "", desc3, "", "", "", 0 + "", "", "", "pic", nikeName,"1", user, "", info, time, ID, "10000", mAccounts, messageId, "");
		} else {
			chatEy.setDesc1("1");
			chatEy.setDesc2("1");
			chatEy.setDesc7("0");
			DBConst.setListChat17(getApplicationContext(), 1 + "", 1 + "", desc3, "", "", "", 0 + "", "", "", "pic", nikeName,"1", user, "", info, time, ID, "10000", mAccounts, messageId, "");
		}
		chatList.add(chatEy);
		// Message 1 refreshes the list and shows the sent toast, whether or not the network was
		// up.
		handler.sendEmptyMessage(1);
	}

	// Stores a map message. The key follows "-1" as usual, desc10 holds "longitude-latitude" from
	// indexes 8 and 9, and type "1000" is written regardless of the bean's type.
	private void sendChatMapPicture(String... string) {
		String id;
		if (!"-1".equals(TYPE)) {
			id = ID + "&" + mAccounts;
		} else {
			id = ID;
		}
		String desc3 = string[2];
		String info = string[4];
		String user = mAccounts + "@" + Constants.openfireIp;

		String chattime = DateUtil.getCurrentTime();

		String messageId = System.currentTimeMillis() + "";

		ChatEy chatey = new ChatEy();
		chatey.setUser(mAccounts);
		chatey.setInfo(info);
		chatey.setTime(chattime);
		chatey.setMicTime("");
		chatey.setId(id);
		// The owner id is read from preferences again instead of taken from mAccounts; both come
		// from the same key.
		chatey.setUserId(PrefsUtils.readPrefs(this, "mAccounts"));
		chatey.setDesc10(string[8] + "-" + string[9]);
		chatey.setType("1000");
		chatey.setDesc7("0");
		chatey.setMessageId(messageId);
		String desc102 = chatey.getDesc10();
		boolean checkNet = NetworkUtils.checkNet(this);
		// Offline the row gets "0","0" and desc2 "0", and no tracking entry is made. Only online
		// sends are watched for receipts.
		if (!checkNet) {
			chatey.setDesc1("0");
			chatey.setDesc2("0");
			chatey.setDesc3(desc3);
			DBConst.setListChat17(getApplicationContext(), 0 + "", 0 + "", desc3, "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info, chattime, id, "1000", mAccounts, messageId, "");
			DBConst.setListChat18(getApplicationContext(), 0 + "", 0 + "", desc3, "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info, chattime, id, "1000", mAccounts, messageId, "");
		} else {
			chatey.setDesc1("1");
			chatey.setDesc2("1");
			chatey.setDesc3(desc3);
			// This entry has no type set, so it is timed out after 30000 ms like a normal message.
			ReciveMessage reciveMessage = new ReciveMessage();
			reciveMessage.messageId = messageId;
			reciveMessage.isRecive = false;
			DBConst.setListChat17(getApplicationContext(), 1 + "", 1 + "", desc3, "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info, chattime, id, "1000", mAccounts, messageId, "");
			DBConst.setListChat18(getApplicationContext(), 1 + "", 1 + "", desc3, "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info, chattime, id, "1000", mAccounts, messageId, "");
			reciveMessageList.add(reciveMessage);
		}
		chatList.add(chatey);
		chatInfoAdapter.notifyDataSetChanged();
	}

	// Stores a one-to-one picture. The key is always "ID&mAccounts", since callers only use this
	// method outside the "-1" TYPE. It reads the JSON at index 2 and the path at index 4, adds
	// tracking and refreshes through the handler.
	private void sendPictureFromFileManager(String... string) {
		String jsonInfo = string[2];
		String filePath = string[4];
		String user = mAccounts + "@" + Constants.openfireIp;
		String time = DateUtil.getCurrentTime();
		String messageId = System.currentTimeMillis() + "";
		String id = ID + "&" + mAccounts;

		ChatEy chatey = new ChatEy();
		chatey.setId(id);
		chatey.setUser(mAccounts);
		chatey.setInfo(filePath);
		chatey.setTime(time);
		chatey.setMicTime("");
		chatey.setDesc10("pic");
		chatey.setType("1000");
		chatey.setDesc3(jsonInfo);
		chatey.setMessageId(messageId);

		String info2 = chatey.getInfo();
		String desc102 = chatey.getDesc10();
		ReciveMessage reciveMessage = new ReciveMessage();
		reciveMessage.messageId = messageId;
		reciveMessage.isRecive = false;
		reciveMessageList.add(reciveMessage);
		boolean checkNet = NetworkUtils.checkNet(this);
		// Offline writes "0","0" and sets desc1 "0"; online writes "1","1". Both runs add the row
		// to the view.
		if (!checkNet) {
			DBConst.setListChat17(getApplicationContext(), 0 + "", 0 + "", jsonInfo, "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "1000", mAccounts, messageId, "");
			DBConst.setListChat18(getApplicationContext(), 0 + "", 0 + "", jsonInfo, "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "1000", mAccounts, messageId, "");
			chatey.setDesc1("0");
			chatey.setDesc2("1");
			chatey.setDesc7("0");
			chatList.add(chatey);
		} else {
			DBConst.setListChat17(getApplicationContext(), 1 + "", 1 + "", jsonInfo, "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "1000", mAccounts, messageId, "");
			DBConst.setListChat18(getApplicationContext(), 1 + "", 1 + "", jsonInfo, "", "", "", 0 + "", "", "", desc102, nikeName, "1", user, NAME, info2, time, id, "1000", mAccounts, messageId, "");
			chatey.setDesc2("1");
			chatey.setDesc1("1");
			chatey.setDesc7("0");
			chatList.add(chatey);
		}
		handler.sendEmptyMessage(1);
	}

	// Stores a one-to-one voice message. Unlike the group sender, it reads the JSON at index 3 and
	// pulls the path and duration (such as "5s") from it. It adds tracking and refreshes the view
	// directly.
	private void sendChatAmrFile(String... string) {
		String desc3 = string[3];
		// 把消息json解析为FileMessageBean
		Gson gson = new Gson();
		FileMessageBean fileMessageBean = gson.fromJson(desc3, FileMessageBean.class);
		String chattime = DateUtil.getCurrentTime();
		String id = ID + "&" + mAccounts;
		String user = mAccounts + "@" + Constants.openfireIp;
		String info = fileMessageBean.getInfo();
		String timeLength = fileMessageBean.getTimeLength();

		String messageId = System.currentTimeMillis() + "";
		// Clears the delete status under the combined key, while the ChatEy below gets plain ID as
		// its id.
		DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
		dBManager.updateDeleteStaus(id);
		DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
		offlinedBManager.updateDeleteStaus(id);
		ChatEy tempAmr = new ChatEy();
		tempAmr.setMessageId(messageId);
		tempAmr.setUser(mAccounts);
		tempAmr.setInfo(info);
		tempAmr.setTime(chattime);
		tempAmr.setMicTime(fileMessageBean.getTimeLength());
		tempAmr.setType("3");
		tempAmr.setId(ID);
		tempAmr.setDesc1("1");
		tempAmr.setDesc2("1");
		tempAmr.setDesc3(desc3);
		tempAmr.setDesc7("0");
		tempAmr.setDesc10(".amr");
		ReciveMessage reciveMessage = new ReciveMessage();
		reciveMessage.messageId = messageId;
		reciveMessage.isRecive = false;
		// The only caller runs this for TYPE "1", "3" or "1000", so the rows are written on every
		// call. The last DBConst argument carries the duration text.
		if (!"-1".equals(TYPE)) {
			DBConst.setListChat17(getApplicationContext(), "1", "", desc3, "", "", "", 0 + "", "", "", ".amr", nikeName, "1", user, NAME, info, chattime, id, "3", mAccounts, messageId, timeLength);
			DBConst.setListChat18(getApplicationContext(), "1", "", desc3, "", "", "", 0 + "", "", "", ".amr", nikeName, "1", user, NAME, info, chattime, id, "3", mAccounts, messageId, timeLength);
		}
		chatList.add(tempAmr);
		reciveMessageList.add(reciveMessage);
		chatInfoAdapter.notifyDataSetChanged();
	}

	// Stores a group voice message from the JSON at index 2. The rows use plain ID and an empty
	// desc3 column, while the ChatEy keeps the JSON in desc3. No tracking entry is added, and the
	// handler shows the sent toast.
	private void sendGroupAmrFile(String... string) {
		Gson gson = new Gson();
		String json = string[2];
		FileMessageBean fileMessageBean = gson.fromJson(json, FileMessageBean.class);
		ChatEy tempAmr = new ChatEy();
		String user = mAccounts + "@" + Constants.openfireIp;
		String info = fileMessageBean.getInfo();
		String time = DateUtil.getCurrentTime();
		String timeLength = fileMessageBean.getTimeLength();
		String desc3 = string[2];
		String messageId = System.currentTimeMillis() + "";

		DBManager dBManager = DBManager.getDbInstance(this, "T_CHAT");
		dBManager.updateDeleteStaus(ID);
		DBManager offlinedBManager = DBManager.getDbInstance(this, "Temporary_CHAT");
		offlinedBManager.updateDeleteStaus(ID);
		tempAmr.setUser(user);
		tempAmr.setInfo(info);
		tempAmr.setTime(time);
		tempAmr.setMicTime(timeLength);
		tempAmr.setType("3");
		tempAmr.setId(ID);
		tempAmr.setDesc1("1");
		tempAmr.setDesc2("1");
		tempAmr.setDesc3(desc3);
		tempAmr.setDesc10(".amr");
		tempAmr.setDesc7("0");
		tempAmr.setNikeName(nikeName);
		tempAmr.setMessageId(messageId);
		DBConst.setListChat17(getApplicationContext(), "1", "", "", "", "", "", "", "", "", ".amr", nikeName,"1", user, "", info, time, ID, "3", mAccounts, messageId, timeLength);
		DBConst.setListChat18(getApplicationContext(), "1", "", "", "", "", "", "", "", "", ".amr", nikeName,"1", user, "", info, time, ID, "3", mAccounts, messageId, timeLength);
		chatList.add(tempAmr);
		handler.sendEmptyMessage(1);
	}

	// Built as a field while the activity is constructed on the main thread, so it runs on the
	// main looper. Message 1 refreshes with a sent toast, message 2 with a failed toast, and
	// reciveRunnable is also posted here.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				chatInfoAdapter.notifyDataSetChanged();
				DialogFactory.showToast(ChatActivity.this, "发送成功");
				break;
			case 2:
				chatInfoAdapter.notifyDataSetChanged();
				DialogFactory.showToast(ChatActivity.this, "发送失败");
				break;
			default:
				break;
			}
		}
	};
	// Created on the first tap of the emoji button, then reused.
	protected SelectFaceHelper faceHelper;
	private View faceView;
	// Counts emoji appended since the last text send. The count goes up before the limit check, so
	// the 50th attempt fails: at most 49 emoji per message. Deleting a bracketed token lowers it
	// by one.
	int indexCount = 0;

	@Override
	protected void onRestart() {
		// Forces the list to redraw all its rows when the screen comes back from being stopped.
		chatInfoAdapter.notifyDataSetInvalidated();
		ProjectApplication.deletChatNew(ID);
		super.onRestart();
	}

	// Binds the views and sets the mute state for the "-1" TYPE. It then wires every listener,
	// loads the first page and builds the adapter. It ends with setIcon, which assigns faceView,
	// so bt_change and the back key can use faceView only after setup.
	public void initView() {
		lv_chat = (PullListView) findViewById(R.id.lv_chat);
		rr_layout_chat = (RelativeLayout) findViewById(R.id.rr_layout_chat);
		gv_bottom = (GridView) findViewById(R.id.gv_sendfile);
		tv_pic_icon = (TextView) findViewById(R.id.tv_pic_icon);
		tv_file_send = (TextView) findViewById(R.id.tv_file_send);
		tv_send = (TextView) findViewById(R.id.tv_send_message);
		ImageView iv_user_detail = (ImageView) findViewById(R.id.iv_user_detail);
		bt_change = (TextView) findViewById(R.id.bt_change);
		et_chat = (EditText) findViewById(R.id.et_chat);
		if ("-1".equals(TYPE)) {
			// Mute decision for the "-1" TYPE. When gagstr's first character differs from
			// intentgag, gagstr is applied only if it contains mAccounts. When they are equal it
			// is applied directly. When gagstr is empty, intentgag alone decides.
			if (gagstr != null && !"".equals(gagstr)) {
				// Example: gagstr starts with "1", intentgag is "0" and gagstr contains mAccounts,
				// so the inputs are disabled. If it does not contain mAccounts, nothing is
				// changed.
				if (!gagstr.substring(0, 1).equals(intentgag)) {
					if (gagstr.contains(mAccounts)) {
						if ("1".equals(gagstr.substring(0, 1))) {
							et_chat.setHint("您已被禁言");
							et_chat.setEnabled(false);
							tv_send.setEnabled(false);
							tv_file_send.setEnabled(false);
							bt_change.setEnabled(false);
							tv_pic_icon.setEnabled(false);
						} else {
							et_chat.setText("");
							et_chat.setEnabled(true);
							tv_send.setEnabled(true);
							tv_file_send.setEnabled(true);
							bt_change.setEnabled(true);
							tv_pic_icon.setEnabled(true);
						}
					}
				} else {
					if ("1".equals(gagstr.substring(0, 1))) {
						et_chat.setHint("您已被禁言");
						et_chat.setEnabled(false);
						tv_send.setEnabled(false);
						tv_file_send.setEnabled(false);
						bt_change.setEnabled(false);
						tv_pic_icon.setEnabled(false);
					} else {
						et_chat.setText("");
						et_chat.setEnabled(true);
						tv_send.setEnabled(true);
						tv_file_send.setEnabled(true);
						bt_change.setEnabled(true);
						tv_pic_icon.setEnabled(true);
					}
				}
			} else if ("1".equals(intentgag)) {
				et_chat.setText("您已被禁言");
				et_chat.setEnabled(false);
				tv_send.setEnabled(false);
				tv_file_send.setEnabled(false);
				bt_change.setEnabled(false);
				tv_pic_icon.setEnabled(false);
			} else {
				et_chat.setText("");
				et_chat.setEnabled(true);
				tv_send.setEnabled(true);
				tv_file_send.setEnabled(true);
				bt_change.setEnabled(true);
				tv_pic_icon.setEnabled(true);
			}
		}
		bt_chat = (RecordButton) findViewById(R.id.bt_chat);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		RelativeLayout rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		// Pull-down refresh is the only way to load older history; load-more at the bottom is
		// disabled.
		lv_chat.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		lv_chat.setPullLoadEnable(false);
		lv_chat.setPullRefreshEnable(true);
		et_chat.setVisibility(View.VISIBLE);
		// Voice recordings are saved under Constants.send_root_path, and the text field starts out
		// visible.
		bt_chat.setSavePath(Constants.send_root_path);
		bt_chat.setVisibility(View.GONE);
		tv_title_name.setText(NAME);
		if ("-1".equals(TYPE)) {
			iv_user_detail.setImageResource(R.drawable.groupchat);
		} else if ("1".equals(TYPE)) {
			iv_user_detail.setImageResource(R.drawable.chat);
		} else if ("40000".equals(TYPE)) {
			iv_user_detail.setVisibility(View.GONE);
			rr_layout_chat.setVisibility(View.GONE);
		}
		File tempPathFile = new File(Constants.temp_path);
		// Creates the temp directory, with its parents, if it does not exist yet.
		if (!tempPathFile.exists()) {
			tempPathFile.mkdirs();
		}
		if (null == bottomAdapter) {

			// Gets TYPE, so the adapter can vary the menu items by conversation kind.
			bottomAdapter = new ChatBottomAdapter(getApplicationContext(), TYPE);

		}
		gv_bottom.setAdapter(bottomAdapter);

		// Opens the attachment grid. It anchors the chat area above rr_file and hides the
		// keyboard.
		tv_file_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams2.addRule(RelativeLayout.ABOVE, R.id.rr_file);
				rr_layout_chat.setLayoutParams(layoutParams2);
				gv_bottom.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_chat.getWindowToken(), 0);
			}
		});

		gv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressLint({ "InlinedApi" })
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatches on the item's label text. These strings must match the BottomBean
				// texts exactly; an unmatched label does nothing.
				BottomBean bottomBean = (BottomBean) bottomAdapter.getItem(position);
				if ("图片".equals(bottomBean.getText())) {
					Intent intent = new Intent(ChatActivity.this, PictureActivity.class);
					startActivityForResult(intent, 2000);
				} else if ("拍照".equals(bottomBean.getText())) {
					Intent intent = new Intent(ChatActivity.this, CameraActivity.class);
					startActivityForResult(intent, 3000);
				} else if ("位置".equals(bottomBean.getText())) {
					Intent intent = new Intent(ChatActivity.this, MyMapActivity.class);
					startActivityForResult(intent, 4000);
				} else if ("附件".equals(bottomBean.getText())) {
					Intent intent = new Intent(ChatActivity.this, FileActivity.class);
					startActivityForResult(intent, 30000);
				} else if ("小视频".equals(bottomBean.getText())) {
					Intent intent = new Intent(ChatActivity.this, VedioRecordingActivity.class);
					startActivityForResult(intent, 50000);
				}
			}
		});

		iv_user_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The group member list is opened with code 1000, and any return from it finishes
				// this screen. User details use code 5000, whose result clears the list. The user
				// id is the part of ID before "@": "bob@host" gives "bob".
				if ("-1".equals(TYPE)) {
					if (NetworkUtils.checkNet(ChatActivity.this)) {
						Intent intent = new Intent(ChatActivity.this, GroupListPersonActivity.class);
						intent.putExtra("ID", ID);
						intent.putExtra("NAME", NAME);
						intent.putExtra("TYPE", "-1");
						startActivityForResult(intent, 1000);
					} else {
						Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(ChatActivity.this, UserDetailActivity.class);
					intent.putExtra("ID", ID.split("@")[0]);
					intent.putExtra("NAME", NAME);
					intent.putExtra("TYPE", "1");
					startActivityForResult(intent, 5000);
				}
			}
		});

		rr_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		// Both branches behave the same: trimmed empty text shows the attachment button, any other
		// text shows send. "   " trims to length 0 and shows the attachment button.
		et_chat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if ("2".equals(TYPE) || "4".equals(TYPE) || "10000".equals(TYPE)) {
					if (et_chat.getText().toString().trim().length() == 0) {
						tv_file_send.setVisibility(View.VISIBLE);
						tv_send.setVisibility(View.GONE);
					} else {
						tv_file_send.setVisibility(View.GONE);
						tv_send.setVisibility(View.VISIBLE);
					}

				} else {
					if (et_chat.getText().toString().trim().length() == 0) {
						tv_file_send.setVisibility(View.VISIBLE);
						tv_send.setVisibility(View.GONE);
					} else {
						tv_file_send.setVisibility(View.GONE);
						tv_send.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Switches between typing and voice recording, closing the grid and the emoji panel first.
		// Only outside the "-1" TYPE is the keyboard also hidden when switching to voice.
		bt_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gv_bottom.setVisibility(View.GONE);
				faceView.setVisibility(View.GONE);
				if (!"-1".equals(TYPE)) {
					if (et_chat.getVisibility() == View.VISIBLE) {
						et_chat.setVisibility(View.GONE);
						tv_pic_icon.setVisibility(View.GONE);
						bt_chat.setVisibility(View.VISIBLE);
						bt_change.setBackgroundResource(R.drawable.pic_12);
						hideInputManager(ChatActivity.this);
					} else {
						et_chat.setVisibility(View.VISIBLE);
						tv_pic_icon.setVisibility(View.VISIBLE);
						bt_chat.setVisibility(View.GONE);
						bt_change.setBackgroundResource(R.drawable.sound);
					}
				} else {
					if ("-1".equals(TYPE)) {
						if (et_chat.getVisibility() == View.VISIBLE) {
							et_chat.setVisibility(View.GONE);
							tv_pic_icon.setVisibility(View.GONE);
							bt_chat.setVisibility(View.VISIBLE);
							bt_change.setBackgroundResource(R.drawable.pic_12);
						} else {
							et_chat.setVisibility(View.VISIBLE);
							tv_pic_icon.setVisibility(View.VISIBLE);
							bt_chat.setVisibility(View.GONE);
							bt_change.setBackgroundResource(R.drawable.sound);
						}
					}
				}
			}
		});

		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the emoji count, since the field is about to be cleared.
				indexCount = 0;

				// 发送普通文字消息
				boolean checkNet = NetworkUtils.checkNet(ChatActivity.this);
				if (checkNet) {
					// Converts emoji spans to their text form. When the result is empty nothing is
					// sent and the field keeps its content.
					String info = ParseEmojiMsgUtil.convertToMsg(et_chat.getText(), ChatActivity.this);
					if (!StringUtilsTxy.isNull(info)) {
						ChatEy chatEy = new ChatEy();
						String user = mAccounts + "@" + Constants.openfireIp;
						String time = DateUtil.getCurrentTime();
						chatEy.setUser(user);
						chatEy.setTime(time);
						chatEy.setDesc10("txt");
						chatEy.setDesc2("1");
						chatEy.setDesc1("1");
						chatEy.setDesc7("0");
						Gson gson = new Gson();
						// One-to-one text: a bean of type "1" addressed to ID plus smack. Its JSON
						// becomes the info of both the ChatEy and the rows, whose first two status
						// arguments are "" and "1". A tracking entry is added.
						if (!"-1".equals(TYPE)) {
							String id = ID + "&" + mAccounts;
							String messageId = System.currentTimeMillis() + "";
							DBManager dBManager = DBManager.getDbInstance(ChatActivity.this, "T_CHAT");
							dBManager.updateDeleteStaus(id);
							DBManager offlinedBManager = DBManager.getDbInstance(ChatActivity.this, "Temporary_CHAT");
							offlinedBManager.updateDeleteStaus(id);

							FileMessageBean fileMessageBean = new FileMessageBean();
							fileMessageBean.setFromUser(mAccounts);
							fileMessageBean.setInfo(info);
							fileMessageBean.setNikeName(nikeName);
							fileMessageBean.setType("1");
							fileMessageBean.setID(id);
							fileMessageBean.setToUser(ID + smack);
							info = gson.toJson(fileMessageBean);
							chatEy.setInfo(info);
							chatEy.setType("1");
							chatEy.setId(id);
							chatEy.setMessageId(messageId);
							chatEy.setUserId(mAccounts);
							chatEy.setName(NAME);
							ReciveMessage reciveMessage = new ReciveMessage();
							reciveMessage.messageId = chatEy.getMessageId();
							reciveMessage.isRecive = false;
							DBConst.setListChat17(ChatActivity.this, "", "1", info, "", "", "", 0 + "", "", "", "txt", nikeName,"1", user, NAME, info, time, id, "1", mAccounts, messageId, "");
							DBConst.setListChat18(ChatActivity.this, "", "1", info, "", "", "", 0 + "", "", "", "txt", nikeName,"1", user, NAME, info, time, id, "1", mAccounts, messageId, "");
							reciveMessageList.add(reciveMessage);
							chatList.add(chatEy);
						} else {
							// Group text: a bean of type "2" addressed to ID. The rows use plain
							// ID, desc10 ".txt" (the ChatEy keeps "txt") and status "1","1".
							try {
								String messageId = System.currentTimeMillis() + "";

								FileMessageBean fileMessageBean = new FileMessageBean();
								fileMessageBean.setFromUser(mAccounts);
								fileMessageBean.setInfo(info);
								fileMessageBean.setNikeName(nikeName);
								fileMessageBean.setType("2");
								fileMessageBean.setToUser(ID);
								info = gson.toJson(fileMessageBean);
								chatEy.setMessageId(messageId);
								chatEy.setDesc10("txt");
								chatEy.setType("2");
								chatEy.setNikeName(nikeName);
								chatEy.setInfo(info);
								chatEy.setId(ID);
								DBManager dBManager = DBManager.getDbInstance(ChatActivity.this, "T_CHAT");
								dBManager.updateDeleteStaus(ID);
								DBManager offlinedBManager = DBManager.getDbInstance(ChatActivity.this, "Temporary_CHAT");
								offlinedBManager.updateDeleteStaus(ID);
								DBConst.setListChat17(getApplicationContext(), "1", "1", "", "", "", "", "0", "", "", ".txt", nikeName,"1", user, "", info, time, ID, "2", mAccounts, messageId, "");
								DBConst.setListChat18(getApplicationContext(), "1", "1", "", "", "", "", "0", "", "", ".txt", nikeName,"1", user, "", info, time, ID, "2", mAccounts, messageId, "");
								chatList.add(chatEy);
								ReciveMessage reciveMessage = new ReciveMessage();
								reciveMessage.messageId = chatEy.getMessageId();
								reciveMessage.isRecive = false;
								reciveMessageList.add(reciveMessage);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						et_chat.setText("");
					}
				} else {
					// Offline text is still stored and shown, marked with desc1 "0", and no
					// tracking entry is added.
					Toast.makeText(ChatActivity.this, "网络不稳定,请检查网络!", Toast.LENGTH_SHORT).show();
					String info = ParseEmojiMsgUtil.convertToMsg(et_chat.getText(), ChatActivity.this);

					if (!StringUtilsTxy.isNull(info)) {

						String user = mAccounts + "@" + Constants.openfireIp;
						String time = DateUtil.getCurrentTime();
						ChatEy chatEy = new ChatEy();
						chatEy.setUser(user);
						chatEy.setTime(time);
						chatEy.setDesc1("0");
						chatEy.setDesc7("0");
						String messageId = System.currentTimeMillis() + "";
						Gson gson = new Gson();
						// Offline one-to-one text writes status "0","0" and an empty desc3.
						if (!"-1".equals(TYPE)) {
							chatEy.setType("1");
							String id = ID + "&" + mAccounts;
							DBManager dBManager = DBManager.getDbInstance(ChatActivity.this, "T_CHAT");
							dBManager.updateDeleteStaus(id);
							DBManager offlinedBManager = DBManager.getDbInstance(ChatActivity.this, "Temporary_CHAT");
							offlinedBManager.updateDeleteStaus(id);

							FileMessageBean fileMessageBean = new FileMessageBean();
							fileMessageBean.setFromUser(mAccounts);
							fileMessageBean.setInfo(info);
							fileMessageBean.setNikeName(nikeName);
							fileMessageBean.setType("1");
							fileMessageBean.setID(id);
							fileMessageBean.setToUser(ID + smack);
							info = gson.toJson(fileMessageBean);
							chatEy.setId(id);
							chatEy.setMessageId(messageId);
							chatEy.setInfo(info);
							DBConst.setListChat17(getApplicationContext(), 0 + "", 0 + "", "", "", "", "", 0 + "", "", "", "txt", nikeName,"1", user, NAME, info, time, id, "1", mAccounts, messageId, "");
							DBConst.setListChat18(getApplicationContext(), 0 + "", 0 + "", "", "", "", "", 0 + "", "", "", "txt", nikeName,"1", user, NAME, info, time, id, "1", mAccounts, messageId, "");
							chatList.add(chatEy);
						} else {
							try {
								chatEy.setType("2");
								FileMessageBean fileMessageBean = new FileMessageBean();
								fileMessageBean.setFromUser(mAccounts);
								fileMessageBean.setInfo(info);
								fileMessageBean.setNikeName(nikeName);
								fileMessageBean.setType("2");
								fileMessageBean.setToUser(ID);
								info = gson.toJson(fileMessageBean);
								chatEy.setInfo(info);
								chatEy.setNikeName(nikeName);
								chatEy.setId(ID);
								DBManager dBManager = DBManager.getDbInstance(ChatActivity.this, "T_CHAT");
								dBManager.updateDeleteStaus(ID);
								DBManager offlinedBManager = DBManager.getDbInstance(ChatActivity.this, "Temporary_CHAT");
								offlinedBManager.updateDeleteStaus(ID);
								// Offline group text goes through setListChat16 once for each
								// table name, "Temporary_CHAT" and then "T_CHAT".
								DBConst.setListChat16(getApplicationContext(), user, "", chatEy.getInfo(), ID, "2", "", nikeName, "", "", "0", "0", mAccounts, "Temporary_CHAT");
								DBConst.setListChat16(getApplicationContext(), user, "", chatEy.getInfo(), ID, "2", "", nikeName, "", "", "0", "0", mAccounts, "T_CHAT");
								chatList.add(chatEy);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						et_chat.setText("");
					}
				}
				// Runs after both branches, including when nothing was added.
				chatInfoAdapter.notifyDataSetChanged();
			}
		});
		lv_chat.setOnRefreshListViewListener(new OnRefreshListViewListener() {

			@Override
			public void onRefresh() {
				// The number of rows already shown is the offset for the next older page: with 20
				// rows shown, getChatInfo(20) is queried and its rows are inserted before them.
				int count = chatInfoAdapter.getCount();
				chatList.addAll(0, getChatInfo(count));
				lv_chat.stopRefresh();
				chatInfoAdapter.notifyDataSetInvalidated();
			}

			@Override
			public void onLoadMore() {

			}
		});
		// The first page starts at offset 0. A null result is skipped, so the list stays empty.
		List<ChatEy> chatInfoList = getChatInfo(0);
		if (chatInfoList != null) {
			chatList.addAll(chatInfoList);
		}
		// Only on first creation, the cached head icon of each sender whose user string lacks
		// mAccounts is evicted from Fresco's caches. The URL is Constants.headicon + TENANT_ID +
		// "/" + the user before "@" + ".jpg", so "bob@host" gives ".../bob.jpg".
		if (null == chatInfoAdapter) {
			for (int i = 0; i < chatList.size(); i++) {
				ChatEy chatEy = chatList.get(i);
				String user = chatEy.getUser();
				if (!user.contains(mAccounts)) {
					Uri uri = Uri.parse(Constants.headicon + TENANT_ID + "/" + user.split("@")[0] + ".jpg");
					changePhoto(uri);

				}
			}
			chatInfoAdapter = new ChatInfoAdapter(this, chatList, TYPE, this);
		}
		lv_chat.setAdapter(chatInfoAdapter);
		// Selecting the position equal to the list size scrolls to the newest message.
		lv_chat.setSelection(chatInfoAdapter.getmList().size());
		setIcon();
		// Sends a finished recording only when online; offline nothing happens. "1", "3" and
		// "1000" go to the one-to-one path and "-1" to the group path. Any other TYPE shows the
		// network toast even when online.
		bt_chat.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

			@Override
			public void onFinishedRecord(String audioPath, int time) {

				boolean checkNet = NetworkUtils.checkNet(getApplicationContext());
				if (checkNet) {
					if ("1".equals(TYPE) || "3".equals(TYPE) || "1000".equals(TYPE)) {
						// Always true inside this branch, because TYPE here is "1", "3" or "1000".
						if (!"-1".equals(TYPE)) {
							String chattime = DateUtil.getCurrentTime();
							String cuid = "" + KeyUtil.getTableID();
							FileMessageBean fileMessageBean = new FileMessageBean();
							fileMessageBean.setFromUser(mAccounts);
							fileMessageBean.setTime(chattime);
							// 音频文件的存储路径
							fileMessageBean.setInfo(audioPath);
							fileMessageBean.setTimeLength(time + "s");
							fileMessageBean.setToUser("");
							fileMessageBean.setNikeName(nikeName);
							fileMessageBean.setType("3");
							// The file name is the text after the last "/": "/x/y/rec.amr" gives
							// "rec.amr". A path with no "/" is kept whole, because lastIndexOf
							// returns -1.
							String amrFileName = audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.length());
							fileMessageBean.setFileName(amrFileName);
							fileMessageBean.setMessageId(cuid);
							Gson gson = new GsonBuilder().serializeNulls().create();
							String messageJson = gson.toJson(fileMessageBean);
							String fileName = audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.length());
							// 发送amr与之前的发送图片相似
							sendChatAmrFile(audioPath, cuid, "3", messageJson, fileName, mAccounts, ID.split("@")[0], ".amr");

						} else {
							Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
						}
					} else {

						if ("-1".equals(TYPE)) {
							try {
								String chattime = DateUtil.getCurrentTime();
								FileMessageBean fileMessageBean = new FileMessageBean();
								fileMessageBean.setFromUser(mAccounts);
								fileMessageBean.setTime(chattime);
								fileMessageBean.setTimeLength(time + "s");
								fileMessageBean.setToUser("");
								// Group voice beans are typed "4", have chat type "2" and carry
								// the account twice: as the user string and as userID.
								fileMessageBean.setType("4");
								fileMessageBean.setNikeName(nikeName);
								fileMessageBean.setUser(PrefsUtils.readPrefs(ChatActivity.this, "mAccounts") + "@" + Constants.openfireIp);
								fileMessageBean.setName("");
								fileMessageBean.setInfo(audioPath);
								fileMessageBean.setID(ID);
								fileMessageBean.setUserID(mAccounts);
								fileMessageBean.setChatType("2");
								String fileName = audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.length());
								fileMessageBean.setFileName(fileName);
								Long tableID = KeyUtil.getTableID();
								fileMessageBean.setMessageId(tableID + "");

								Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
								String fileMessageBeanJson = gson.toJson(fileMessageBean);
								sendGroupAmrFile(tableID + "", fileMessageBean.getType(), fileMessageBeanJson, "", fileName, mAccounts, ID.split("@")[0], ".amr");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		});
	}

	private List<ChatEy> getChatInfo(int count) {
		// History always comes from "Temporary_CHAT". count is the number of rows already shown,
		// passed through as the query offset.
		DBManager offlinedb = DBManager.getDbInstance(getApplicationContext(), "Temporary_CHAT");

		List<ChatEy> list;
		if ("40000".equals(TYPE)) {
			// TYPE "40000" loads by NAME through the system-info query instead of by conversation
			// key.
			list = offlinedb.querySystemInfo(count, NAME);
		} else {
			String toUserId;
			if ("-1".equals(TYPE)) {
				toUserId = ID;
			} else {
				toUserId = ID + "&" + mAccounts;
			}
			list = offlinedb.queryChatPage(toUserId, count);
		}

		return list;
	}

	/**
	 * 图标设置
	 */
	private void setIcon() {

		// Tapping the text field closes the emoji panel and the attachment grid, leaving the
		// keyboard to open.
		et_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (faceView.getVisibility() == View.VISIBLE) {
					faceView.setVisibility(View.GONE);
				}
				if (gv_bottom.getVisibility() == View.VISIBLE) {
					gv_bottom.setVisibility(View.GONE);
				}
			}
		});
		// faceView is assigned only here, so listeners that read it must not run before setIcon.
		faceView = findViewById(R.id.faceView);
		// Toggles the emoji panel. It anchors the chat area above rr_layout_icon, hides the
		// keyboard, and creates faceHelper on first use. isFaceShow is written only by this
		// listener.
		tv_pic_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gv_bottom.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams2.addRule(RelativeLayout.ABOVE, R.id.rr_layout_icon);
				rr_layout_chat.setLayoutParams(layoutParams2);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_chat.getWindowToken(), 0);
				if (faceHelper == null) {
					faceHelper = new SelectFaceHelper(ChatActivity.this, faceView);
					faceHelper.setFaceOpreateListener(faceOprateListener);
				}
				if (isFaceShow) {
					isFaceShow = false;
					faceView.setVisibility(View.GONE);
				} else {
					isFaceShow = true;
					faceView.setVisibility(View.VISIBLE);
					hideInputManager(ChatActivity.this);
				}
			}
		});
	}

	SelectFaceHelper.OnFaceOprateListener faceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			// A null span is ignored and does not count toward the limit.
			if (null != spanEmojiStr) {
				indexCount++;
				if (indexCount < 50) {
					et_chat.append(spanEmojiStr);
				} else {
					Toast.makeText(getApplicationContext(), "超过了能发送的表情个数", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFaceDeleted() {
			// Deletes one emoji token or one character before the cursor. text2 is everything from
			// the cursor minus one to the end, so it equals "]" only when the cursor sits at the
			// end after a "]".
			int selection = et_chat.getSelectionStart();
			String text = et_chat.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				// Example: "hi[smile]" with the cursor at 9 gives text2 "]" and a last "[" at 2,
				// so positions 2 to 9 are removed, leaving "hi", and the emoji count drops by one.
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
					int start = text.lastIndexOf("[");
					int end = selection;
					indexCount--;
					et_chat.getText().delete(start, end);
					return;
				}
				et_chat.getText().delete(selection - 1, selection);
			}
		}
	};
	// Tracks whether the emoji panel was opened by its button.
	private boolean isFaceShow;

	// 监听返回键
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open grid or emoji panel, and finishes the screen only when
			// both are hidden. Returns false in every case.
			if (gv_bottom.getVisibility() == View.VISIBLE || faceView.getVisibility() == View.VISIBLE) {
				gv_bottom.setVisibility(View.GONE);
				faceView.setVisibility(View.GONE);
			} else {
				back();
			}
			break;

		default:
			break;
		}
		return false;
	}

	// Ignores broadcasts until the adapter exists. It builds a ChatEy from the extras, stamped
	// with the current time, and shows it only when the incoming id contains ID: ID "bob@host"
	// matches "bob@host&alice".
	BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (chatInfoAdapter != null) {
				String user = intent.getStringExtra("USER");
				String info = intent.getStringExtra("INFO");
				String type = intent.getStringExtra("TYPE");
				String mictime = intent.getStringExtra("MICTIME");
				String id = intent.getStringExtra("ID");
				String desc10 = intent.getStringExtra("DESC10");
				// This local shadows the nikeName field, so the sender's nickname is used for the
				// incoming row.
				String nikeName = intent.getStringExtra("nikeName");

				ChatEy createChatInfo = new ChatEy();
				createChatInfo.setUser(user);
				createChatInfo.setId(id);
				createChatInfo.setType(type);
				createChatInfo.setInfo(info);
				createChatInfo.setNikeName(nikeName);
				createChatInfo.setMicTime(mictime);
				createChatInfo.setUserId(mAccounts);
				createChatInfo.setDesc10(desc10);
				createChatInfo.setTime(DateUtil.getCurrentTime());
				if (id.contains(ID)) {
					chatList.add(createChatInfo);
					chatInfoAdapter.notifyDataSetInvalidated();
				}
			}
		}
	};

	// Applies a live mute change when ID contains the broadcast roomid. "1" disables input and "0"
	// restores it and clears the hint; any other value changes nothing.
	BroadcastReceiver messageGagReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (chatInfoAdapter != null) {
				String roomid = intent.getStringExtra("roomid");
				String is_Forbidden = intent.getStringExtra("is_Forbidden");
				if (ID.contains(roomid)) {
					if ("1".equals(is_Forbidden)) {
						et_chat.setHint("您已被禁言");
						et_chat.setEnabled(false);
						tv_send.setEnabled(false);
						tv_file_send.setEnabled(false);
						bt_change.setEnabled(false);
						tv_pic_icon.setEnabled(false);
					} else if ("0".equals(is_Forbidden)) {
						et_chat.setHint("");
						et_chat.setEnabled(true);
						tv_send.setEnabled(true);
						tv_file_send.setEnabled(true);
						bt_change.setEnabled(true);
						tv_pic_icon.setEnabled(true);
					}

				}
			}
		}
	};
	// Only redraws the list.
	BroadcastReceiver messageSendBroast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			chatInfoAdapter.notifyDataSetChanged();
		}
	};
	// Finds the first displayed row whose messageId equals the "id" extra and marks it confirmed
	// (desc1 "1", desc2 "0", desc7 "1"). It also flags the matching tracking entry, which the next
	// poll removes unless that entry is already past 30000 ms.
	BroadcastReceiver messageReciveReceipt = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("id");
			for (int i = 0; i < chatInfoAdapter.getmList().size(); i++) {
				ChatEy chatEy = chatInfoAdapter.getmList().get(i);
				if (chatEy.getMessageId() != null && chatEy.getMessageId().equals(id)) {
					chatEy.setDesc1("1");
					chatEy.setDesc2("0");
					chatEy.setDesc7("1");
					changeStausRecive(chatEy);
					break;
				}
			}
			chatInfoAdapter.notifyDataSetChanged();
		}
	};
	Runnable reciveRunnable = new Runnable() {

		public void run() {

			// Reposts itself first, so polling goes on every 3000 ms until onDestroy removes the
			// callback.
			handler.postDelayed(this, RECIVETIMEDELAY);
			ArrayList<ReciveMessage> tempRecive = new ArrayList<ReciveMessage>();
			ArrayList<ReciveMessage> tempReciveAlready = new ArrayList<ReciveMessage>();
			Iterator<ReciveMessage> iterator = reciveMessageList.iterator();
			while (iterator.hasNext()) {
				ReciveMessage reciveMessage = iterator.next();
				// Entries with a sendTime that DateUtil.comTime accepts are marked failed in both
				// tables and removed through the iterator itself, which is allowed during
				// iteration.
				if (reciveMessage.sendTime != null && DateUtil.comTime(reciveMessage.sendTime)) {
					changeFailStatusSending(reciveMessage.messageId, mAccounts);
					iterator.remove();
				} else {
					// Example: an unconfirmed entry at 27000 becomes 30000 (not over the limit)
					// and stays; on the next poll it becomes 33000 and is timed out.
					reciveMessage.time += RECIVETIMEDELAY;
					if (reciveMessage.time > 30000) {
						// Type "30000" entries past the limit are neither marked nor collected, so
						// they stay in the list and keep growing.
						if (!"30000".equals(reciveMessage.type)) {
							DBConst.chageReciveStatus(ChatActivity.this, reciveMessage.messageId, mAccounts);
							tempRecive.add(reciveMessage);
						}
					} else {
						if (reciveMessage.isRecive) {
							tempReciveAlready.add(reciveMessage);
						}
					}
				}
			}
			// Confirmed entries are removed after the loop, outside the iteration.
			if (tempReciveAlready.size() != 0) {
				reciveMessageList.removeAll(tempReciveAlready);
			}
			if (tempRecive.size() != 0) {
				// The adapter rows are updated before removeAll, so changeStausRecive can still
				// find these entries in reciveMessageList.
				onReciveMessage.reciveMessageComplete(tempRecive);
				reciveMessageList.removeAll(tempRecive);
			}
		}
	};

	public void back() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback stops the poll from touching the adapter once it is set to null
		// below.
		handler.removeCallbacks(reciveRunnable);
		// Each receiver is unregistered once and then set to null; the null checks stop a second
		// pass from unregistering again.
		if (messageReceiver != null) {
			this.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		if (messageReciveReceipt != null) {
			this.unregisterReceiver(messageReciveReceipt);
			messageReciveReceipt = null;
		}
		if (messageSendBroast != null) {
			this.unregisterReceiver(messageSendBroast);
			messageSendBroast = null;
		}
		if (closeGroupActivityBroast != null) {
			this.unregisterReceiver(closeGroupActivityBroast);
			closeGroupActivityBroast = null;
		}
		if (dissolutionBroastCastReceiver != null) {
			this.unregisterReceiver(dissolutionBroastCastReceiver);
			dissolutionBroastCastReceiver = null;
		}
		if (dissolutionrecBroastCastReceiver != null) {
			this.unregisterReceiver(dissolutionrecBroastCastReceiver);
			dissolutionrecBroastCastReceiver = null;
		}
		if (messageGagReceiver != null) {
			this.unregisterReceiver(messageGagReceiver);
			messageGagReceiver = null;
		}
		chatInfoAdapter = null;
		bottomAdapter = null;
		ProjectApplication.activitys.remove(this);
	}

	/**
	 * 关闭键盘事件
	 */
	public void hideInputManager(Context ct) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view getCurrentFocus returns null; the resulting exception is caught
			// and printed, and no keyboard is hidden.
			imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新adapter中消息的状态
	 * 
	 * @param reciveMessage
	 */

	private void changeStausMessageAdapter(ReciveMessage reciveMessage) {
		// Marks the first row with a matching messageId as not confirmed (desc1 "0") and flags its
		// tracking entry so it is removed. Rows are not redrawn here; the caller notifies the
		// adapter once for all entries.
		List<ChatEy> chatEyLists = chatInfoAdapter.getmList();
		for (int i = 0; i < chatEyLists.size(); i++) {

			ChatEy chatEy = chatEyLists.get(i);
			if (reciveMessage.messageId.equals(chatEy.getMessageId())) {
				chatEy.setDesc1("0");
				changeStausRecive(chatEy);
				break;
			}
		}
	}

	/**
	 * 切换集合里的内容
	 * 
	 * @param chatEy
	 */
	private void changeStausRecive(ChatEy chatEy) {
		// Flags only the first tracking entry whose messageId equals the row's.
		for (int i = 0; i < reciveMessageList.size(); i++) {
			ReciveMessage reciveMessage = reciveMessageList.get(i);
			if (chatEy.getMessageId().equals(reciveMessage.messageId)) {
				reciveMessage.isRecive = true;
				break;
			}
		}
	}

	// Sets desc1 and desc2 to "0" in "T_CHAT" and "Temporary_CHAT" for rows matching both the
	// account and the message id. It does not touch the displayed list. The parameter shadows the
	// field and is passed that same field.
	public synchronized void changeFailStatusSending(String messageId, String mAccounts) {
		DBManager dbManager = DBManager.getDbInstance(this, "T_CHAT");
		DBManager offlinedbManager = DBManager.getDbInstance(this, "Temporary_CHAT");
		ContentValues values = new ContentValues();
		values.put("desc2", "0");
		values.put("desc1", "0");
		dbManager.update(values, "USERID = ? and MESSAGEID = ? ", new String[] { mAccounts, messageId }, "T_CHAT");
		offlinedbManager.update(values, "USERID = ? and MESSAGEID = ? ", new String[] { mAccounts, messageId }, "Temporary_CHAT");

	}

	// Callback reciveRunnable uses to pass timed-out entries back for adapter updates.
	public interface OnReciveMessage {
		public void reciveMessageComplete(ArrayList<ReciveMessage> tempRecive);
	}

	OnReciveMessage onReciveMessage = new OnReciveMessage() {

		@Override
		public void reciveMessageComplete(ArrayList<ReciveMessage> tempRecive) {
			// Marks each timed-out entry in the adapter, then redraws the list once.
			for (int i = 0; i < tempRecive.size(); i++) {
				ReciveMessage reciveMessage = tempRecive.get(i);
				changeStausMessageAdapter(reciveMessage);
			}
			chatInfoAdapter.notifyDataSetChanged();
		}
	};
	// Finishes on any matching broadcast, with no check of extras or of which conversation is
	// open.
	BroadcastReceiver closeGroupActivityBroast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	@Override
	public void callBackMessage(ChatEy chatEy) {
		// Puts an adapter row back into tracking. desc7 "0" makes it pending; any other value,
		// including null, marks it confirmed, so the next poll removes it unless it is past the
		// limit.
		ReciveMessage reciveMessage = new ReciveMessage();
		reciveMessage.messageId = chatEy.getMessageId();
		String desc7 = chatEy.getDesc7();
		if ("0".equals(desc7)) {
			reciveMessage.isRecive = false;
		} else {
			reciveMessage.isRecive = true;
		}
		reciveMessageList.add(reciveMessage);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, hides the keyboard when an EditText has focus and the touch lands
		// outside it. Touches on tv_send are excluded so the keyboard stays open while sending.
		if (MotionEvent.ACTION_DOWN == ev.getAction()) {
			View v = getCurrentFocus();
			// A null focus view makes isShouldHideInput return false, so getWindowToken is never
			// called on null.
			if (isShouldHideInput(v, ev)&&!inRangeOfView(tv_send, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
			// 必不可少，否则所有的组件都不会有TouchEvent了
			return super.dispatchTouchEvent(ev);
		}
		
		// Bounds here are inclusive: a touch exactly on an edge counts as inside the view.
		private boolean inRangeOfView(View view, MotionEvent ev) {
	        int[] location = new int[2];
	        view.getLocationOnScreen(location);
	        int x = location[0];
	        int y = location[1];
	        if (ev.getX() < x ||
	            ev.getX() > (x + view.getWidth()) ||
	            ev.getY() < y ||
	            ev.getY() > (y + view.getHeight())){
	            return false;
	        }
	        return true;
	    }

		// Bounds here are strict: for a field at left 0 and width 100, a touch at x 0 or x 100
		// counts as outside and hides the keyboard.
		private boolean isShouldHideInput(View v, MotionEvent event) {
			if (v != null && (v instanceof EditText)) {
				int[] l = { 0, 0 };
				v.getLocationInWindow(l);
				int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
						+ v.getWidth();
				if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
					// 点击EditText的事件，忽略它。
					return false;
				} else {
					return true;
				}
			}
			// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，
			// 第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
			return false;
		}

		/**
		 * 获取InputMethodManager，隐藏软键盘
		 * 
		 * @param token
		 */
		private void hideSoftInput(IBinder token) {
			// A null token means no window to hide the keyboard from, so the call is skipped.
			if (token != null) {
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	
	/**
     * 更新头像
     */
	private void changePhoto(Uri uri) {
		// 从本地缓存清除url图片
		Fresco.getImagePipelineFactory().getMainDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));
		// 从本地缓存清除url图片,此为小图
		Fresco.getImagePipelineFactory().getSmallImageDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));
		// 从内存缓存清除指定url的图片
		Fresco.getImagePipeline().evictFromMemoryCache(uri);
	}
}
