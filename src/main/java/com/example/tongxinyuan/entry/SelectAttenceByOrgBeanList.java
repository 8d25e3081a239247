/*
 * Holds a return code and a list of SelectAttenceByOrgBean rows. The list reference is stored and
 * returned as is, so edits through the getter reach this holder, and the list is null until set.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

public class SelectAttenceByOrgBeanList {
	private String returnCode;
	private ArrayList<SelectAttenceByOrgBean> selectAttenceByOrg;
	
	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public ArrayList<SelectAttenceByOrgBean> getSelectAttenceByOrg() {
		return selectAttenceByOrg;
	}

	public void setSelectAttenceByOrg(
			ArrayList<SelectAttenceByOrgBean> selectAttenceByOrg) {
		this.selectAttenceByOrg = selectAttenceByOrg;
	}

	
}
