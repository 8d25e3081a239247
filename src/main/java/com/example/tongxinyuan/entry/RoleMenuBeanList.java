/*
 * Wraps a return code and a list of RoleMenuBean entries; the list stays null until
 * setSelectRoleMenu is called.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable without declaring a serialVersionUID; its RoleMenuBean elements are
 * Serializable too.
 */
public class RoleMenuBeanList implements Serializable{
	private String returnCode;
	/**
	 * Declared as ArrayList, which is serializable, so Java serialization of this holder carries
	 * the list along with every element.
	 */
	private ArrayList<RoleMenuBean> selectRoleMenu;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public ArrayList<RoleMenuBean> getSelectRoleMenu() {
		return selectRoleMenu;
	}

	public void setSelectRoleMenu(ArrayList<RoleMenuBean> selectRoleMenu) {
		this.selectRoleMenu = selectRoleMenu;
	}

}
