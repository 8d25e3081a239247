package com.example.tongxinyuan.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.activity.DailyExpenseDetailActivity;
import com.example.tongxinyuan.activity.ForLeaveDetailActivity;
import com.example.tongxinyuan.activity.LoginActivity;
import com.example.tongxinyuan.activity.MainActivity;
import com.example.tongxinyuan.activity.MaterialApplicationActiviy;
import com.example.tongxinyuan.activity.OfficialDetailActivity;
import com.example.tongxinyuan.activity.PurchaseDetailActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ChildEntry;
import com.example.tongxinyuan.entry.FileMessageBean;
import com.example.tongxinyuan.entry.UserRoomInfo;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.sqlite.DBOfflineManager;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.SoundUtil;
import com.example.tongxinyuan.util.TopActivity;
import com.example.tongxinyuan.xmpp.XmppConnection;
import com.example.tongxinyuan.xmpp.XmppService;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.minovan.txy.bean.ContactBean;
import com.minovan.txy.bean.ContactGroupBean;
import com.minovan.txy.bean.LongitudeLatitudeBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.jivesoftware.smack.XMPPConnection;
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
 * 主要用来执行接收消息操作
 */
@SuppressLint("HandlerLeak")
public class ChatService extends Service implements TencentLocationListener {

	public static final String TAG = "ChatService";

	/**
	 * Static handle to the running instance, assigned in onCreate and used as the Context by most
	 * methods here. It stays null until the first onCreate and is never cleared.
	 */
	private static ChatService context;

	/**
	 * Do-not-disturb setting, read once in onCreate. The value "2", together with isTime()
	 * returning true, suppresses chat sound and vibration. The auto-login thread writes a new
	 * value to preferences, but this field keeps the old one until the service is recreated.
	 */
	private String nodis;
	/**
	 * Logged-in account name from preferences. It forms single-chat ids (sender + "&" + account),
	 * fills the account column of stored rows, prefixes every cache file name, and identifies the
	 * user in SOAP headers and location uploads. When it is empty, onStartCommand does nothing but
	 * return START_STICKY.
	 */
	private String mAccounts;
	/**
	 * Tenant id read in onCreate and sent by getRoomInfo. getUserInfo saves a fresh tenant id to
	 * preferences through a local variable of the same name, so it does not update this field.
	 */
	private String TENANT_ID;
	/**
	 * Child sNumbers queried from the child table in onStartCommand. onLocationChanged uploads
	 * only when this list is non-empty, and insertLocation joins the numbers with commas.
	 */
	private List<String> childlist;
	/**
	 * School coordinates and time windows, reloaded from the account's "jdwdtime" cache file on
	 * each location fix.
	 */
	private List<LongitudeLatitudeBean> schoolinfolist;
	/**
	 * ST2 and ET2 of the school being processed. They are overwritten on every pass of the school
	 * loop in onLocationChanged and read by the throttling checks there and in calculate.
	 */
	private String comparesttime;
	private String compareettime;
	/**
	 * Children with their class orgs, refreshed from the child table by calculate each time the
	 * device is within 500 metres of a school.
	 */
	private List<ChildEntry> orgidlist;
	// 唤醒屏幕相关
	private PowerManager pm;
	/**
	 * Partial wake lock taken by getWakeLok before location updates start. It is released when the
	 * device is farther than 500 metres, after a teacher check near a school, when no schools are
	 * cached, and in onDestroy.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * User's display name, read once in onCreate and inserted into the text sent to teachers.
	 */
	private String nickname;

	/**
	 * Returns the static instance, or null if the service has not been created yet.
	 */
	public static ChatService getChatService() {
		return context;
	}

	// 判断文件是否直接位于参照文件所在的目录中
	private static boolean isInSameFolder(File file, File reference) {
		// Compares the canonical parent of the target file with the canonical parent of the
		// reference file, which is the download root. Example: a message id "x/y" turns
		// root/x/y.jpg into a file whose parent is root/x rather than root, so the caller returns
		// without downloading. An IOException while resolving the paths also gives false.
		try {
			File folder = file.getCanonicalFile().getParentFile();
			File expected = reference.getAbsoluteFile().getParentFile();
			return folder != null && expected != null
					&& folder.equals(expected.getCanonicalFile());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 用来下载图片和语音文件
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message carries the array built in saveMessage, in this order: body JSON,
			// sender bare JID, conversation id, packet id, time and nickname.
			String[] params = (String[]) msg.obj;
			// Codes set by saveMessage: 2 single picture, 3 map (single or group), 4 group voice,
			// 5 group picture, 6 single voice. Any other code is ignored.
			switch (msg.what) {
			case 2:
				getPictureFromServer(params);
				break;
			case 3:
				getMapPictureFromServer(params);
				break;
			case 4:
				getGroupAmrFromServer(params);
				break;
			case 5:
				getGroupPictureFromServer(params);
				break;
			case 6:
				getChatAmrFromServer(params);
				break;

			default:
				break;
			}
		}

		// Downloads a single-chat voice clip and stores it once the download succeeds. The body is
		// parsed into FileMessageBean to get the sender, message id, type and clip length.
		private void getChatAmrFromServer(final String[] params) {
			Gson gson = new Gson();
			final FileMessageBean fileMessageBean = gson.fromJson(params[0],
					FileMessageBean.class);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setResponseTimeout(30000);
			client.setTimeout(30000);
			// Files sit on the download server under the sender's folder, named by message id.
			// Sender u1 and id m7 give downloadIp + "/u1/m7.amr".
			String url = Constants.downloadIp + "/"
					+ fileMessageBean.getFromUser() + "/"
					+ fileMessageBean.getMessageId() + ".amr";
			final File file = new File(Constants.record_root_path,
					fileMessageBean.getMessageId() + ".amr");
			// Skips the message when the message id would place the file anywhere other than
			// directly in the record directory.
			if (!isInSameFolder(file, new File(Constants.record_root_path,
					".amr"))) {
				return;
			}
			// Creates the directory and an empty target file only when the directory is missing.
			// If the directory exists, the response handler is left to create the file.
			if (!file.getParentFile().exists()) {
				try {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The response handler writes the response body into the target file. onFailure is
			// empty, so a failed download is neither stored nor announced.
			client.get(url, new FileAsyncHttpResponseHandler(file) {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, File file) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						File file) {
					// Only type "3" bodies are stored here. The local file path becomes the
					// message text, the clip length becomes micTime and ".amr" goes into desc10.
					if (fileMessageBean.getType().equals("3")) {
						String filePath = file.getAbsolutePath();
						String body = params[0];
						String from = params[1];
						String id = params[2];
						String packetID = params[3];
						String time = params[4];
						String nikeName = params[5];
						chatMessageOrNotifition(packetID, filePath, from, id,
								fileMessageBean.getTimeLength(), "3", "", "",
								body, "", "", "", "", "", "", ".amr", time,
								nikeName);
					}
				}
			});
		}

		// Downloads a group picture into the picture directory and stores it through
		// groupMessageOrNotifition with type "10000" and desc10 "pic".
		private void getGroupPictureFromServer(final String[] params) {
			Gson gson = new Gson();
			final FileMessageBean fileMessageBean = gson.fromJson(params[0],
					FileMessageBean.class);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setResponseTimeout(30000);
			client.setTimeout(30000);
			String url = Constants.downloadIp + "/"
					+ fileMessageBean.getFromUser() + "/"
					+ fileMessageBean.getMessageId() + ".jpg";
			final File file = new File(Constants.pic_sendroot_path,
					fileMessageBean.getMessageId() + ".jpg");
			if (!isInSameFolder(file, new File(Constants.pic_sendroot_path,
					".jpg"))) {
				return;
			}
			if (!file.getParentFile().exists()) {
				try {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			client.get(url, new FileAsyncHttpResponseHandler(file) {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, File file) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						File file) {
					// Only bodies of type "10000" are stored after the download.
					if (fileMessageBean.getType().equals("10000")) {
						String filePath = file.getAbsolutePath();
						String body = params[0];
						String from = params[1];
						String id = params[2];
						String packetID = params[3];
						String time = params[4];
						String nikeName = params[5];
						groupMessageOrNotifition(packetID, filePath, from, id,
								"", "10000", "", "", body, "", "", "", "", "",
								"", "pic", time, nikeName);
					}
				}
			});
		}

		// Downloads a group voice clip into the record directory. Only type "4" is stored, and it
		// is saved with type "3", desc1 "1" and the clip length as micTime.
		private void getGroupAmrFromServer(final String[] params) {
			Gson gson = new Gson();
			final FileMessageBean fileMessageBean = gson.fromJson(params[0],
					FileMessageBean.class);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setResponseTimeout(30000);
			client.setTimeout(30000);
			String url = Constants.downloadIp + "/"
					+ fileMessageBean.getFromUser() + "/"
					+ fileMessageBean.getMessageId() + ".amr";
			final File file = new File(Constants.record_root_path,
					fileMessageBean.getMessageId() + ".amr");
			if (!isInSameFolder(file, new File(Constants.record_root_path,
					".amr"))) {
				return;
			}
			if (!file.getParentFile().exists()) {
				try {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			client.get(url, new FileAsyncHttpResponseHandler(file) {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, File file) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						File file) {
					if (fileMessageBean.getType().equals("4")) {
						String filePath = file.getAbsolutePath();
						String body = params[0];
						String from = params[1];
						String id = params[2];
						String packetID = params[3];
						String time = params[4];
						String nikeName = params[5];
						groupMessageOrNotifition(packetID, filePath, from, id,
								fileMessageBean.getTimeLength(), "3", "1", "",
								body, "", "", "", "", "", "", ".amr", time,
								nikeName);
					}

				}
			});

		}

		// Downloads the picture of a map message. One code path serves both chat kinds because the
		// conversation id decides where the message goes.
		private void getMapPictureFromServer(final String[] params) {
			Gson gson = new Gson();
			final FileMessageBean fileMessageBean = gson.fromJson(params[0],
					FileMessageBean.class);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setResponseTimeout(30000);
			client.setTimeout(30000);
			String url = Constants.downloadIp + "/"
					+ fileMessageBean.getFromUser() + "/"
					+ fileMessageBean.getMessageId() + ".jpg";
			final File file = new File(Constants.pic_sendroot_path,
					fileMessageBean.getMessageId() + ".jpg");
			if (!isInSameFolder(file, new File(Constants.pic_sendroot_path,
					".jpg"))) {
				return;
			}
			if (!file.getParentFile().exists()) {
				try {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			client.get(url, new FileAsyncHttpResponseHandler(file) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						File file) {
					if (fileMessageBean.getType().equals("2000")) {
						String filePath = file.getAbsolutePath();
						String body = params[0];
						String from = params[1];
						String id = params[2];
						String packetID = params[3];
						String time = params[4];
						String nikeName = params[5];
						// Group conversation ids contain "zkGroupChat" (see saveMessage), so those
						// go to the group path and all others to the single-chat path. Both store
						// type "1000", with the map data from the body in desc10.
						if (id.contains("zkGroupChat")) {
							groupMessageOrNotifition(packetID, filePath, from,
									id, "", "1000", "", "", body, "", "", "",
									"", "", "", fileMessageBean.getMap(),
									time, nikeName);
						} else {
							chatMessageOrNotifition(packetID, filePath, from,
									id, "", "1000", "", "", body, "", "", "",
									"", "", "", fileMessageBean.getMap(),
									time, nikeName);
						}

					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, File file) {

				}
			});

		}

		// Downloads a single-chat picture. Only type "1000" is stored, with the local path as the
		// text and desc10 "pic".
		private void getPictureFromServer(final String[] params) {

			Gson gson = new Gson();
			final FileMessageBean fileMessageBean = gson.fromJson(params[0],
					FileMessageBean.class);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setResponseTimeout(30000);
			client.setTimeout(30000);
			String url = Constants.downloadIp + "/"
					+ fileMessageBean.getFromUser() + "/"
					+ fileMessageBean.getMessageId() + ".jpg";
			final File file = new File(Constants.pic_sendroot_path,
					fileMessageBean.getMessageId() + ".jpg");
			if (!isInSameFolder(file, new File(Constants.pic_sendroot_path,
					".jpg"))) {
				return;
			}
			if (!file.getParentFile().exists()) {
				try {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			client.get(url, new FileAsyncHttpResponseHandler(file) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						File file) {
					if (fileMessageBean.getType().equals("1000")) {
						String filePath = file.getAbsolutePath();
						String body = params[0];
						String from = params[1];
						String id = params[2];
						String packetID = params[3];
						String time = params[4];
						String nikeName = params[5];

						chatMessageOrNotifition(packetID, filePath, from, id,
								"", "1000", "", "", body, "", "", "", "", "",
								"", "pic", time, nikeName);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, File file) {
				}
			});

		}

	};

	/* 接收普通文本消息广播类 */
	BroadcastReceiver messageBroastcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Reads the extras of a plain chat message. The body must be JSON with a nikeName
				// field; otherwise the JSONException is printed and the message is dropped.
				String from = intent.getStringExtra("from");
				String body = intent.getStringExtra("body");
				String packetID = intent.getStringExtra("packetID");
				String subject = intent.getStringExtra("subject");
				String to = intent.getStringExtra("to");
				String time = intent.getStringExtra("time");
				// A null body is ignored entirely.
				if (body != null) {
					JSONObject nikeNameJson = new JSONObject(body);
					String nikeName = nikeNameJson.getString("nikeName");
					saveMessage(from, body, packetID, to, subject, time,
							nikeName);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/* 接收禁言广播类 */
	BroadcastReceiver gagmessageBroastcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles mute notices: stores the flag in preferences and forwards it on the
			// "android.intent.action.GAG" action.
			String from = intent.getStringExtra("from");
			String body = intent.getStringExtra("body");
			String to = intent.getStringExtra("to");
			String time = intent.getStringExtra("time");
			String is_Forbidden = "";
			String roomid = "";
			if (body != null) {
				try {
					JSONObject jsonBody = new JSONObject(body);
					 // The preference "is_Forbidden" receives the flag immediately followed by the
					 // recipient, so a reader has to compare against that concatenation.
					 is_Forbidden = jsonBody.getString("isForbidden");
					 roomid = jsonBody.getString("roomId");
					PrefsUtils.writePrefs(getApplicationContext(),
							"is_Forbidden", is_Forbidden + to);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The forward is sent even if parsing failed, in which case is_Forbidden and
				// roomid are empty. Only a null body skips it.
				Intent intentgag = new Intent("android.intent.action.GAG");
				intentgag.putExtra("FROM", from);
				intentgag.putExtra("is_Forbidden", is_Forbidden);
				intentgag.putExtra("roomid", roomid);
				intentgag.putExtra("TIME", time);
				ChatService.this.sendBroadcast(intentgag);
			}

		}
	};

	/**
	 * 直接接收intent传过来的值（from body to ）
	 */
	/* 接收推送信息通知广播类 */
	BroadcastReceiver normalMessageBroastcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			String body = intent.getStringExtra("body");
			String time = intent.getStringExtra("time");
			String packetID = intent.getStringExtra("packetID");
			String subject = intent.getStringExtra("subject");
			String to = intent.getStringExtra("to");
			// 智慧接送和系统通知
			if ("智慧接送".equals(from) || "系统通知".equals(from)) {
				// Messages from the two fixed system senders are stored as chat rows of type
				// 40000. Everything else goes to saveNormalMesage, which handles workflow and
				// information pushes.
				saveSystemInfo(from, body, time, packetID);
			} else {
				// 其他推送消息存储
				saveNormalMesage(from, body, packetID, to, subject);
			}
		}
	};

	/* 接收用户的在线状态 */
	BroadcastReceiver presenceBroastcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取用户id
			intent.putExtra("userJid", intent.getStringExtra("userJid"));
			// 获取用户登录状态
			intent.putExtra("status", intent.getStringExtra("status"));
		}
	};

	// 推送给老师的消息
	public void sendSystemMessage(String username, String nickname, String time,
			String info) {
		// Only the user name and the info text are used. The name becomes a JID by appending "@"
		// and the XMPP host.
		XmppService.sendSystemMessage(username + "@" + Constants.openfireIp,
				info);
	}

	/*
	 * 获取群成员并更新房间信息
	 */
	private void getRoomInfo(final String roomId) {
		// Runs on a new thread because the SOAP call blocks. Results are written to the database
		// and announced by broadcast rather than returned.
		new Thread() {
			@Override
			public void run() {
				try {
					SoapObject request = new SoapObject(
							"http://agent.service.example/", "execute");
					request.addProperty("arg0", "TxyMucroom");
					request.addProperty("arg1", "selectRoomByNameService");
					request.addProperty("arg2",
							"roomjid=" + roomId.split("@")[0]);
					request.addProperty("arg3", "json");
					request.addProperty("arg4", "tenantId=" + TENANT_ID);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER10);
					envelope.bodyOut = request;
					Element[] header = SoapHeader.getElement(mAccounts);
					envelope.headerOut = header;
					HttpTransportSE ts = new HttpTransportSE(
							Constants.endPoint2);
					ts.call(null, envelope);
					String infos = envelope.getResponse().toString();
					LogUtils.e("个人的聊天信息", infos);
					if (infos != null) {
						try {
							JSONObject root = new JSONObject(infos);
							JSONArray selectRoomUserByName = root
									.getJSONArray("selectRoomUserByName");
							String temp = "";
							// Adds a comma after each member JID; members a and b give "a,b,"
							// before the last comma is cut off below.
							for (int i = 0; i < selectRoomUserByName.length(); i++) {
								String userJid = ((JSONObject) selectRoomUserByName
										.get(i)).getString("JID")
										+ ",";
								temp += userJid;
							}
							// An empty member list leaves both tables untouched, but the refresh
							// broadcast is still sent.
							if (!"".equals(temp)) {
								temp = temp.substring(0, temp.length() - 1);
								DBManager dbManager = DBManager.getDbInstance(
										context, "T_CHAT");
								ContentValues contentValues = new ContentValues();
								contentValues.put("desc4", temp);
								// Writes the member list into desc4 of the room row (type '-1') in
								// both the online T_CHAT and the offline Temporary_CHAT tables, so
								// the two stay in step.
								dbManager.update(
										contentValues,
										"type = '-1' and id = ? ",
										new String[] { roomId }, "T_CHAT");
								DBOfflineManager offlineMessage = DBOfflineManager
										.getDbInstance(context, "Temporary_CHAT");
								offlineMessage.update(
										contentValues,
										"type = '-1' and id = ? ",
										new String[] { roomId }, "Temporary_CHAT");

							}
							Intent intent = new Intent(Constants.message);
							context.sendBroadcast(intent);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}	
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
	/**
	 * True when T_CHAT already has a row for this room id.
	 */
	public boolean seacheRoomFromChat(String roomId) {
		DBManager dbManager = DBManager.getDbInstance(context, "T_CHAT");
		boolean exites = dbManager.queryRoomFromChat(roomId);
		return exites;

	}

	/**
	 * Same check against the offline Temporary_CHAT table.
	 */
	public boolean seacheofflineRoomFromChat(String roomId) {
		DBManager dbManager = DBManager.getDbInstance(context,
				"Temporary_CHAT");
		boolean offlineexites = dbManager.queryRoomFromChat(roomId);
		return offlineexites;

	}

	/**
	 * Stores one group message and informs the user. info is the text or the downloaded file path,
	 * id is the room id and from is the sender's bare JID.
	 */
	private void groupMessageOrNotifition(String messageId, String info,
			String from, String id, String micTime, String type, String desc1,
			String desc2, String desc3, String desc4, String desc5,
			String desc6, String desc7, String desc8, String desc9,
			String desc10, String time, String nikeName) {
		// 群聊

		// 插入新消息到数据库中在线
		DBConst.setListChat17(context, desc1, desc2, info.replace("'", "''"),
				desc4, desc5, desc6, desc7, desc8, desc9, desc10, nikeName, "1",
				from, "", info.replace("'", "''"), time, id, type, mAccounts,
				messageId, micTime);
		// 插入新消息到离线数据库中
		DBConst.setListChat18(context, desc1, desc2, info.replace("'", "''"),
				desc4, desc5, desc6, desc7, desc8, desc9, desc10, nikeName, "1",
				from, "", info.replace("'", "''"), time, id, type, mAccounts,
				messageId, micTime);
		// App in background: counts the message under the room id and shows a notification with id
		// notification_id_gr, so later group messages replace it. Tapping it opens MainActivity
		// with the sender and TYPE "1".
		if (!TopActivity.isTopRun(context)) {// 程序不在最前端
			ProjectApplication.setListChatNew(id);
			int num = 0;
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("ID", from);
			intent.putExtra("TYPE", "1");
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
					intent, 0);

			// getNotificationNum supplies the unread count shown; for example, three pending
			// messages give "有3条新消息".
			if (ProjectApplication.mListChatNew.size() != 0) {
				num = ProjectApplication.getNotificationNum(id);
			}
			String s = "有" + num + "条新消息";
			Notification notification = new Notification(R.drawable.ic_launcher,
					s, System.currentTimeMillis());
			notification.setLatestEventInfo(context, nikeName + "(群聊)", s,
					pendingIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(Constants.notification_id_gr,
					notification);
		} else {// 程序在最前端
			// App in foreground: the CHAT broadcast carries the original type for an open chat
			// screen, and the Constants.message broadcast with TYPE "1" refreshes conversation
			// lists. The unread marker is set in both branches.
			Intent intentChat = new Intent("android.intent.action.CHAT");
			intentChat.putExtra("USER", from);
			intentChat.putExtra("INFO", info);
			intentChat.putExtra("ID", id);
			intentChat.putExtra("MICTIME", micTime);
			intentChat.putExtra("TYPE", type);
			intentChat.putExtra("DESC10", desc10);
			intentChat.putExtra("nikeName", nikeName);
			this.sendBroadcast(intentChat);// 发送广播
			if (TopActivity.isTopActivity(context, "ChatActivity")) {// 在消息界面
				ProjectApplication.setListChatNew(id);// 添加新消息的from标识
				Intent intent7 = new Intent(Constants.message);
				intent7.putExtra("USER", from);
				intent7.putExtra("INFO", info);
				intent7.putExtra("ID", id);
				intent7.putExtra("MICTIME", micTime);
				intent7.putExtra("DESC10", desc10);
				intent7.putExtra("TYPE", "1");
				intent7.putExtra("nikeName", nikeName);
				sendBroadcast(intent7);// 更新
			} else {// 在非消息界面
				ProjectApplication.setListChatNew(id);// 添加新消息的from标识
				Intent intent7 = new Intent(Constants.message);
				intent7.putExtra("USER", from);
				intent7.putExtra("INFO", info);
				intent7.putExtra("ID", id);
				intent7.putExtra("MICTIME", micTime);
				intent7.putExtra("DESC10", desc10);
				intent7.putExtra("TYPE", "1");
				intent7.putExtra("nikeName", nikeName);
				sendBroadcast(intent7);// 更新
			}
		}
	}

	/**
	 * Single-chat counterpart of groupMessageOrNotifition. It stores the row in both tables with
	 * the nickname as the title column, plays sound or vibration, and then notifies or
	 * rebroadcasts.
	 */
	private void chatMessageOrNotifition(String messageId, String info,
			String from, String id, String micTime, String type, String desc1,
			String desc2, String desc3, String desc4, String desc5,
			String desc6, String desc7, String desc8, String desc9,
			String desc10, String time, String nikeName) {
		// 单聊
		// 插入新消息到数据库中在线
		DBConst.setListChat17(context, desc1, desc2, info.replace("'", "''"),
				desc4, desc5, desc6, desc7, desc8, desc9, desc10, nikeName, "1",
				from, nikeName, info.replace("'", "''"), time, id, type,
				mAccounts, messageId, micTime);
		// 插入新消息到数据库中离线
		DBConst.setListChat18(context, desc1, desc2, info.replace("'", "''"),
				desc4, desc5, desc6, desc7, desc8, desc9, desc10, nikeName, "1",
				from, nikeName, info.replace("'", "''"), time, id, type,
				mAccounts, messageId, micTime);
		// Updates the delete status of this conversation id in both the online and offline tables,
		// so both copies agree before the user is notified.
		DBManager dBManager = DBManager.getDbInstance(context, "T_CHAT");
		dBManager.updateDeleteStaus(id);
		DBManager dBOfflineManager = DBManager.getDbInstance(context,
				"Temporary_CHAT");
		dBOfflineManager.updateDeleteStaus(id);
		String sound = PrefsUtils.readPrefs(context, "msg_sound");
		// 震动开关
		String vid = PrefsUtils.readPrefs(context, "msg_vid");
		// An empty preference counts as on. Sound plays unless nodis is "2" and isTime() is true;
		// for example, nodis "2" at 07:00 still plays because isTime() is false then.
		if ("true".equals(sound) || "".equals(sound)) {// 声音选项是开的或默认
			if (!"2".equals(nodis) || !isTime()) {// 不是免打扰模式
				SoundUtil.playSound(context);
			}
		}
		if ("true".equals(vid) || "".equals(vid)) {// 震动选项是开的
			if (!"2".equals(nodis) || !isTime()) {// 不是免打扰模式
				SoundUtil.ViBrator(context);
			}
		}

		// Unlike the group path, unread counts here are keyed by the sender, and notification_id
		// is shared by all single chats.
		if (!TopActivity.isTopRun(context)) {// 程序不在最前端
			ProjectApplication.setListChatNew(from);
			int num = 0;
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("ID", from);
			intent.putExtra("TYPE", "1");
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
					intent, 0);

			if (ProjectApplication.mListChatNew.size() != 0) {
				num = ProjectApplication.getNotificationNum(from);
			}
			String s = "有" + num + "条新消息";
			Notification notification = new Notification(R.drawable.ic_launcher,
					s, System.currentTimeMillis());
			notification.setLatestEventInfo(context, nikeName, s,
					pendingIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(Constants.notification_id, notification);
		} else {// 程序在最前端
			Intent intentChat = new Intent("android.intent.action.CHAT");// 发送广播
			intentChat.putExtra("USER", from);
			intentChat.putExtra("INFO", info);
			intentChat.putExtra("ID", id);
			intentChat.putExtra("MICTIME", micTime);
			intentChat.putExtra("TYPE", type);
			intentChat.putExtra("DESC10", desc10);
			intentChat.putExtra("nikeName", nikeName);
			this.sendBroadcast(intentChat);
			if (TopActivity.isTopActivity(context, "ChatActivity")) {// 在消息界面
				ProjectApplication.setListChatNew(from);// 添加新消息的from标识
				Intent intent7 = new Intent(Constants.message);// 将消息传过去
				intent7.putExtra("USER", from);
				intent7.putExtra("INFO", info);
				intent7.putExtra("ID", id);
				intent7.putExtra("MICTIME", micTime);
				intent7.putExtra("TYPE", "1");
				intent7.putExtra("DESC10", desc10);
				intent7.putExtra("nikeName", nikeName);
				sendBroadcast(intent7);// 更新
			} else {// 在非消息界面
				ProjectApplication.setListChatNew(from);// 添加新消息的from标识
				Intent intent7 = new Intent(Constants.message);// 将消息传过去
				intent7.putExtra("USER", from);
				intent7.putExtra("INFO", info);
				intent7.putExtra("ID", id);
				intent7.putExtra("MICTIME", micTime);
				intent7.putExtra("TYPE", "1");
				intent7.putExtra("DESC10", desc10);
				intent7.putExtra("nikeName", nikeName);
				sendBroadcast(intent7);// 更新
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before anything else runs, because the handlers, receivers and database
		// calls all use this static instance as their Context.
		context = this;
		// These preferences are read only here, so later changes take effect only in a new service
		// instance.
		nodis = PrefsUtils.readPrefs(context, "nodis");
		mAccounts = PrefsUtils.readPrefs(context, "mAccounts");
		TENANT_ID = PrefsUtils.readPrefs(context, "TENANT_ID");
		nickname = PrefsUtils.readPrefs(getApplicationContext(), "nikeName");
		// 接收普通文本消息广播类
		IntentFilter intentMessage = new IntentFilter(
				"connection.message.recives1");
		// Four receivers are registered here and all four are unregistered in onDestroy; adding a
		// receiver means updating both places.
		this.registerReceiver(messageBroastcast, intentMessage);
		// 禁言接收广播
		IntentFilter intentGagMessage = new IntentFilter(
				"connection.message.recivesgag");
		this.registerReceiver(gagmessageBroastcast, intentGagMessage);
		// 推送信息的广播
		IntentFilter intentNormalMessage = new IntentFilter(
				"connection.message.information.recives");
		this.registerReceiver(normalMessageBroastcast, intentNormalMessage);
		// 接收在线状态的广播
		IntentFilter intentPresence = new IntentFilter(
				"android.intent.action.tongxinyuan.presence");
		this.registerReceiver(presenceBroastcast, intentPresence);
	}

	// 智慧接送和系统通知消息存储
	private void saveSystemInfo(String from, String body, String time,
			String packetID) {
		// Stores a message from one of the two system senders in both tables, with type 40000, the
		// sender as conversation id and the fixed sender name as the title.
		if ("智慧接送".equals(from)) {
			DBConst.setListChat17(context, "", "", "", "", "", "", "", "", "",
					"", "", "1", mAccounts, "智慧接送", body, time, from, "40000",
					mAccounts, packetID, "");
			DBConst.setListChat18(context, "", "", "", "", "", "", "", "", "",
					"", "", "1", mAccounts, "智慧接送", body, time, from, "40000",
					mAccounts, packetID, "");

		} else {
			DBConst.setListChat17(context, "", "", "", "", "", "", "", "", "",
					"", "", "1", mAccounts, "系统通知", body, time, from, "40000",
					mAccounts, packetID, "");
			DBConst.setListChat18(context, "", "", "", "", "", "", "", "", "",
					"", "", "1", mAccounts, "系统通知", body, time, from, "40000",
					mAccounts, packetID, "");
		}
		// Sound and vibration always run here, without the preference and do-not-disturb checks
		// used for chats.
		SoundUtil.playSound(context);// 开启声音
		SoundUtil.ViBrator(this);// 开启震动
		// In the background this shows notification notification_id_ss with a fixed system title.
		// In the foreground it sends a CHAT broadcast when the chat screen is on top; otherwise it
		// sets the unread marker and sends a list refresh.
		if (!TopActivity.isTopRun(context)) {// 程序不在最前段
			ProjectApplication.setListChatNew(from);
			int num = 0;
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("ID", from);
			intent.putExtra("TYPE", "1");
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
					intent, 0);
			if (ProjectApplication.mListChatNew.size() != 0) {
				num = ProjectApplication.getNotificationNum(from);
			}
			String info = "有" + num + "条新消息";
			Notification notification = new Notification(R.drawable.ic_launcher,
					info, System.currentTimeMillis());
			notification.setLatestEventInfo(context, "系统消息", info,
					pendingIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(Constants.notification_id_ss,
					notification);
		} else {// 程序在最前端
			if (TopActivity.isTopActivity(context, "ChatActivity")) {// 在消息界面
				Intent intent = new Intent("android.intent.action.CHAT");// 发送广播
				intent.putExtra("USER", from);
				intent.putExtra("INFO", body);
				intent.putExtra("ID", from);
				intent.putExtra("DESC10", "");
				sendBroadcast(intent);// 更新
			} else {// 不在消息界面
				ProjectApplication.setListChatNew(from);// 添加新消息
				Intent intent = new Intent(Constants.message);// 将消息传过去
				intent.putExtra("USER", from);
				intent.putExtra("INFO", body);
				intent.putExtra("ID", from);
				sendBroadcast(intent);// 更新
			}

		}
	}

	// 判断时间段
	private boolean isTime() {

		// Builds 08:00:00 today from the current clock. Milliseconds are carried over from now,
		// which only matters right at the boundary.
		Calendar calSet1 = Calendar.getInstance();
		calSet1.set(calSet1.get(Calendar.YEAR), calSet1.get(Calendar.MONTH),
				calSet1.get(Calendar.DAY_OF_MONTH), 8, 0, 0);

		// 当前时间
		Calendar c = Calendar.getInstance();

		// The end bound is 23:00:00 on the following day, so the window spans two calendar days.
		Calendar calSet2 = Calendar.getInstance();
		calSet2.set(calSet2.get(Calendar.YEAR), calSet2.get(Calendar.MONTH),
				calSet2.get(Calendar.DAY_OF_MONTH) + 1, 23, 0, 0);

		// True strictly between the two bounds: 07:59 today gives false, while 12:00 today or
		// 22:00 tomorrow gives true.
		if ((calSet1.compareTo(c)) < 0 && c.compareTo(calSet2) < 0)
			return true;
		else
			return false;
	}

	/**
	 * Entry point for chat messages from messageBroastcast. It is synchronized so that concurrent
	 * calls do not interleave the room checks and inserts. An empty or null subject means a single
	 * chat; otherwise subject holds the room JSON.
	 */
	public synchronized void saveMessage(String from, String body,
			String packetID, String to, String subject, String time,
			String nikeName) {
		// Drops the resource part of the sender; "u1@host/phone" becomes "u1@host".
		String s = from.split("/")[0];
		if (subject == null || "".equals(subject)) {
			// 单聊
			String id = s + "&" + mAccounts;// id:用户+"&"+当前登陆帐号
			// Only bodies that contain messageId are handled; any other body is discarded
			// silently.
			if (body.contains("messageId")) {
				Gson gson = new Gson();
				FileMessageBean fileMessageBean = gson.fromJson(body,FileMessageBean.class);// 将body中的字符串解析出来
				// Picture and map types go to the handler for download. Text types 1, 30000 and 5
				// are stored directly with desc10 "txt". Every other type is treated as voice
				// (code 6).
				if ("1000".equals(fileMessageBean.getType())) {// 图片
					Message msg = new Message();
					msg.obj = new String[] { body, s, id, packetID, time,
							nikeName };
					msg.what = 2;
					handler.sendMessage(msg);// 调用handler获取图片
				} else if ("2000".equals(fileMessageBean.getType())) {// 地图
					Message msg = new Message();
					msg.obj = new String[] { body, s, id, packetID, time,
							nikeName };
					msg.what = 3;
					handler.sendMessage(msg);
				} else if ("1".equals(fileMessageBean.getType())) {// 文本
					chatMessageOrNotifition(packetID, body, s, id, "", "1", "",
							"", "", "", "", "", "", "", "", "txt", time,
							nikeName);
				} else if ("30000".equals(fileMessageBean.getType())) {
					chatMessageOrNotifition(packetID, body, s, id, "", "30000",
							"", "", "", "", "", "", "", "", "", "txt", time,
							nikeName);
				}else if ("5".equals(fileMessageBean.getType())) {
					chatMessageOrNotifition(packetID, body, s, id, "", "5",
							"", "", "", "", "", "", "", "", "", "txt", time,
							nikeName);
				} else {// 音频
					Message msg = new Message();
					msg.obj = new String[] { body, s, id, packetID, time,
							nikeName };
					msg.what = 6;
					handler.sendMessage(msg);
				}
			}

		} else {
			// 群聊
			// 根据接受的from、body得到from、id、info,插入到接口返回的t_chat表中

			String roomId = "";
			String roomName = "";
			String createUserJid = "";
			try {
				// A missing key stops parsing at that point and leaves the remaining values empty.
				// Without roomId, the id becomes "@zkGroupChat." plus the host.
				JSONObject subjectJson = new JSONObject(subject);
				roomId = subjectJson.getString("roomId");
				roomName = subjectJson.getString("roomName");
				createUserJid = subjectJson.getString("createUserJid");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String id = roomId + "@zkGroupChat." + Constants.openfireIp;
			DBManager dBManager = DBManager.getDbInstance(context,
					"T_CHAT");
			dBManager.updateDeleteStaus(id);
			DBManager dBOfflineManager = DBManager.getDbInstance(context,
					"Temporary_CHAT");
			dBOfflineManager.updateDeleteStaus(id);

			// 声音开关
			String sound = PrefsUtils.readPrefs(context, "msg_sound");
			// 震动开关
			String vid = PrefsUtils.readPrefs(context, "msg_vid");

			// Per-room reminder setting read from the cached room list. "1" or an empty result
			// (for example, a room not yet cached) allows sound and vibration; any other value
			// silences this room.
			String roomRemind = getRoomRemind(mAccounts, roomId);// 群聊消息提醒
			if ("true".equals(sound) || "".equals(sound)) {// 声音选项是开的或默认
				if (!"2".equals(nodis) || !isTime()) {// 不是免打扰模式
					
					 if ("1".equals(roomRemind) || "".equals(roomRemind))// 群内消息免打扰
					 {
					SoundUtil.playSound(context);
					 }
				}
			}
			if ("true".equals(vid) || "".equals(vid)) {// 震动选项是开的
				if (!"2".equals(nodis) || !isTime()) {// 不是免打扰模式
				 if ("1".equals(roomRemind) || "".equals(roomRemind))// 群内消息免打扰
					 {
					SoundUtil.ViBrator(context);
					 }
				}
			}

			// A room seen for the first time gets a placeholder row of type -1 in each table that
			// lacks one, and getRoomInfo fetches its members. If both tables lack the row, the
			// fetch runs twice.
			boolean isExites = seacheRoomFromChat(id);
			boolean isofflineExites = seacheofflineRoomFromChat(id);
			if (isExites == false) {
				DBConst.setListChat17(context, "", "", "", "", "", createUserJid,
						"", "", "", "", "", "1", "", roomName, "", "", id,
						"-1", mAccounts, packetID, "");
				getRoomInfo(id);// 群聊获取群成员
			}
			if (isofflineExites == false) {
				DBConst.setListChat18(context, "", "", "", "", "", createUserJid,
						"", "", "", "", "", "1", "", roomName, "", "", id,
						"-1", mAccounts, packetID, "");
				getRoomInfo(id);
			}

			// Group types: 4 (voice) and 10000 (picture) are downloaded, 2000 (map) uses the
			// shared map download, and 2, 30000 and 5 are stored as text. Other types are dropped.
			if (body.contains("messageId")) {
				Gson gson = new Gson();
				FileMessageBean fileMessageBean = gson.fromJson(body,
						FileMessageBean.class);// 将body中的字符串解析出来
				if ("4".equals(fileMessageBean.getType())) {// 音频
					Message msg = new Message();
					msg.obj = new String[] { body, s, id, packetID, time,
							nikeName };
					msg.what = 4;
					handler.sendMessage(msg);
				} else if ("10000".equals(fileMessageBean.getType())) {// 图片
					Message msg = new Message();
					msg.obj = new String[] { body, s, id, packetID, time,
							nikeName };
					msg.what = 5;
					handler.sendMessage(msg);
				} else if ("2000".equals(fileMessageBean.getType())) {// 地图
					Message msg = new Message();
					msg.obj = new String[] { body, s, id, packetID, time,
							nikeName };
					msg.what = 3;
					handler.sendMessage(msg);
				} else if ("2".equals(fileMessageBean.getType())) {// 文本
					groupMessageOrNotifition(packetID, body, s, id, "", "2", "",
							"", "", "", "", "", "", "", "", "txt", time,
							nikeName);
				} else if ("30000".equals(fileMessageBean.getType())) {
					groupMessageOrNotifition(packetID, body, s, id, "",
							"30000", "", "", "", "", "", "", "", "", "", "txt",
							time, nikeName);
				}else if ("5".equals(fileMessageBean.getType())) {
					groupMessageOrNotifition(packetID, body, s, id, "",
							"5", "", "", "", "", "", "", "", "", "", "txt",
							time, nikeName);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Mirrors onCreate, and also stops location updates and frees the wake lock so that a
		// restarted service starts without a held lock.
		this.unregisterReceiver(messageBroastcast);
		this.unregisterReceiver(normalMessageBroastcast);
		this.unregisterReceiver(presenceBroastcast);
		this.unregisterReceiver(gagmessageBroastcast);
		TencentLocationManager.getInstance(this).removeUpdates(this);
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	/**
	 * Handles non-chat pushes. Workflow items (a body containing procId) get their own
	 * notification; anything else is treated as an information item.
	 */
	public void saveNormalMesage(String from, String body, String packetID,
			String to, String subject) {

		// 声音开关
		String sound = PrefsUtils.readPrefs(context, "msg_sound");
		// 震动开关
		String vid = PrefsUtils.readPrefs(context, "msg_vid");

		// Sound and vibration follow only the preferences here; do-not-disturb is not consulted.
		if ("true".equals(sound) || "".equals(sound)) {// 声音选项是开的或默认

			SoundUtil.playSound(context);

		}
		if ("true".equals(vid) || "".equals(vid)) {// 震动选项是开的

			SoundUtil.ViBrator(context);

		}

		if (body != null && body.contains("procId")) {
			try {
				// All eight fields must be present; otherwise the JSONException skips the
				// notification and the broadcast.
				JSONObject bodyJson = new JSONObject(body);
				String applicant = bodyJson.getString("applicant");
				String procdefName = bodyJson.getString("procdefName");
				String procId = bodyJson.getString("procId");
				String taskId = bodyJson.getString("taskId");
				String taskName = bodyJson.getString("taskName");
				String taskKey = bodyJson.getString("taskKey");
				String starttime = bodyJson.getString("starttime");
				String procKey = bodyJson.getString("procKey");

				// 定义状态栏上的通知管理器
				NotificationManager notificationManager = (NotificationManager) this
						.getSystemService(NOTIFICATION_SERVICE);
				// 定义notification
				@SuppressWarnings("deprecation")
				Notification notification = new Notification(
						R.drawable.ic_launcher, "您有新的流程消息",
						System.currentTimeMillis());
				// procKey picks the detail screen, and every matched key passes the same extras.
				// An unknown key falls back to MainActivity with no extras.
				Intent notificationIntent = null;
				if ("VacationProcess".equals(procKey)) {
					notificationIntent = new Intent(context,
							ForLeaveDetailActivity.class);
					notificationIntent.putExtra("applicant", applicant);
					notificationIntent.putExtra("procdefName", procdefName);
					notificationIntent.putExtra("procid", procId);
					notificationIntent.putExtra("taskId", taskId);
					notificationIntent.putExtra("taskName", taskName);
					notificationIntent.putExtra("taskKey", taskKey);
					notificationIntent.putExtra("starttime", starttime);

				}
				if ("BusinessTripProcess".equals(procKey)) {
					notificationIntent = new Intent(context,
							OfficialDetailActivity.class);
					notificationIntent.putExtra("applicant", applicant);
					notificationIntent.putExtra("procdefName", procdefName);
					notificationIntent.putExtra("procid", procId);
					notificationIntent.putExtra("taskId", taskId);
					notificationIntent.putExtra("taskName", taskName);
					notificationIntent.putExtra("taskKey", taskKey);
					notificationIntent.putExtra("starttime", starttime);
				}
				if ("PurchaseProcess".equals(procKey)) {
					notificationIntent = new Intent(context,
							PurchaseDetailActivity.class);
					notificationIntent.putExtra("applicant", applicant);
					notificationIntent.putExtra("procdefName", procdefName);
					notificationIntent.putExtra("procid", procId);
					notificationIntent.putExtra("taskId", taskId);
					notificationIntent.putExtra("taskName", taskName);
					notificationIntent.putExtra("taskKey", taskKey);
					notificationIntent.putExtra("starttime", starttime);
				}
				if ("DailyExpenseProcess".equals(procKey)) {
					notificationIntent = new Intent(context,
							DailyExpenseDetailActivity.class);
					notificationIntent.putExtra("applicant", applicant);
					notificationIntent.putExtra("procdefName", procdefName);
					notificationIntent.putExtra("procid", procId);
					notificationIntent.putExtra("taskId", taskId);
					notificationIntent.putExtra("taskName", taskName);
					notificationIntent.putExtra("taskKey", taskKey);
					notificationIntent.putExtra("starttime", starttime);
				}
				if ("RequisitionProcess".equals(procKey)) {
					notificationIntent = new Intent(context,
							MaterialApplicationActiviy.class);
					notificationIntent.putExtra("applicant", applicant);
					notificationIntent.putExtra("procdefName", procdefName);
					notificationIntent.putExtra("procid", procId);
					notificationIntent.putExtra("taskId", taskId);
					notificationIntent.putExtra("taskName", taskName);
					notificationIntent.putExtra("taskKey", taskKey);
					notificationIntent.putExtra("starttime", starttime);
				}

				notification.flags = Notification.FLAG_AUTO_CANCEL;
				if (notificationIntent == null) {
					notificationIntent = new Intent(context, MainActivity.class);
				}
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						0, notificationIntent, 0);
				notification.setLatestEventInfo(context, applicant,
						procdefName, contentIntent);
				// Uses the fixed id 3000, so a newer workflow notification replaces the previous
				// one.
				notificationManager.notify(3000, notification);

				// In the foreground the notification is still shown, and a list refresh is
				// broadcast as well.
				if (TopActivity.isTopRun(context)) {// 程序在前端
					Intent intent = new Intent(Constants.message);
					sendBroadcast(intent);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		} else {
			// The label returned by parserJson serves both as the unread-count key and as the
			// notification title. It is empty for unknown types or bad JSON.
			String info_type = parserJson(body);
			ProjectApplication.setListChatNew(info_type);
			// In the background this shows a notification_id_zx notification with the count for
			// this label; in the foreground it only sends a list refresh.
			if (!TopActivity.isTopRun(context)) {// 程序不在最前端
				int num = ProjectApplication.getNotificationNum(info_type);
				String name = info_type;
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("ID", from);

				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 1, intent, 0);
				String strMsg = "有" + num + "条新消息";
				@SuppressWarnings("deprecation")
				Notification notification = new Notification(
						R.drawable.ic_launcher, "通知消息",
						System.currentTimeMillis());
				notification.setLatestEventInfo(context, name, strMsg,
						pendingIntent);
				NotificationManager notificationManager = (NotificationManager) this
						.getSystemService(NOTIFICATION_SERVICE);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(Constants.notification_id_zx,
						notification);
			} else {// 程序在最前端

				Intent intent = new Intent(Constants.message);
				sendBroadcast(intent);
			}
		}

	}

	/**
	 * Saves an information item and returns its label. The item is inserted through
	 * DBConst.insertInformation before the type is mapped, so a missing field throws before
	 * anything is stored and the label stays empty.
	 */
	private String parserJson(String body) {
		String info_type = "";
		try {
			JSONObject rootObject = new JSONObject(body);

			String createTime = rootObject.getString("createTime");
			String createUserName = rootObject.getString("createUserName");
			String infoTitle = rootObject.getString("infoTitle");
			String infoType = rootObject.getString("infoType");
			String releaseTime = rootObject.getString("releaseTime");
			String tenantId = rootObject.getString("tenantId");
			DBConst.insertInformation(context, "", createTime, "",
					createUserName, "", "", "", "", "", "", "", "", "", "", "",
					"", "", "", "", infoTitle, infoType, "", "", "",
					releaseTime, tenantId, mAccounts, "1");
			
	
			// Information types 1010 to 1014 map to fixed labels; any other type leaves the label
			// empty.
			if ("1010".equals(infoType)) {
				info_type = "普通资讯";
			 }else if("1011".equals(infoType)) {
					info_type = "健康食谱";
			} else if ("1012".equals(infoType)) {
				info_type = "卫生保健";
			}else if ("1013".equals(infoType)) {
				info_type = "校内通知";
			} else if ("1014".equals(infoType)) {
				info_type = "班级通知";
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info_type;

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a stored account the service only returns START_STICKY; no foreground
		// notification or login is attempted.
		if (!"".equals(mAccounts)) {

			LogUtils.e(TAG, "onStartCommand");
			// Starts KeepService on every start command.
			Intent intentKeep = new Intent(this, KeepService.class);
			startService(intentKeep);
			String type = PrefsUtils.readPrefs(this, "type");
			childlist = new ArrayList<String>();
			schoolinfolist = new ArrayList<LongitudeLatitudeBean>();
			orgidlist = new ArrayList<ChildEntry>();
			// 查询所有当前用户的所有孩子的sNumber
			DBManager db = DBManager.getDbInstance(this.getApplicationContext(),
					"child");
			// Loads the child sNumbers that later location uploads send.
			childlist = db.queryChildSNumber();

			Intent intentMain = new Intent(this, MainActivity.class);
			// 启动服务时显示一个notification
			@SuppressWarnings("deprecation")
			Notification notification = new Notification(
					R.drawable.ic_launcher, "童心园启动服务通知",
					System.currentTimeMillis());
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intentMain, 0);
			notification.setLatestEventInfo(this, "童心园", "童心园正在运行",
					contentIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// Makes the service foreground with notification id 1234567, so the system is less
			// likely to kill it while it handles messages and locations.
			startForeground(1234567, notification);

			String login = null;
			String value = null;
			// Both extras stay null when the system restarts the service with a null intent.
			if (intent != null) {
				login = intent.getStringExtra("login");
				value = intent.getStringExtra("value");
			}
			// A "value" extra means only location tracking is wanted, and only for account type
			// 1012. A "login" extra without "value" skips both tracking and auto-login.
			if (value != null) {
				if ("1012".equals(type)) {
					doMyLoc();
				}
			} else if (login == null) {
				// 此处为自动登录免重新登录
				new Thread() {

					@Override
					public void run() {
						// Runs on a worker thread because getUserInfo and the XMPP login make
						// blocking network calls.
						String password = PrefsUtils.readPrefs(context,
								"password");
						boolean isUserInfo = getUserInfo(password);
						// The profile fetch failed: marks the user as logged out, opens the login
						// screen in a new task and stops this service.
						if (!isUserInfo) {
							Constants.isLogin = false;
							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							stopSelf();
						} else {

							// Closes any existing connection before logging in again, so the new
							// session starts on a fresh connection.
							XMPPConnection connection = XmppConnection
									.getConnection();
							if (connection != null) {
								XmppConnection.closeConnection();
							}
							boolean andLogin = ProjectApplication
									.connectAndLogin();
							connection = XmppConnection.getConnection();

							if (andLogin) {
								if (connection != null
										&& connection.isConnected()
										&& connection.isAuthenticated()) {
									// The caller can pass a Messenger under "messager"; it
									// receives what=8000 once login and authentication succeed.
									if (intent != null) {
										Bundle extras = intent.getExtras();
										if (extras != null) {
											Messenger messager = (Messenger) extras
													.get("messager");

											Message msg = Message.obtain();
											msg.what = 8000;
											try {
												messager.send(msg);
											} catch (RemoteException e) {
												e.printStackTrace();
											}
										}
									}

									Constants.isLogin = true;// 先于登录广播：长连接服务若在广播之后才创建，据此挂上连接
									Intent intent = new Intent(
											"com.android.recive");
									intent.putExtra("login", "login");
									context.sendBroadcast(intent);
									Intent intent7 = new Intent();
									intent7.setAction("android.intent.action.login");
									intent7.putExtra("AUTOLOGIN", "SUCCESS");
									context.sendBroadcast(intent7);
									// The account's vCard value becomes the "nodis" preference,
									// defaulting to "1" when there is none. This instance's nodis
									// field is not updated.
									String vCard = XmppService
											.getVCard(
													connection,
													mAccounts + "@"
															+ Constants.openfireIp);
									PrefsUtils
											.writePrefs(
													context,
													"nodis",
													vCard == null ? "1" : vCard);
								}
								// Set whenever connectAndLogin reports success, even if the
								// connection is not connected or authenticated afterwards.
								Constants.isLogin = true;
							} else {
								try {
									// Login failed: the service stops itself, waits two seconds,
									// then broadcasts AUTOLOGIN FAIL.
									stopSelf();
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Constants.isLogin = false;
								Intent intent7 = new Intent();
								intent7.setAction("android.intent.action.login");
								intent7.putExtra("AUTOLOGIN", "FAIL");
								context.sendBroadcast(intent7);
							}
						}
					}
				}.start();
			}
		}
		// START_STICKY asks the system to restart the service after it is killed. Restarts deliver
		// a null intent, which takes the auto-login branch above.
		return START_STICKY;
	}

	/**
	 * 定位功能处理
	 */
	private void doMyLoc() {
		// Takes the wake lock first so the CPU keeps running between location callbacks.
		getWakeLok();
		// Requests a fix every 60000 ms (one minute) and allows cached positions. The returned
		// error code is only logged.
		TencentLocationRequest request = TencentLocationRequest.create()
				.setInterval(60000).setAllowCache(true).setRequestLevel(0);
		int error = TencentLocationManager.getInstance(this)
				.requestLocationUpdates(request, this);
		LogUtils.e(TAG, error + "       1111");
	}

	private void getWakeLok() {
		// Releases any held lock before creating a new one, so repeated calls leave exactly one
		// lock.
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		mWakeLock = pm.newWakeLock(
				PowerManager.ON_AFTER_RELEASE
						| PowerManager.PARTIAL_WAKE_LOCK,
				"MediaCenterApplication");
		mWakeLock.acquire(); // 保持唤醒
		// The lock is not reference-counted, so a single release frees it however many times
		// acquire was called.
		mWakeLock.setReferenceCounted(false);
	}

	/**
	 * Fetches the login profile over SOAP with the stored account and password, and caches the
	 * result in preferences, files and tables. Returns true after a full refresh; a non-"000"
	 * return code, an empty user list or any exception returns false.
	 */
	private boolean getUserInfo(String mPassword) {

		boolean success;
		try {
			SoapObject request = new SoapObject(
					"http://agent.service.example/", "execute");
			request.addProperty("arg0", "txyUserinfo");
			request.addProperty("arg1", "selectLoginInfoService");
			request.addProperty("arg2", "username=" + mAccounts + ";" + "password="
					+ mPassword);
			request.addProperty("arg3", "json");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.bodyOut = request;
			Element[] header = SoapHeader.getElement(mAccounts);
			envelope.headerOut = header;
			HttpTransportSE ts = new HttpTransportSE(
					Constants.endPoint2);

			ts.call(null, envelope);
			String result = envelope.getResponse().toString();
			JSONObject rootJson = new JSONObject(result);
			String returnCode = rootJson.getString("returnCode");
			if ("000".equals(returnCode)) {

				JSONArray selectUserInfo = rootJson
						.getJSONArray("selectUserInfo");
				if (selectUserInfo.length() != 0) {
					String TYPE = selectUserInfo.getJSONObject(0)
							.getString("TYPE");
					String TENANT_ID = selectUserInfo.getJSONObject(0)
							.getString("TENANT_ID");
					String MOBILE = selectUserInfo.getJSONObject(0).getString(
							"MOBILE");
					String NAME = selectUserInfo.getJSONObject(0).getString(
							"NAME");
					// ISAD is optional; if it is absent, the preference keeps its previous value.
					try {
						String ISAD = selectUserInfo.getJSONObject(0).getString(
								"ISAD");
						PrefsUtils.writePrefs(context, "ISAD", ISAD);
					} catch (Exception e) {
					}

					String SCHOOLID = "";
					String ORG_IDS = "";
					String ORG_NAMES = "";
					// Joins org ids and names with commas and no trailing comma; orgs A and B give
					// "A,B".
					for (int i = 0; i < rootJson.getJSONArray("selectOrgInfo")
							.length(); i++) {
						ORG_IDS += rootJson.getJSONArray("selectOrgInfo")
								.getJSONObject(i).getString("ORG_ID");
						ORG_NAMES += rootJson.getJSONArray("selectOrgInfo")
								.getJSONObject(i).getString("ORG_NAME");
						if (i < rootJson.getJSONArray("selectOrgInfo").length() - 1) {
							ORG_IDS += ",";
							ORG_NAMES += ",";
						}
					}

					// 得到校园信息的经纬度，做对比，以判断在不在校园附近
					String COMPANY_NAME = "";
					JSONArray selectSchoolInfo = rootJson
							.getJSONArray("selectSchoolInfo");
					// For each school, names and ids are comma-joined and a LongitudeLatitudeBean
					// keeps the coordinates and the four times. The list goes to the account's
					// "jdwdtime" file, which onLocationChanged reads. With no schools, both cache
					// files keep their old contents.
					if (selectSchoolInfo.length() != 0) {
						ArrayList<LongitudeLatitudeBean> temp = new ArrayList<LongitudeLatitudeBean>();
						for (int i = 0; i < selectSchoolInfo.length(); i++) {
							LongitudeLatitudeBean longitudeLatitudeBean = new LongitudeLatitudeBean();
							COMPANY_NAME += selectSchoolInfo
									.getJSONObject(i)
									.getString("SCHOOL_NAME");
							SCHOOLID += selectSchoolInfo
									.getJSONObject(i)
									.getString("SCHOOL_ID");

							if (i < selectSchoolInfo.length() - 1) {
								COMPANY_NAME += ",";
								SCHOOLID += ",";
							}

							String WD = selectSchoolInfo
									.getJSONObject(i)
									.getString("WD");
							String JD = selectSchoolInfo
									.getJSONObject(i)
									.getString("JD");
							String ST1 = selectSchoolInfo
									.getJSONObject(i)
									.getString("ST1");
							String ST2 = selectSchoolInfo
									.getJSONObject(i)
									.getString("ST2");
							String ET1 = selectSchoolInfo
									.getJSONObject(i)
									.getString("ET1");
							String ET2 = selectSchoolInfo
									.getJSONObject(i)
									.getString("ET2");
							longitudeLatitudeBean.setET1(ET1);
							longitudeLatitudeBean.setET2(ET2);
							longitudeLatitudeBean.setJd(JD);
							longitudeLatitudeBean.setST1(ST1);
							longitudeLatitudeBean.setST2(ST2);
							longitudeLatitudeBean.setWd(WD);
							temp.add(longitudeLatitudeBean);
						}
						FileUtils.wirteStringObject1(selectSchoolInfo
								.toString(), context, mAccounts
								+ "selectSchoolInfo");
						FileUtils.wirteObject1(temp, context, mAccounts
								+ "jdwdtime");
					}

					PrefsUtils.writePrefs(context, "type", TYPE);
					PrefsUtils.writePrefs(context, "TENANT_ID", TENANT_ID);
					PrefsUtils.writePrefs(context, "MOBILE", MOBILE);
					PrefsUtils.writePrefs(context, "company_name", COMPANY_NAME);
					PrefsUtils.writePrefs(context, "nikeName", NAME);
					PrefsUtils.writePrefs(context, "SCHOOLID", SCHOOLID);
					PrefsUtils.writePrefs(context, "ORG_IDS", ORG_IDS);
					PrefsUtils.writePrefs(context, "ORG_NAMES", ORG_NAMES);

					JSONArray listContactList = rootJson
							.getJSONArray("listContactList");
					ArrayList<String> groupNameList = new ArrayList<String>();
					// Collects the distinct non-empty group names in the order they first appear.
					for (int i = 0; i < listContactList.length(); i++) {
						JSONObject contactJson = listContactList
								.getJSONObject(i);
						String GROUPNAME = contactJson.getString("GROUPNAME");
						if (!groupNameList.contains(GROUPNAME)) {
							if (!"".equals(GROUPNAME)) {
								groupNameList.add(GROUPNAME);
							}
						}
					}
					ArrayList<ContactGroupBean> contactGroupBeanList = new ArrayList<ContactGroupBean>();
					// For each group, scans all contacts again. The current account is not added
					// to the list but marks the group with EXITS true.
					for (int i = 0; i < groupNameList.size(); i++) {
						String groupName = groupNameList.get(i);
						ContactGroupBean contactGroupBean = new ContactGroupBean();
						contactGroupBean.setGROUPNAME(groupName);

						ArrayList<ContactBean> contactBeanList = new ArrayList<ContactBean>();
						for (int j = 0; j < rootJson
								.getJSONArray("listContactList").length(); j++) {
							JSONObject contactJson = rootJson
									.getJSONArray("listContactList")
									.getJSONObject(j);
							String CGROUPNAME = contactJson
									.getString("GROUPNAME");
							String CNAME = contactJson.getString("NAME");
							String CMOBILE = contactJson.getString("MOBILE");
							String CTYPE = contactJson.getString("TYPE");
							String CISAPP = contactJson.getString("ISAPP");
							String CPOSITION = contactJson.getString("POSITION");
							String COPERATOR_ID = contactJson
									.getString("OPERATOR_ID");
							if (groupName.equals(CGROUPNAME)) {
								ContactBean contactBean = new ContactBean();
								contactBean.setISAPP(CISAPP);
								contactBean.setMOBILE(CMOBILE);
								contactBean.setNAME(CNAME);
								contactBean.setOPERATOR_ID(COPERATOR_ID);
								contactBean.setTYPE(CTYPE);
								contactBean.setPOSITION(CPOSITION);
								if (mAccounts.equals(COPERATOR_ID)) {
									contactGroupBean.setEXITS(true);
								} else {
									contactBeanList.add(contactBean);
								}
							}
						}
						contactGroupBean.setContactBeanList(contactBeanList);
						contactGroupBeanList.add(contactGroupBean);
					}
					// 缓存通信录
					FileUtils.wirteObject(contactGroupBeanList, context,
							mAccounts + "contact");

					JSONArray selectRoomByUser = rootJson
							.getJSONArray("selectRoomByUser");
					ArrayList<UserRoomInfo> userRoomInfoList = new ArrayList<UserRoomInfo>();
					for (int i = 0; i < selectRoomByUser.length(); i++) {
						JSONObject roomInfo = (JSONObject) selectRoomByUser
								.get(i);
						UserRoomInfo userRoomInfo = new UserRoomInfo();
						userRoomInfo.setNAME(roomInfo.getString("NAME"));
						userRoomInfo.setCREATEUSERJID(roomInfo
								.getString("CREATEUSERJID"));
						userRoomInfo.setNATURALNAME(roomInfo
								.getString("NATURALNAME"));

						JSONArray roomMember = roomInfo
								.getJSONArray("ROOM_MEMBER");
						String tempMember = "";
						for (int j = 0; j < roomMember.length(); j++) {
							JSONObject tempMemberObject = (JSONObject) roomMember
									.get(j);
							String jid = tempMemberObject.getString("JID");
							tempMember += (jid + ",");
						}
						tempMember = tempMember.substring(0, tempMember.length() - 1);
						userRoomInfo.setROOM_MEMBER(tempMember);
						userRoomInfoList.add(userRoomInfo);
					}

					// Room rows of type '-1' are replaced only when the server returned at least
					// one room; an empty list keeps the old rows.
					if (userRoomInfoList.size() != 0) {
						DBManager db = DBManager.getDbInstance(context,
								DBConst.CHAT);
						db.execSQL("delete from T_CHAT where type = '-1'");
						for (int i = 0; i < userRoomInfoList.size(); i++) {
							String naturalname = userRoomInfoList.get(i)
									.getNATURALNAME();
							String name = userRoomInfoList.get(i).getNAME();
							String createuserjid = userRoomInfoList.get(i)
									.getCREATEUSERJID();
							String userJids = userRoomInfoList.get(i)
									.getROOM_MEMBER();
							DBConst.setListChat14(context, "", naturalname, "",
									name + "@zkGroupChat." + Constants.openfireIp,
									"-1", "", "", userJids, createuserjid);
						}
					}
					// 缓存群聊房间列表
					FileUtils.wirteStringObject1(selectRoomByUser.toString(),
							context, mAccounts + "room");

					// Account type 1012 stores feature flags and rebuilds the child table. Other
					// types store a role name, the menu JSON and any new class orgs.
					if ("1012".equals(TYPE)) {
						String noButtons = selectUserInfo.getJSONObject(0)
								.getString("NO_BUTTONS");
						String noQunliao = selectUserInfo.getJSONObject(0)
								.getString("NO_QUNLIAO");
						String noParents = selectUserInfo.getJSONObject(0)
								.getString("NO_PARENTS");
						PrefsUtils.writePrefs(context, "noButtons", noButtons);
						PrefsUtils.writePrefs(context, "noQunliao", noQunliao);
						PrefsUtils.writePrefs(context, "noParents", noParents);
						// 得到所有家长的孩子信息
						JSONArray selectChildrenInfo = rootJson
								.getJSONArray("selectChildrenInfo");
						// The child table is emptied only when the server returns children. The
						// childname, CUID and PTITLE preferences end up holding the last child's
						// values.
						if (selectChildrenInfo.length() != 0) {
							DBManager dbManager = DBManager.getDbInstance(
									context, "CHILD");
							dbManager
									.delete("delete  from child");
							for (int i = 0; i < selectChildrenInfo.length(); i++) {
								String SNAME = selectChildrenInfo
										.getJSONObject(i).getString("SNAME");
								String SNUMBER = selectChildrenInfo
										.getJSONObject(i).getString("SNUMBER");
								String CHILDORGNAME = selectChildrenInfo
										.getJSONObject(i)
										.getString("CHILDORGNAME");
								String CHILDORG = selectChildrenInfo
										.getJSONObject(i)
										.getString("CHILDORG");
								String CUID = selectChildrenInfo.getJSONObject(
										i).getString("CUID");
								String PTITLE = selectChildrenInfo
										.getJSONObject(i).getString("PTITLE");
								ContentValues contentValues = new ContentValues();
								contentValues.put("SNAME", SNAME);
								contentValues.put("SNUMBER", SNUMBER);
								contentValues.put("CHILDORGNAME", CHILDORGNAME);
								contentValues.put("CHILDORG", CHILDORG);
								contentValues.put("desc1", mAccounts);
								contentValues.put("CUID", CUID);
								dbManager.insert(contentValues, "CHILD");

								PrefsUtils.writePrefs(context, "childname", SNAME);
								PrefsUtils.writePrefs(context, "CUID", CUID);
								PrefsUtils.writePrefs(context, "PTITLE", PTITLE);
							}

						}

						return true;
					} else {
						// 得到老师所在的职位名称
						JSONArray selectPositionInfo = rootJson
								.getJSONArray("selectPositionInfo");
						if (selectPositionInfo.length() != 0) {
							String POSITION = selectPositionInfo.getJSONObject(
									0).getString("POSITION");
							String role_name = "";
							// POSITION codes 1001–1012 and 1014–1016 map to role names. Code 1013
							// and any unknown code store an empty role_name.
							if ("1001".equals(POSITION)) {
								role_name = "校长";
							} else if ("1002".equals(POSITION)) {
								role_name = "副校长(业务)";
							} else if ("1003".equals(POSITION)) {
								role_name = "副校长(后勤)";
							} else if ("1004".equals(POSITION)) {
								role_name = "保健医生";
							} else if ("1005".equals(POSITION)) {
								role_name = "食堂负责人";
							} else if ("1006".equals(POSITION)) {
								role_name = "园长";
							} else if ("1007".equals(POSITION)) {
								role_name = "副园长(业务)";
							} else if ("1008".equals(POSITION)) {
								role_name = "副园长(后勤)";
							} else if ("1009".equals(POSITION)) {
								role_name = "年级组长";
							} else if ("1010".equals(POSITION)) {
								role_name = "年级副组长";
							} else if ("1011".equals(POSITION)) {
								role_name = "班主任";
							} else if ("1012".equals(POSITION)) {
								role_name = "教师";
							} else if ("1014".equals(POSITION)) {
								role_name = "食堂工作人员";
							} else if ("1015".equals(POSITION)) {
								role_name = "办公室";
							} else if ("1016".equals(POSITION)) {
								role_name = "其他";
							}
							PrefsUtils.writePrefs(context, "role_name", role_name);
						}

						JSONArray selectMenuInfo = rootJson
								.getJSONArray("selectMenuInfo");
						PrefsUtils.writePrefs(context, "RoleMenu",
								selectMenuInfo.toString());
						DBManager dbManager = DBManager.getDbInstance(context,
								"GRADE");
						ArrayList<String> classOrgId = dbManager
								.queryClassOrgId();
						// Adds a GRADE row only for org ids not already present, so repeated
						// logins do not duplicate classes.
						for (int i = 0; i < rootJson
								.getJSONArray("listChildOrg").length(); i++) {
							if (!classOrgId.contains(rootJson
									.getJSONArray("listChildOrg")
									.getJSONObject(i).getString("ORGID"))) {
								ContentValues contentValues = new ContentValues();
								contentValues
										.put("TYPE",
												rootJson.getJSONArray(
														"listChildOrg")
														.getJSONObject(i)
														.getString("ORGTYPE"));
								contentValues.put("ORG_ID", rootJson
										.getJSONArray("listChildOrg")
										.getJSONObject(i).getString("ORGID"));
								contentValues
										.put("ORG_NAME",
												rootJson.getJSONArray(
														"listChildOrg")
														.getJSONObject(i)
														.getString("ORGNAME"));
								contentValues.put("desc1", rootJson
										.getJSONArray("listChildOrg")
										.getJSONObject(i).getString(
												"PARENTORGID"));
								dbManager.insert(contentValues, "GRADE");
							}
						}
						return true;
					}
				}

				// Reached when the return code is "000" but there is no user record.
				return false;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only by start commands and broadcasts.
		return null;
	}

	// 读取当前用户在群内的消息提醒设置
	private String getRoomRemind(String mAccounts, String roomId) {
		// Reads the cached room list written by getUserInfo. It accepts either a bare array or an
		// object that wraps selectRoomByUser.
		String roomInfo = FileUtils.readStringObject1(context, mAccounts
				+ "room");
		if (roomInfo != null) {
			try {
				JSONArray selectRoomByUserJsonArray;
				if (roomInfo.contains("selectRoomByUser")) {
					selectRoomByUserJsonArray = new JSONObject(roomInfo)
							.getJSONArray("selectRoomByUser");
				} else {
					selectRoomByUserJsonArray = new JSONArray(roomInfo);
				}
				for (int i = 0; i < selectRoomByUserJsonArray.length(); i++) {
					JSONObject jsonObject = selectRoomByUserJsonArray
							.getJSONObject(i);
					String NAME = jsonObject.getString("NAME");
					// roomId is the bare room name, matched against NAME.
					if (roomId.equals(NAME)) {
						JSONArray roomMember = jsonObject
								.getJSONArray("ROOM_MEMBER");
						for (int j = 0; j < roomMember.length(); j++) {
							JSONObject roomMemberJsonObject = roomMember
									.getJSONObject(j);
							String string = roomMemberJsonObject
									.getString("FAQENTRY");
							String JID = roomMemberJsonObject.getString("JID");
							// Uses a substring match: the first member whose JID contains the
							// account text supplies FAQENTRY.
							if (JID.contains(mAccounts)) {
								return string;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A missing cache, no matching room or member, or bad JSON all return "", which callers
		// treat as reminders on.
		return "";
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		try {
			LogUtils.e(TAG,
					"维度=" + location.getLatitude() + " : " + "经度="
							+ location.getLongitude());
			double wd = location.getLatitude();
			double jd = location.getLongitude();
			// 得到缓存集合
			schoolinfolist = FileUtils.readObject1(
					getApplicationContext(), mAccounts + "jdwdtime");

			// With no cached schools, location updates stop and the wake lock is released until
			// doMyLoc runs again.
			if (schoolinfolist != null && schoolinfolist.size() != 0) {
				for (int i = 0; i < schoolinfolist.size(); i++) {
					String schoolwd = schoolinfolist.get(i).getWd();
					String schooljd = schoolinfolist.get(i).getJd();
					String schoolst1 = schoolinfolist.get(i).getST1();
					String schoolst2 = schoolinfolist.get(i).getST2();
					comparesttime = schoolst2;
					String schoolet1 = schoolinfolist.get(i).getET1();
					String schoolet2 = schoolinfolist.get(i).getET2();
					compareettime = schoolet2;
					// Schools without coordinates are skipped. A non-numeric coordinate throws
					// NumberFormatException, which is caught at the end and also ends the loop for
					// the remaining schools.
					if (!"".equals(schoolwd) && null != schoolwd
							&& !"".equals(schooljd) && null != schooljd) {
						double swd = Double.parseDouble(schoolwd);
						double sjd = Double.parseDouble(schooljd);
						// 通过时间来判断在不在该离校园的时间段
						boolean isSchoolComprea = DateUtil.getComprea(
								getApplicationContext(), schoolst1,
								schoolst2, schoolet1, schoolet2);

						// getComprea decides from the four times whether the current moment falls
						// in one of the school's windows. Outside them, nothing happens for this
						// school.
						if (isSchoolComprea) {
							calculate(wd, jd, swd, sjd);

							if (childlist.size() > 0) {

								// "insert" holds the time of the last successful upload; an empty
								// value means nothing has been uploaded yet.
								String insertSavaTime = PrefsUtils.readPrefs(
										getApplicationContext(), "insert");
								if (insertSavaTime.length() == 0
										|| insertSavaTime == null) {

									insertLocation(String.valueOf(jd),
											String.valueOf(wd));
								} else {

									// Compares characters 11–15 of the stored time. A string
									// shorter than 16 characters throws here, and only
									// NumberFormatException is caught.
									String insertdatatime = insertSavaTime.substring(
											11, 16);
									boolean insertbool = DateUtil
											.getCompreaToday(
													getApplicationContext(),
													insertSavaTime);

									// If getCompreaToday is true, uploads only when getCompreaTime
									// returns false for the stored time and the current window; if
									// it is false, uploads right away.
									if (insertbool) {

										boolean insertCompreaTime = DateUtil
												.getCompreaTime(
														getApplicationContext(),
														insertdatatime,
														comparesttime,
														compareettime);
										
										if (!insertCompreaTime) {
											insertLocation(
													String.valueOf(jd),
													String.valueOf(wd));
										}
									} else {
										insertLocation(
												String.valueOf(jd),
												String.valueOf(wd));
									}
								}
							}

						}
					}
				}

			} else {
				// Stopping updates here means tracking resumes only on the next start command that
				// carries a "value" extra.
				TencentLocationManager.getInstance(this).removeUpdates(this);
				if (mWakeLock != null && mWakeLock.isHeld()) {
					mWakeLock.release();
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

	/**
	 * Measures the distance between the fix and the school. Within 500 metres, it notifies the
	 * class teachers, throttled by "sendnum".
	 */
	private void calculate(double sWd, double sJd, double wd, double jd) {

		double distanceBetween = TencentLocationUtils.distanceBetween(wd, jd,
				sWd, sJd);
		// Farther than 500.0 metres, the only action is releasing the wake lock.
		if (distanceBetween > 500.0) {
			mWakeLock.release();
			LogUtils.e("两地距离", String.valueOf(distanceBetween));
		} else {

			DBManager dBmanage = DBManager.getDbInstance(
					getApplicationContext(), "child");
			// Refreshes the children with their class orgs; a null or empty result skips the
			// teacher message.
			orgidlist = dBmanage.queryChildDesc1();

			if (orgidlist != null) {
				if (orgidlist.size() != 0) {
					String distancetime = PrefsUtils.readPrefs(
							getApplicationContext(), "sendnum");

					// "sendnum" holds the time of the last teacher message. The same today/window
					// rule used for uploads decides whether to send again.
					if (distancetime.length() == 0 || distancetime == null) {

						this.getTenacher(orgidlist);

					} else {

						String datatime = distancetime.substring(11, 16);
						boolean sendbool = DateUtil.getCompreaToday(
								getApplicationContext(), distancetime);

						if (sendbool) {

							boolean sendCompreaTime = DateUtil.getCompreaTime(
									getApplicationContext(), datatime,
									comparesttime, compareettime);
					
							if (!sendCompreaTime) {

								this.getTenacher(orgidlist);
							}
						} else {

							this.getTenacher(orgidlist);
						}
					}

					// Released once the check is done, whether or not a message was sent.
					mWakeLock.release();

				}

			}

		}
	}

	/**
	 * Receives the teacher list for the children's orgs and sends each teacher a system message
	 * over XMPP.
	 */
	WebServiceListenerXml addClickLisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			if (result != null) {
				try {

					try {
						String time = DateUtil.getMillon2(System
								.currentTimeMillis());
						JSONObject jsonObj = new JSONObject(result); // 解析老师信息
						JSONArray teacherInfo = jsonObj
								.getJSONArray("listUserByOrgId");
						// Every payload field except info is blank. One payload is built and sent
						// to every teacher.
						JSONObject jsonObj2 = new JSONObject();
						jsonObj2.put("deviceId", "");
						jsonObj2.put("cardId", "");
						jsonObj2.put("stu_cuid", "");
						jsonObj2.put("stu_name", "");
						jsonObj2.put("opttype", "");
						// The text names the parent by the nickname read in onCreate and includes
						// the current time.
						jsonObj2
								.put("info", "尊敬的老师您好,学生家长" + nickname + "已于"
										+ time + "来到学校附近500米");
						jsonObj2.put("startTime", "");

						for (int i = 0; i < teacherInfo.length(); i++) {
							JSONObject teacher = (JSONObject) teacherInfo.get(i);
							String username = teacher.getString("USERNAME");
							String toSend = jsonObj2.toString();
							LogUtils.e("ddddddddddd", toSend);
							sendSystemMessage(username, nickname, time, toSend);
						}

						// Records the send time so calculate can throttle further messages. It is
						// written even when the teacher list was empty.
						PrefsUtils.writePrefs(getApplicationContext(),
								"sendnum", time);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Asks the server for users of type 1010 in the children's orgs; the results arrive in
	 * addClickLisener.
	 */
	private void getTenacher(List<ChildEntry> orgidlist) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(addClickLisener,
				getApplicationContext(), false, false);
		jsonAsynTask.setArg0("TxyCommon");
		jsonAsynTask.setArg1("listUserByOrgIdService");
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String ss = "";
		for (int i = 0; i < orgidlist.size(); i++) {
			ss += orgidlist.get(i).getCHILDORG().toString() + ",";
		}
		// Removes the trailing comma; calculate only calls this with a non-empty list.
		ss = ss.substring(0, ss.length() - 1);
		hashMap.put("orgIds", ss);
		hashMap.put("types", "1010");
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * Uploads the current position with the account and all child numbers. The "insert" time is
	 * saved only when the server reports one inserted row.
	 */
	private void insertLocation(String jd, String wd) {

		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
				new WebServiceListenerXml() {
					@Override
					public void onComplete(String result) {
						if (result != null) {
							String inserttime = DateUtil.getMillon2(System
									.currentTimeMillis());
							try {
								JSONObject jsonObject = new JSONObject(result);
								String returnCode = jsonObject
										.getString("returnCode");
								if ("000".equals(returnCode)) {
									String COLNUM = ((JSONObject) jsonObject
											.getJSONArray("insertPosition")
											.get(0)).getString("COLNUM");

									if ("1".equals(COLNUM)) {

										PrefsUtils.writePrefs(
												getApplicationContext(),
												"insert", inserttime);
										LogUtils.e(TAG, "插入到数据库成功！");
									} else {
										LogUtils.e(TAG, "插入到数据库失败！");
									}
								}
							} catch (JSONException e) {
								LogUtils.e(TAG, "服务器异常！");
								e.printStackTrace();
							}

						}
					}
				}, context, false, false);
		jsonAsynTask.setArg0("TxyCommon");
		// Uses endPoint3 normally and endPoint2 when LogUtils.DEBUG is set.
		jsonAsynTask.setEndPoint(Constants.endPoint3);
		if (LogUtils.DEBUG) {
			jsonAsynTask.setEndPoint(
					Constants.endPoint2);
		}
		jsonAsynTask.setArg1("insertPositionService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("username", mAccounts);
		String str = "";
		for (int i = 0; i < childlist.size(); i++) {
			str += childlist.get(i) + ",";
		}

		// Removes the trailing comma; onLocationChanged calls this only when childlist is
		// non-empty.
		str = str.substring(0, str.length() - 1);
		hashMap.put("child_nums", str);
		hashMap.put("jd", jd);
		hashMap.put("wd", wd);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

}
