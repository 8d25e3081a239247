package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * One school staff member from listAllTeaOfSchoolService, offered as the next approver.
 */
public class AllUserBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * There are no setters; the fields stay null unless filled from outside.
	 */
	private String NAME;
	private String OPERATOR_ID;

	public String getNAME() {
		return NAME;
	}

	public String getOPERATOR_ID() {
		return OPERATOR_ID;
	}

}
