/*
 * Wraps a string return code and the rooms as a concrete ArrayList of UserRoomInfo, so
 * setSelectRoomByUser accepts only an ArrayList, not any List. The getter returns null until a
 * list is set.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

/**
 * 获取用户所有房间实体类
 *
 */
public class UserRoomInfoList {

	private String returnCode;
	private ArrayList<UserRoomInfo> selectRoomByUser;
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	public ArrayList<UserRoomInfo> getSelectRoomByUser() {
		return selectRoomByUser;
	}
	public void setSelectRoomByUser(ArrayList<UserRoomInfo> selectRoomByUser) {
		this.selectRoomByUser = selectRoomByUser;
	}
	
}
