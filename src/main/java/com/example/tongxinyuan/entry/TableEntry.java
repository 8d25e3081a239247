package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * One row of a child's timetable (selectStudentCourse): weekday, period, course and its teacher.
 */
public class TableEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All fields stay as the service sent them; WEEK and COURSE_TIME are not turned into numbers
	 * here.
	 */
	private String WEEK;
	private String COURSE_TIME;
	private String COURSE_NAME;
	private String TEACHER_NAME;

	public String getWEEK() {
		return WEEK;
	}

	public String getCOURSE_TIME() {
		return COURSE_TIME;
	}

	public String getCOURSE_NAME() {
		return COURSE_NAME;
	}

	public String getTEACHER_NAME() {
		return TEACHER_NAME;
	}

}
