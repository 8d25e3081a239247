/*
 * Pairs a return code with a list of RoomJidBean items; getter and setter pass the same list
 * reference through, and the list is null until set.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

public class RoomJidBeanList {
	private String returnCode;
	private ArrayList<RoomJidBean> selectRoomUserByName;
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	public ArrayList<RoomJidBean> getSelectRoomUserByName() {
		return selectRoomUserByName;
	}
	public void setSelectRoomUserByName(
			ArrayList<RoomJidBean> selectRoomUserByName) {
		this.selectRoomUserByName = selectRoomUserByName;
	}

}
