package com.example.tongxinyuan.entry;

import java.util.List;

/**
 * Pairs a String return code with a list of HaveToDoBean rows; both stay null until set, and the
 * getter hands back the stored list itself, not a copy.
 */
public class HaveToDoBeanList {
	  private String returnCode;
	  private List<HaveToDoBean> selectDoneList;
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	/**
	 * @return the selectDoneList
	 */
	public List<HaveToDoBean> getSelectDoneList() {
		return selectDoneList;
	}
	/**
	 * @param selectDoneList the selectDoneList to set
	 */
	public void setSelectDoneList(List<HaveToDoBean> selectDoneList) {
		this.selectDoneList = selectDoneList;
	}
	 
	 

}
