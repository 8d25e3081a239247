/*
 * Wraps a string return code and a list of UserChildOrgEntry. Both start null, and the list getter
 * returns whatever list was set, with no copy and no default empty list.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

/**
 * 获取用户子部门实体类
 *
 */
public class UserChildOrgEntryList {

	private String returnCode;
	private List<UserChildOrgEntry> selectUserChildOrg;

	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	public List<UserChildOrgEntry> getSelectUserChildOrg() {
		return selectUserChildOrg;
	}
	public void setSelectUserChildOrg(List<UserChildOrgEntry> selectUserChildOrg) {
		this.selectUserChildOrg = selectUserChildOrg;
	}
	
}
