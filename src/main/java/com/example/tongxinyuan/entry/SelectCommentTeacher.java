/*
 * Stores eleven String values for one record with no logic beyond get and set. SelectPraiseTeacher
 * has the same field set, but the two classes are unrelated types, so a change to one is not
 * reflected in the other.
 */
package com.example.tongxinyuan.entry;

public class SelectCommentTeacher {
	private String CUID;
	private String GROWING_LOGS_CUID;
	private String REVIEW_DETAIL;
	private String CREATE_USER_ID;
	private String CREATE_USER_NAME;
	private String CREATE_TIME;
	private String PARENT_CUID;
	/**
	 * REVIEW_FLAG is a String, so any flag test compares text, and an unset flag is null.
	 */
	private String REVIEW_FLAG;
	private String DES1;
	private String DES2;
	/**
	 * position is the only lower-case field, which is why its accessors are getPosition and
	 * setPosition. Its setter needs this. because the parameter has the field's exact name;
	 * without it, the assignment would write the parameter to itself.
	 */
	private String position;

	
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCUID() {
		return CUID;
	}

	public void setCUID(String cUID) {
		CUID = cUID;
	}

	public String getGROWING_LOGS_CUID() {
		return GROWING_LOGS_CUID;
	}

	public void setGROWING_LOGS_CUID(String gROWING_LOGS_CUID) {
		GROWING_LOGS_CUID = gROWING_LOGS_CUID;
	}

	public String getREVIEW_DETAIL() {
		return REVIEW_DETAIL;
	}

	public void setREVIEW_DETAIL(String rEVIEW_DETAIL) {
		REVIEW_DETAIL = rEVIEW_DETAIL;
	}

	public String getCREATE_USER_ID() {
		return CREATE_USER_ID;
	}

	public void setCREATE_USER_ID(String cREATE_USER_ID) {
		CREATE_USER_ID = cREATE_USER_ID;
	}

	public String getCREATE_USER_NAME() {
		return CREATE_USER_NAME;
	}

	public void setCREATE_USER_NAME(String cREATE_USER_NAME) {
		CREATE_USER_NAME = cREATE_USER_NAME;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public String getPARENT_CUID() {
		return PARENT_CUID;
	}

	public void setPARENT_CUID(String pARENT_CUID) {
		PARENT_CUID = pARENT_CUID;
	}

	public String getREVIEW_FLAG() {
		return REVIEW_FLAG;
	}

	public void setREVIEW_FLAG(String rEVIEW_FLAG) {
		REVIEW_FLAG = rEVIEW_FLAG;
	}

	public String getDES1() {
		return DES1;
	}

	public void setDES1(String dES1) {
		DES1 = dES1;
	}

	public String getDES2() {
		return DES2;
	}

	public void setDES2(String dES2) {
		DES2 = dES2;
	}
	

}
