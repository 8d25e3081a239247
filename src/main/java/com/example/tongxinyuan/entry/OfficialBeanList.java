/*
 * Pairs a list of OfficialBean records with a text return code; both start null, and the getter
 * returns the stored list itself, so changes made through it show up here.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

public class OfficialBeanList {
	
	private ArrayList<OfficialBean>  selectWfBusinesstripList; 

	private String returnCode;
	
	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public ArrayList<OfficialBean> getSelectWfBusinesstripList() {
		return selectWfBusinesstripList;
	}

	public void setSelectWfBusinesstripList(
			ArrayList<OfficialBean> selectWfBusinesstripList) {
		this.selectWfBusinesstripList = selectWfBusinesstripList;
	}

}
