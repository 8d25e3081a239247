/*
 * Holds a picture path, a path name and two boolean flags, each with an accessor pair, and
 * implements Serializable with a fixed version id.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class PictureBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picturePath; //本地路径
	/**
	 * Boolean fields default to false; their getters keep the is prefix while the setters drop it,
	 * so setCheck(true) makes isCheck() return true.
	 */
	private boolean isCheck;
	private String picturePathName;
	private boolean isPhoto;
	
	public boolean isPhoto() {
		return isPhoto;
	}
	public void setPhoto(boolean isPhoto) {
		this.isPhoto = isPhoto;
	}
	public String getPicturePathName() {
		return picturePathName;
	}
	public void setPicturePathName(String picturePathName) {
		this.picturePathName = picturePathName;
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
	
}
