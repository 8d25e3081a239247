package com.example.tongxinyuan.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of listAllTeaOfSchoolService: the return code and the school's staff list.
 */
public class AllUserBeanList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String returnCode;
	/**
	 * Stays null if the reply carries no list, so check before iterating.
	 */
	private List<AllUserBean> listAllUser;

	public String getReturnCode() {
		return returnCode;
	}

	public List<AllUserBean> getListAllUser() {
		return listAllUser;
	}

}
