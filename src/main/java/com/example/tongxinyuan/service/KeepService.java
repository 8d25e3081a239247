/*
 * Relays every packet of the current XMPP connection to the rest of the app as a broadcast that
 * carries the packet's XML. The listener is hooked up at start if the user is logged in. It is
 * hooked up again when a com.myasmack connection is created or a login broadcast arrives. A logout
 * broadcast stops the service. attach keeps only one connection hooked at a time.
 */
package com.example.tongxinyuan.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.xmpp.XmppConnection;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 长连接服务：把连接收到的每个包（XML）广播给MessageBroastReceiver，
 * 新建的连接登录时重新挂上，退出登录时停止
 */
public class KeepService extends Service {
	public static final String ACTION_PACKET = "android.intent.action.tongxinyuan.packet";

	private Connection connection;

	private PacketListener packetListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			Intent intent = new Intent(ACTION_PACKET);
			// Receivers read the packet under the extra "packet" as an XML string.
			intent.putExtra("packet", packet.toXML());
			sendBroadcast(intent);
		}
	};

	private ConnectionCreationListener creationListener = new ConnectionCreationListener() {
		@Override
		public void connectionCreated(Connection connection) {
			// Connections of other classes are ignored.
			if (connection instanceof com.myasmack.XMPPConnection) {// 只转发本应用的连接
				attach(connection);
			}
		}
	};

	// 登录、退出登录的广播
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is shared, so the extra's key and value both have to match:
			// "login"/"login" or "logout"/"logout".
			if ("login".equals(intent.getStringExtra("login"))) {
				attach(XmppConnection.getConnection());
			} else if ("logout".equals(intent.getStringExtra("logout"))) {
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Connection.addConnectionCreationListener(creationListener);
		registerReceiver(loginReceiver, new IntentFilter("com.android.recive"));
		if (Constants.isLogin && !Constants.logout) {
			attach(XmppConnection.getConnection());
		}
	}

	/**
	 * Synchronized because the creation callback, the receiver and onCreate can all call it. conn
	 * must not be null.
	 */
	private synchronized void attach(Connection conn) {
		if (connection != null) {
			// Detaching first means the same packet is never broadcast twice, even when the same
			// connection is attached again.
			connection.removePacketListener(packetListener);
		}
		connection = conn;
		// A null filter lets every packet through.
		connection.addPacketListener(packetListener, null);
	}

	@Override
	public synchronized void onDestroy() {
		// Everything hooked up in onCreate is undone here, so a stopped service leaves no listener
		// on the connection.
		Connection.removeConnectionCreationListener(creationListener);
		unregisterReceiver(loginReceiver);
		if (connection != null) {
			connection.removePacketListener(packetListener);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service can only be started, not bound.
		return null;
	}
}
