/*
 * Keeps one shared XMPP connection in a static field, created lazily by getConnection and cleared
 * by closeConnection. Creating it connects to the configured host and port with SASL, security
 * mode and compression switched off. It then turns on automatic delivery receipts, routes every
 * incoming IQ to PacketWriterBroast.canclePingManager and installs a single connection listener.
 * When the link drops, that listener calls ProjectApplication.connectAndLogin unless
 * Constants.logout is set. A close whose error message contains "conflict" instead logs the user
 * out, clears saved preferences, stops ChatService and opens LoginActivity.
 */
package com.example.tongxinyuan.xmpp;

import android.content.Intent;

import com.example.tongxinyuan.activity.LoginActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.service.ChatService;
import com.example.tongxinyuan.service.PacketWriterBroast;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import com.myasmack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

public class XmppConnection {
	
	/**
	 * These are static and not final, and they are read only when configConnection builds a
	 * configuration, so a change affects only the next connection created after closeConnection;
	 * the host doubles as the XMPP service name.
	 */
	public static int SERVER_PORT = 5222;
	public static String SERVER_HOST = Constants.openfireIp;// 服务器的ip
	public static String SERVER_NAME = Constants.openfireIp;// 服务器的ip
	protected static final String TAG = "XmppConnection";

	/**
	 * Shared by every caller; null means either no connection was made yet or closeConnection has
	 * run.
	 */
	private static XMPPConnection connection = null;
	/**
	 * Kept in a field so registerConnectionListener and closeConnection can remove this exact
	 * instance later.
	 */
	private static ConnectionListener connectionListener; // 连接状态监听器

	/**
	 * 打开连接
	 */
	private static void openConnection() {
		// Because configConnection assigns the field before connect(), a failed attempt leaves a
		// non-null, unconnected instance; the catch retries once, and if that also fails the
		// broken instance stays and later getConnection calls return it without retrying.
		try {
			if (connection == null) {
				XMPPConnection.DEBUG_ENABLED = false; // 调试信息
				configConnection();
			}
		} catch (Exception xe) {
			xe.printStackTrace();
			try {
				configConnection();
			} catch (XMPPException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 配置连接中的参数
	 */
	private static void configConnection() throws XMPPException {
		// This is a global Smack setting, so it applies to every connection made in the process,
		// not just this one.
		SmackConfiguration.setLocalSocks5ProxyEnabled(false); // 禁用文件传送中的socks传送
		ConnectionConfiguration config = new ConnectionConfiguration(
				SERVER_HOST, SERVER_PORT, SERVER_NAME);
		config.setSASLAuthenticationEnabled(false);// 不使用SASL验证
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled); // 不启用安全模式
		config.setReconnectionAllowed(true); // 是否支持断线重连
		config.setSendPresence(true); // 登录时发送在线状态
		config.setCompressionEnabled(false);//是否支持压缩压缩

		// Assigned before connect() so that a failure here still leaves the field set, as
		// described in openConnection.
		connection = new XMPPConnection(config);
		connection.connect(); // 建立连接
		/**
		 * 开始自动接受回执
		 */
		DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(connection);
		// With auto receipts on, incoming messages that request a delivery receipt are answered
		// automatically.
		dm.enableAutoReceipts();
		
		// Runs only after connect() succeeds; if connect throws, no listener or ping setup is
		// attached to that instance.
		registerPing();
		registerConnectionListener();
		PingManager m = PingManager.getInstanceFor(connection);
		m.setPingIntervall(5);
	}

	/**
	 * 注册ping
	 */
	private static void registerPing() {
		// Registered on each new connection, so one listener exists per connection object.
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				//处理ping
				PacketWriterBroast.canclePingManager(ProjectApplication.getApplication());
				
			}
		},new PacketFilter() {
			
			@Override
			public boolean accept(Packet packet) {
				
				// Every IQ passes, so roster results, ping replies and any other IQ all trigger
				// the cancel call.
				return packet instanceof IQ;
			}
		});
	}

	/**
	 * Overwrites each listed preference key with an empty string, except LOGOUT, which is set to
	 * "true".
	 */
	private static void clearInfo() {
		LogUtils.e("TXYXMPPconection", "\u8fdb\u5165\u4e86XMPP\u7684\u6e05\u9664\u7684\u65b9\u6cd5");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "nikeName", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(),"photopath", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "type", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(),"company_name", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "role_name", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(),"name", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(),"ORG_IDS","");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "mAccounts", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "nikeName", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "RoleMenu", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "TENANT_ID",  "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "ORG_NAMES","");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(),"teachername", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "SNUMBER","");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "CHILDORG", "");
        PrefsUtils.writePrefs(ProjectApplication.getApplication(), "LOGOUT", "true");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "SCHOOLID", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "MOBILE", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "msg_sound", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "msg_vid", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "ISAD", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "CUID", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "insert", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "sendnum", "");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "ISAD", "");

		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "noButtons","");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "noQunliao","");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "noParents","");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(), "tec_video_menu_power","");
		PrefsUtils.writePrefs(ProjectApplication.getApplication(),"PTITLE", "");

	}
	/**
	 * 注册连接状态的监听器
	 */
	private static void registerConnectionListener() {
		// Removes the listener from an earlier setup so only the newest instance is kept in the
		// field and registered.
		if (connectionListener != null)
			connection.removeConnectionListener(connectionListener);

		connectionListener = new ConnectionListener() {

			// 重新连接成功
			@Override
			public void reconnectionSuccessful() {
				LogUtils.e(TAG, "reconnectionSuccessful");
			}

			// 重新连接失败
			@Override
			public void reconnectionFailed(Exception e) {
				LogUtils.e(TAG, "reconnectionFailed");
			}

			// 即将重新连接
			@Override
			public void reconnectingIn(int seconds) {
				LogUtils.e(TAG, "reconnectingIn");
			}

			// 连接发生错误
			@Override
			public void connectionClosedOnError(Exception e) {
				LogUtils.e(TAG,
						"connectionClosedOnError " + connection.isConnected()
								+ " : " + connection.isAuthenticated());
				String str = e.getMessage();
				// XMPP servers close a stream with a "conflict" error when another session takes
				// the same resource. That case logs out instead of reconnecting; the null check
				// covers exceptions without a message.
				if (str != null && str.contains("conflict")) {
					Intent stopKqUpLoad = new Intent("com.android.recive");
					stopKqUpLoad.putExtra("logout", "logout");
					ProjectApplication.getApplication().sendBroadcast(stopKqUpLoad);
					LogUtils.e(TAG, "conflict");
					Intent sss = new Intent("com.beatheat");
					sss.putExtra("type", "shut");
					ProjectApplication.getApplication().sendBroadcast(sss);
					// Set before closing so that this listener's else branch and connectionClosed
					// skip the automatic reconnect.
					Constants.logout = true;
					try {
						XmppConnection.closeConnection();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					clearInfo();
					// 把保存在本地的数据全部清空
					Intent mIntent = new Intent("android.intent.action.close");
					mIntent.setClass(ProjectApplication.getApplication(),LoginActivity.class);
					// Needed because the activity is started from the application context rather
					// than from an activity.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("reset", "1000");

					Intent intent = new Intent(ProjectApplication.getApplication(),
							ChatService.class);
					ProjectApplication.getApplication().stopService(intent);
					// The copy without a component goes out as an ordinary broadcast for the close
					// action, while mIntent keeps its explicit class and opens LoginActivity; both
					// carry the reset extra.
					Intent closeIntent = new Intent(mIntent);
					closeIntent.setComponent(null);
					ProjectApplication.getApplication().sendBroadcast(closeIntent);
					ProjectApplication.getApplication().startActivity(mIntent);
				} else {
					// Any other error, such as a network loss, leads to a fresh connect and login
					// unless the user has logged out.
					if (Constants.logout == false)
						ProjectApplication.connectAndLogin();
				}

			}

			// 连接关闭
			@Override
			public void connectionClosed() {
				LogUtils.e(TAG, "connectionClosed");
				if (Constants.logout == false)
					ProjectApplication.connectAndLogin();
			}
		};
		connection.addConnectionListener(connectionListener);
	}

	/**
	 * 获得XMPPConnection对象
	 */
	public static XMPPConnection getConnection() {
		if (connection == null) {
			openConnection();
		}
		return connection;
	}

	/**
	 * 关闭连接
	 */
	public static void closeConnection() {
		try {
			// Removed first so that the disconnect below does not fire connectionClosed and start
			// a new login.
			connection.removeConnectionListener(connectionListener);
			// An unavailable presence is sent before the socket closes, so contacts see the user
			// go offline.
			connection.disconnect(new Presence(Presence.Type.unavailable));
			// Cleared so that the next getConnection builds and connects a new instance.
			connection = null;
			
		} catch (Exception e) {

			// If no connection exists, the null dereference above ends up here and is only
			// printed.
			e.printStackTrace();
		}
	}

}
