package com.example.tongxinyuan.entry;

import java.util.List;

/**
 * Response wrapper: returnCode reports the call result, selectToDoList holds the tasks.
 */
public class ToDoBeanList {

	private String returnCode;
	private List<ToDoBean> selectToDoList;

	

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * May return null when the response had no list; callers must check.
	 */
	public List<ToDoBean> getSelectToDoList() {
		return selectToDoList;
	}

	public void setSelectToDoList(List<ToDoBean> selectToDoList) {
		this.selectToDoList = selectToDoList;
	}

}
