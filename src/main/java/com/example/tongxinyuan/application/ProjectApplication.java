/*
 * Application object that sets up image loading and crash handling at start. It holds process-wide
 * state: lists of open screens, picked pictures and classes, and unread counts per conversation.
 * It also logs in to the XMPP server with the saved account. The unread-count methods are static
 * synchronized, so they share the class lock and counts can change from several threads.
 */
package com.example.tongxinyuan.application;

import android.app.Activity;
import android.app.Application;

import com.example.tongxinyuan.entry.ClassEntry;
import com.example.tongxinyuan.entry.PictureBean;
import com.example.tongxinyuan.entry.SelectPictureBean;
import com.example.tongxinyuan.entry.StudentEntry;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.xmpp.XmppConnection;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.minovan.txy.bean.ChatNew;
import com.minovan.txy.utils.CarshHandler;

import org.jivesoftware.smack.XMPPConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectApplication extends Application {

	/**
	 * Set in onCreate; the static login reads preferences through it, so it must not run before
	 * the application starts.
	 */
	private static ProjectApplication mApplication;
	private static final Object loginLock = new Object();

	// 所有打开的界面
	public static List<Activity> activitys = new ArrayList<Activity>();
	// 主界面、设置等，退出登录时一起关闭
	public static List<Activity> tempAcivty = new ArrayList<Activity>();
	// 发表成长圈的各个界面，发表后一起关闭
	public static List<Activity> tempGrowAcivty = new ArrayList<Activity>();
	// 未读消息数（按会话id或资讯类型）
	public static List<ChatNew> mListChatNew = new ArrayList<ChatNew>();
	// 发表成长圈选中的图片
	public static ArrayList<SelectPictureBean> tempSelectPictureBean = new ArrayList<SelectPictureBean>();
	public static ArrayList<PictureBean> pictureBeans = new ArrayList<PictureBean>();
	public static ArrayList<ClassEntry> selectClass = new ArrayList<ClassEntry>();
	public static Map<String, StudentEntry> mapParents = new HashMap<String, StudentEntry>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		// Fresco must be initialized before any drawee view is inflated.
		Fresco.initialize(this);
		CarshHandler.getIntance().init(this);
	}

	public static ProjectApplication getApplication() {
		return mApplication;
	}

	/**
	 * 用保存的账号密码连接并登录openfire
	 * @return 是否已连接并登录
	 */
	public static boolean connectAndLogin() {
		// An empty account or password returns false at once, without touching the connection.
		String mAccounts = PrefsUtils.readPrefs(mApplication, "mAccounts");
		String password = PrefsUtils.readPrefs(mApplication, "password");
		if ("".equals(mAccounts) || "".equals(password)) {
			return false;
		}
		try {
			XMPPConnection conn = XmppConnection.getConnection();
			if (conn == null) {
				return false;
			}
			// 从disconnect()里的连接关闭回调进来：断开后由调用disconnect的一方重连
			if (Thread.holdsLock(conn)) {
				return false;
			}
			// One lock for all callers, so two threads cannot both connect or log in; each step
			// runs only if it is not done yet.
			synchronized (loginLock) {
				if (!conn.isConnected()) {
					conn.connect();
				}
				if (!conn.isAuthenticated()) {
					conn.login(mAccounts, password);
				}
				// True only when both hold afterwards; any exception gives false.
				return conn.isConnected() && conn.isAuthenticated();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Linear search by conversation id with no lock of its own; it is called only from the
	 * synchronized methods below.
	 */
	private static ChatNew findChatNew(String id) {
		for (int i = 0; i < mListChatNew.size(); i++) {
			if (mListChatNew.get(i).getUser().equals(id)) {
				return mListChatNew.get(i);
			}
		}
		return null;
	}

	/**
	 * 新消息：该会话的未读数加一
	 */
	public static synchronized void setListChatNew(String id) {
		ChatNew chatNew = findChatNew(id);
		if (chatNew == null) {
			chatNew = new ChatNew();
			chatNew.setUser(id);
			mListChatNew.add(chatNew);
		}
		// Adds one, whether the entry already existed or was just added.
		chatNew.num++;
	}

	/**
	 * 服务器返回的未读数
	 */
	public static synchronized void setListChatNew(String name, int num) {
		ChatNew chatNew = findChatNew(name);
		if (chatNew == null) {
			chatNew = new ChatNew();
			chatNew.setUser(name);
			mListChatNew.add(chatNew);
		}
		// Overwrites rather than adds, since the server gives the total.
		chatNew.num = num;
	}

	/**
	 * 已读：去掉该会话的未读数
	 */
	public static synchronized void deletChatNew(String id) {
		ChatNew chatNew = findChatNew(id);
		if (chatNew != null) {
			mListChatNew.remove(chatNew);
		}
	}

	public static synchronized int getNotificationNum(String id) {
		ChatNew chatNew = findChatNew(id);
		// A conversation with no entry counts as zero.
		return chatNew == null ? 0 : chatNew.num;
	}

}
