/*
 * Pairs a String return code with a List of LeaveBean rows; both start null, and the setter keeps
 * the caller's list reference rather than copying it.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class LeaveBeanList {
	  private String returnCode;
	  private List<LeaveBean> selectWfVacationList;
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	public List<LeaveBean> getSelectWfVacationList() {
		return selectWfVacationList;
	}
	public void setSelectWfVacationList(List<LeaveBean> selectWfVacationList) {
		this.selectWfVacationList = selectWfVacationList;
	}
	 
	 

}
