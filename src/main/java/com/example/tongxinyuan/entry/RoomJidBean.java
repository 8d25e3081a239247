package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * One member of a group chat: JID, nickname and the "1"/"0" admin and muted flags.
 */
public class RoomJidBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String JID;
	private String NICKNAME;
	/**
	 * The flags are strings, so test with "1".equals(...), which is also false for null.
	 */
	private String IS_ADMIN;
	private String IS_FORBIDDEN;

	public String getJID() {
		return JID;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}

	public String getIS_ADMIN() {
		return IS_ADMIN;
	}

	public String getIS_FORBIDDEN() {
		return IS_FORBIDDEN;
	}

}
