/*
 * Holds a returnCode string and a list of LatestVersion entries named selectLastVersion, each
 * exposed through a getter and setter that store and return the reference unchanged.
 */
package com.minovan.txy.bean;

import java.util.List;

public class UpdateRes {
	
	private String returnCode;
	private List<LatestVersion>selectLastVersion;
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	public List<LatestVersion> getSelectLastVersion() {
		return selectLastVersion;
	}
	public void setSelectLastVersion(List<LatestVersion> selectLastVersion) {
		this.selectLastVersion = selectLastVersion;
	}
	
}
