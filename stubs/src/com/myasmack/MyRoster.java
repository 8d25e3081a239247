// Stand-in for the patched aSmack build's MyRoster: presence looked up on smack's Roster.
package com.myasmack;

import org.jivesoftware.smack.Roster;

public class MyRoster {

	private Roster roster;

	public MyRoster(Roster roster) {
		this.roster = roster;
	}

	/** 某个资源（user@host/resource）的在线状态："available" 或 "unavailable" */
	public String getPresenceMapKey(String userWithResource) {
		return roster.getPresenceResource(userWithResource).getType().name();
	}
}
