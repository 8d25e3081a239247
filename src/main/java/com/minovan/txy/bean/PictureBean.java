/*
 * Holds a picture's name, local path, server id and two flags, and can be serialized.
 */
package com.minovan.txy.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {

	/**
	 * A fixed version id keeps earlier serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String nameString;
	private boolean isAdd;
	private String picturePath;
	private boolean isCheck;
	/** 图片表中录入的serverId，不是本地的 */
	private String serverId;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public String getNameString() {
		return nameString;
	}

	public void setNameString(String nameString) {
		this.nameString = nameString;
	}

}
