// Stand-in for the patched aSmack build's PingManager: XEP-0199 ping on smack 3.2.1.
package org.jivesoftware.smackx.ping;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

public class PingManager {
	public static final String NAMESPACE = "urn:xmpp:ping";

	private static final Timer timer = new Timer("PingManager", true);

	static {
		ProviderManager.getInstance().addIQProvider("ping", NAMESPACE, Ping.class);
	}

	private XMPPConnection connection;
	private TimerTask pingTask;

	/** 回应服务器发来的ping（smack 的 disconnect() 会去掉监听器，连接重新连上时再加上） */
	private PingManager(final XMPPConnection connection) {
		this.connection = connection;
		final PacketListener pong = new PacketListener() {
			public void processPacket(Packet packet) {
				connection.sendPacket(IQ.createResultIQ((IQ) packet));
			}
		};
		final PacketFilter filter = new AndFilter(new PacketTypeFilter(Ping.class), new IQTypeFilter(IQ.Type.GET));
		connection.addPacketListener(pong, filter);
		Connection.addConnectionCreationListener(new ConnectionCreationListener() {
			public void connectionCreated(Connection created) {
				if (created == connection) connection.addPacketListener(pong, filter);
			}
		});
	}

	/**
	 * Each call builds another manager, with its own pong listener and its own ping task, whereas
	 * Smack keeps one manager per connection and hands back that same one.
	 */
	public static PingManager getInstanceFor(XMPPConnection connection) {
		return new PingManager(connection);
	}

	/** 每隔pingIntervall秒给服务器发一个ping（已登录时） */
	public void setPingIntervall(int pingIntervall) {
		if (pingTask != null) {
			pingTask.cancel();
		}
		pingTask = new TimerTask() {
			@Override
			public void run() {
				try {
					if (connection.isAuthenticated()) {
						Ping ping = new Ping();
						ping.setTo(connection.getServiceName());
						connection.sendPacket(ping);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.schedule(pingTask, pingIntervall * 1000L, pingIntervall * 1000L);
	}

	public static class Ping extends IQ {
		@Override
		public String getChildElementXML() {
			return "<ping xmlns='" + NAMESPACE + "'/>";
		}
	}
}
