/*
 * Turns messages received while offline into rows for local tables. Chat and system messages
 * become ChatEy objects queued in the shared chatEys list by add, which also bumps the
 * conversation's unread count. flush then hands the queue to DBManager. Notices skip the queue and
 * go straight to DBConst.insertInformation. Media messages start an asynchronous download and keep
 * the local path as their text. The queueing methods are static synchronized, so concurrent
 * callers take turns on the class lock.
 */
package com.minovan.txy.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileMessageBean;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.minovan.txy.bean.ChatEy;

/**
 * 登录后同步下来的离线消息，按 ChatService 收到在线消息时的同样字段存入离线表 Temporary_CHAT
 * （通知存入 INFOMATION），再由 MainActivity.insertChatTable 转入 T_CHAT。
 */
public class OfflineSaveMessage {

	// 待写入 Temporary_CHAT 的消息，DBManager.intsertOffLine 写完后清空
	public static List<ChatEy> chatEys = new ArrayList<ChatEy>();

	/**
	 * 单聊（subject 为空）或群聊（subject 为房间信息 json）消息。图片和语音先记下本地路径，文件随后下载。
	 */
	public static synchronized void saveMessage(String from, String body, String packetID, String to,
			String subject, String time, String nikeName, Context context, String flag) {
		// Bodies lacking the messageId marker return before Gson runs, so non-JSON text never
		// reaches fromJson.
		if (body == null || !body.contains("messageId")) {
			return;
		}
		String mAccounts = PrefsUtils.readPrefs(context, "mAccounts");
		// Keeps what precedes the first slash: "a@host/phone" becomes "a@host"; a null from
		// throws.
		String s = from.split("/")[0];
		FileMessageBean bean = new Gson().fromJson(body, FileMessageBean.class);
		String type = bean.getType();
		if (subject == null || "".equals(subject)) {// 单聊
			// A single chat is keyed "peer&ownAccount", joining the sender and the own account.
			String id = s + "&" + mAccounts;
			if ("1000".equals(type)) {// 图片
				add(packetID, download(bean, ".jpg", Constants.pic_sendroot_path), s, nikeName, id, "", "1000", "", "pic", time, nikeName, mAccounts);
			} else if ("2000".equals(type)) {// 地图
				// Maps are stored with image type 1000 and are told apart only by desc10, which
				// holds the map data instead of "pic".
				add(packetID, download(bean, ".jpg", Constants.pic_sendroot_path), s, nikeName, id, "", "1000", "", bean.getMap(), time, nikeName, mAccounts);
			} else if ("1".equals(type) || "30000".equals(type) || "5".equals(type)) {
				// Text-like types keep the whole JSON body as the message text, with desc10 "txt";
				// type codes not listed in any branch queue nothing.
				add(packetID, body, s, nikeName, id, "", type, "", "txt", time, nikeName, mAccounts);
			} else if ("3".equals(type)) {// 语音
				add(packetID, download(bean, ".amr", Constants.record_root_path), s, nikeName, id, bean.getTimeLength(), "3", "", ".amr", time, nikeName, mAccounts);
			}
		} else {// 群聊
			String roomId = "";
			String roomName = "";
			String createUserJid = "";
			// getString throws at the first missing key, so later fields keep their empty
			// defaults; bad JSON leaves all three empty, and the id becomes "@zkGroupChat." plus
			// the server address.
			try {
				JSONObject subjectJson = new JSONObject(subject);
				roomId = subjectJson.getString("roomId");
				roomName = subjectJson.getString("roomName");
				createUserJid = subjectJson.getString("createUserJid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String id = roomId + "@zkGroupChat." + Constants.openfireIp;
			// 列表中还没有该群时先加上群（消息id留空，以免与本条消息的id重复）
			if (!DBManager.getDbInstance(context, "T_CHAT").queryRoomFromChat(id)) {
				DBConst.setListChat17(context, "", "", "", "", "", createUserJid, "", "", "", "", "", "1", "",
						roomName, "", "", id, "-1", mAccounts, "", "");
				DBConst.setListChat18(context, "", "", "", "", "", createUserJid, "", "", "", "", "", "1", "",
						roomName, "", "", id, "-1", mAccounts, "", "");
			}
			if ("4".equals(type)) {// 语音
				// Group voice arrives as type 4 but is stored as type 3, like single-chat voice,
				// with desc1 "1"; group rows pass an empty name.
				add(packetID, download(bean, ".amr", Constants.record_root_path), s, "", id, bean.getTimeLength(), "3", "1", ".amr", time, nikeName, mAccounts);
			} else if ("10000".equals(type)) {// 图片
				add(packetID, download(bean, ".jpg", Constants.pic_sendroot_path), s, "", id, "", "10000", "", "pic", time, nikeName, mAccounts);
			} else if ("2000".equals(type)) {// 地图
				add(packetID, download(bean, ".jpg", Constants.pic_sendroot_path), s, "", id, "", "1000", "", bean.getMap(), time, nikeName, mAccounts);
			} else if ("2".equals(type) || "30000".equals(type) || "5".equals(type)) {
				add(packetID, body, s, "", id, "", type, "", "txt", time, nikeName, mAccounts);
			}
		}
		flush(context);
	}

	/**
	 * 离线的推送通知（资讯、通知公告）存入 INFOMATION；流程消息在线时只提示，这里不存。
	 */
	public static void saveNormalMesage(String from, String body, String packetID, String to,
			String subject, Context context) {
		if (body == null || body.contains("procId")) {
			return;
		}
		try {
			// Every getString runs before insertInformation is invoked, so one missing key skips
			// the whole notice instead of storing part of it.
			JSONObject rootObject = new JSONObject(body);
			DBConst.insertInformation(context, "", rootObject.getString("createTime"), "",
					rootObject.getString("createUserName"), "", "", "", "", "", "", "", "", "", "", "", "", "",
					"", "", rootObject.getString("infoTitle"), rootObject.getString("infoType"), "", "", "",
					rootObject.getString("releaseTime"), rootObject.getString("tenantId"),
					PrefsUtils.readPrefs(context, "mAccounts"), "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 智慧接送、系统通知消息，name 即会话名
	 */
	public static synchronized void saveSystemInfo(String name, String body, String time, String packetID,
			String flag, Context context) {
		String mAccounts = PrefsUtils.readPrefs(context, "mAccounts");
		// Both user and userId are the own account, and name doubles as the conversation id and
		// therefore as the unread key.
		add(packetID, body, mAccounts, name, name, "", "40000", "", "", time, "", mAccounts);
		flush(context);
	}

	/**
	 * 聊天表 T_CHAT 中是否已有这条消息。第二个参数不参与查询。
	 */
	public static boolean seacheMessageChat(String messageId, String id, Context context) {
		return DBManager.getDbInstance(context, "T_CHAT").queryMessageChat(messageId, "T_CHAT");
	}

	private static void flush(Context context) {
		if (chatEys.size() > 0) {
			DBManager.getDbInstance(context, "Temporary_CHAT").intsertOffLine(context, chatEys);
		}
	}

	// 字段与 ChatService 收到聊天消息时写入的相同（desc3 与 INFO 相同）
	private static void add(String messageId, String info, String user, String name, String id, String micTime,
			String type, String desc1, String desc10, String time, String nikeName, String mAccounts) {
		// A null text comes from download refusing a file name, so such a message is neither
		// queued nor counted as unread.
		if (info == null) {
			return;
		}
		ChatEy chatEy = new ChatEy();
		chatEy.setDesc1(desc1);
		chatEy.setDesc2("");
		chatEy.setDesc3(info);
		chatEy.setDesc4("");
		chatEy.setDesc5("");
		chatEy.setDesc7("");
		chatEy.setDesc10(desc10 == null ? "" : desc10);
		chatEy.setNikeName(nikeName);
		chatEy.setDelete("1");
		chatEy.setUser(user);
		chatEy.setName(name);
		chatEy.setInfo(info);
		chatEy.setTime(time);
		chatEy.setId(id);
		chatEy.setType(type);
		chatEy.setUserId(mAccounts);
		chatEy.setMessageId(messageId);
		chatEy.setMicTime(micTime == null ? "" : micTime);
		// After queueing, the unread counter is keyed by the id up to "&": "peer@host&me" counts
		// as "peer@host", and a room id counts whole.
		chatEys.add(chatEy);
		// 会话的未读数加一，键与 ChatAdapter 的相同（id 中 "&" 之前的部分）
		ProjectApplication.setListChatNew(id.split("&")[0]);
	}

	// 从服务器下载图片/语音到 dir，返回本地路径；文件名不在 dir 下时返回 null
	private static String download(FileMessageBean bean, String ext, String dir) {
		File file = new File(dir, bean.getMessageId() + ext);
		// If messageId holds a separator, e.g. "a/b", the parent becomes dir/a and null is
		// returned; "../b" fails the same comparison.
		if (!file.getParentFile().equals(new File(dir))) {
			return null;
		}
		file.getParentFile().mkdirs();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setResponseTimeout(30000);
		client.setTimeout(30000);
		// The URL is the download address, then the sender, then messageId with the extension; the
		// callbacks are empty, so neither outcome changes what is stored.
		client.get(Constants.downloadIp + "/" + bean.getFromUser() + "/" + bean.getMessageId() + ext,
				new FileAsyncHttpResponseHandler(file) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, File file) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
					}
				});
		// Returned at once while the request may still be running, so a stored path can point at a
		// missing or partial file for a while.
		return file.getAbsolutePath();
	}
}
