/*
 * Reconnects to the XMPP server when a ping alarm fires, and schedules or cancels that alarm.
 * startPingManager sets a one-shot RTC wakeup alarm 5 seconds ahead that broadcasts com.beatheat
 * with type=ping, and canclePingManager cancels it by rebuilding the same PendingIntent. On a ping
 * broadcast, onReceive starts a thread that disconnects any current connection and logs in again.
 * If that throws while an account is stored, the alarm is re-armed, so attempts repeat about every
 * 5 seconds until one succeeds.
 */
package com.example.tongxinyuan.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.xmpp.XmppConnection;

import org.jivesoftware.smack.XMPPConnection;

public class PacketWriterBroast extends BroadcastReceiver {
	protected static final String TAG = "PacketWriterBroast";
	private Context context;

	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context =context;
		String status = intent.getStringExtra("type");
		LogUtils.e("QQ", "在线状态：" + status);
		// Only the ping type triggers a reconnect; other type values are only logged.
		if("ping".equals(status)){
			LogUtils.e("ping包", "已经ping 不通了");
			// Disconnecting and logging in run on a new thread because onReceive runs on the main
			// thread.
			new Thread(){
				@Override
				public void run() {
					try {
						XMPPConnection connection = XmppConnection.getConnection();
						if(connection!=null){
							connection.disconnect();
						}
						ProjectApplication.connectAndLogin();
					} catch (Exception e) {
						String accounts = PrefsUtils.readPrefs(context, "mAccounts");
						// An empty stored account ends the retry chain, because no new alarm is
						// set.
						if(!"".equals(accounts)){
							LogUtils.e("ping包", "进入异常了");
							startPingManager(context);
						}
						e.printStackTrace();
					}
				};
			}.start();
			
		}
	}
	
	
	public static void canclePingManager(Context context){
		Intent intent = new Intent("com.beatheat");
		intent.putExtra("type", "ping");
		// Uses the same action and request code 1111 as startPingManager, so this PendingIntent
		// matches the scheduled one and cancel removes it.
		PendingIntent pi = PendingIntent.getBroadcast(context, 1111, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
	
	public static void startPingManager(Context context){
		Intent intent = new Intent("com.beatheat");
		intent.putExtra("type", "ping");
		PendingIntent pi = PendingIntent.getBroadcast(context, 1111, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// set replaces any pending alarm for the same PendingIntent, so repeated calls keep a
		// single alarm 5 seconds after the latest call.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+5000, pi);
	}
}
