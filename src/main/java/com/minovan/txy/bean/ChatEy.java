/*
 * A Serializable value holder for one chat message, with no logic beyond field access. Every
 * column value is held as a String, and the two booleans default to false until set. It can be put
 * whole into an Intent or Bundle extra.
 */
package com.minovan.txy.bean;

import java.io.Serializable;

/**
 * One chat row, as kept in the T_CHAT / Temporary_CHAT tables (columns of the same names, desc1 ..
 * desc10 being the tables' spare columns) and shown in the chat lists. delete holds the ISDELETE
 * column.
 */
public class ChatEy implements Serializable {
	/**
	 * Fixed explicitly, so the serialized form's version does not depend on a computed class hash.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String user;
	private String info;
	private String time;
	private String micTime;
	private String type;
	private String messageId;
	private String userId;
	private String name;
	private String nikeName;
	/**
	 * Kept separately from id; the two are set and read independently.
	 */
	private String _id;
	private String fileType;
	private String desc1;
	private String desc2;
	private String desc3;
	private String desc4;
	private String desc5;
	private String desc6;
	private String desc7;
	private String desc8;
	private String desc9;
	private String desc10;
	/**
	 * Public, yet it also has getDelete and setDelete; both routes reach this same field.
	 */
	public String delete;
	/**
	 * Defaults to false until setTimeShow is called.
	 */
	private boolean timeShow;
	/**
	 * Defaults to false until setSending is called.
	 */
	private boolean sending;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMicTime() {
		return micTime;
	}

	public void setMicTime(String micTime) {
		this.micTime = micTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getDesc1() {
		return desc1;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public String getDesc2() {
		return desc2;
	}

	public void setDesc2(String desc2) {
		this.desc2 = desc2;
	}

	public String getDesc3() {
		return desc3;
	}

	public void setDesc3(String desc3) {
		this.desc3 = desc3;
	}

	public String getDesc4() {
		return desc4;
	}

	public void setDesc4(String desc4) {
		this.desc4 = desc4;
	}

	public String getDesc5() {
		return desc5;
	}

	public void setDesc5(String desc5) {
		this.desc5 = desc5;
	}

	public void setDesc6(String desc6) {
		this.desc6 = desc6;
	}

	public String getDesc7() {
		return desc7;
	}

	public void setDesc7(String desc7) {
		this.desc7 = desc7;
	}

	public void setDesc8(String desc8) {
		this.desc8 = desc8;
	}

	public void setDesc9(String desc9) {
		this.desc9 = desc9;
	}

	public String getDesc10() {
		return desc10;
	}

	public void setDesc10(String desc10) {
		this.desc10 = desc10;
	}

	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

	public boolean isTimeShow() {
		return timeShow;
	}

	public void setTimeShow(boolean timeShow) {
		this.timeShow = timeShow;
	}

	public boolean isSending() {
		return sending;
	}

	public void setSending(boolean sending) {
		this.sending = sending;
	}

}
