/*
 * Holds a return code and a list under tchSelectStuLeaveByOrg. The accessors pass the same
 * ArrayList reference in and out, so changes made through the getter affect this holder, and the
 * list reads as null until set.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

public class SelectStuLeaveByOrgBeanList {
	private String returnCode;
	private ArrayList<SelectStuLeaveByOrgBean> tchSelectStuLeaveByOrg;
	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public ArrayList<SelectStuLeaveByOrgBean> getTchSelectStuLeaveByOrg() {
		return tchSelectStuLeaveByOrg;
	}

	public void setTchSelectStuLeaveByOrg(
			ArrayList<SelectStuLeaveByOrgBean> tchSelectStuLeaveByOrg) {
		this.tchSelectStuLeaveByOrg = tchSelectStuLeaveByOrg;
	}


}
