package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * Body of a chat message, sent as Gson JSON; the field names are the JSON keys. type: 1 text, 2
 * group text, 3 voice, 4 group voice, 1000 picture, 10000 group picture, 2000 map, 30000 file, 5
 * short video. messageId starts as "" so that every body, text ones too, carries the "messageId"
 * key the receivers look for.
 */
public class FileMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Renaming a field renames its JSON key, so keep these exact names, including spellings like
	 * nikeName.
	 */
	private String fromUser;
	private String toUser;
	private String time;
	private String userID;
	private String info;
	private String timeLength;
	private String name;
	private String fileName;
	private String user;
	private String nikeName;
	/**
	 * The type codes are strings, so compare with equals("1000"), not as numbers.
	 */
	private String type;
	private String ID;
	private String messageId = "";
	private String map;
	private String chatType;

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getMessageId() {
		return messageId;
	}

	/**
	 * Setting null drops the "messageId" key again, because Gson skips null fields unless
	 * configured otherwise.
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMap() {
		return map;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

}
