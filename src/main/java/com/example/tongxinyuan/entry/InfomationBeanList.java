/*
 * Wraps a String return code and an ArrayList of InfomationBean; the concrete ArrayList type and
 * Serializable elements let the whole object go through Java serialization, and both fields stay
 * null until set.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class InfomationBeanList implements Serializable{

	private static final long serialVersionUID = 1L;
	private String returnCode;
    private ArrayList<InfomationBean> selectTxyInfo;
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	public ArrayList<InfomationBean> getSelectTxyInfo() {
		return selectTxyInfo;
	}
	public void setSelectTxyInfo(ArrayList<InfomationBean> selectTxyInfo) {
		this.selectTxyInfo = selectTxyInfo;
	}
	

}
