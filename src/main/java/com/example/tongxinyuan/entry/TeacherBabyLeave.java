/*
 * Holds one leave request as a teacher sees it, with the student's name added to the parent's
 * view. It has no setters, so only deserialization fills its fields.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * One leave request a teacher sees (tchSelectStuLeaveService). LEAVE_STATUS: "1" granted, "0"
 * refused, "2" pending.
 */
public class TeacherBabyLeave implements Serializable {
	private static final long serialVersionUID = 1L;
	private String CUID;
	private String STUDENT_NAME;
	private String START_TIME;
	private String END_TIME;
	/**
	 * This is a string code ("1", "0", "2") and must be compared with equals, not by number.
	 */
	private String LEAVE_STATUS;

	public String getCUID() {
		return CUID;
	}

	public String getSTUDENT_NAME() {
		return STUDENT_NAME;
	}

	public String getSTART_TIME() {
		return START_TIME;
	}

	public String getEND_TIME() {
		return END_TIME;
	}

	public String getLEAVE_STATUS() {
		return LEAVE_STATUS;
	}

}
