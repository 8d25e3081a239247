/*
 * Carries a jid, a user name and two flags between Android components through a Parcel. The fields
 * are written and read back in the same order: two strings, then two bytes.
 */
package com.minovan.txy.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InventPersonBean implements Parcelable {
	
	private boolean isCheck;
	private boolean isGroup;
	private String jid;
	private String userName;
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public boolean isGroup() {
		return isGroup;
	}
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * createFromParcel reads jid, userName, isGroup and isCheck in the order writeToParcel writes
	 * them. Reordering either side would put values into the wrong fields.
	 */
	public static final Parcelable.Creator<InventPersonBean> CREATOR = 
			  new Parcelable.Creator<InventPersonBean>(){
		 
			  @Override
			  public InventPersonBean createFromParcel(Parcel source) {
				  InventPersonBean message=new InventPersonBean();
				  message.jid=source.readString();
				  message.userName=source.readString();
				  // Any non-zero byte reads back as true, matching the 1 or 0 written for each
				  // flag.
				  message.isGroup=source.readByte() != 0;    
				  message.isCheck = source.readByte() != 0;   
			   return message;
			  }
			 
			  @Override
			  public InventPersonBean[] newArray(int size) {
			   return new InventPersonBean[size];
			  }
			 
			 };
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Each boolean goes out as one byte, 1 for true and 0 for false, because the matching read
	 * uses readByte.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jid);
		dest.writeString(userName);
		dest.writeByte((byte) (isGroup ? 1 : 0)); 
		dest.writeByte((byte) (isCheck ? 1 : 0)); 
	}
}
