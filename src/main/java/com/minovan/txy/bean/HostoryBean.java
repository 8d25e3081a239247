/*
 * Plain serializable holder for one chat-history line; every field is a String stored exactly as
 * given, so formatting the time and interpreting the type are left to callers, and no setter
 * validates or trims.
 */
package com.minovan.txy.bean;

import java.io.Serializable;

/**
 * One line of chat history: sender's nickname, message content, time and message type.
 */
public class HostoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String context;
	private String time;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

}
