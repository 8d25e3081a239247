// Stand-in for the patched aSmack build's XMPPConnection, which added getMyRoster().
package com.myasmack;

import org.jivesoftware.smack.ConnectionConfiguration;

public class XMPPConnection extends org.jivesoftware.smack.XMPPConnection {

	public XMPPConnection(ConnectionConfiguration config) {
		super(config);
	}

	public MyRoster getMyRoster() {
		return new MyRoster(getRoster());
	}
}
