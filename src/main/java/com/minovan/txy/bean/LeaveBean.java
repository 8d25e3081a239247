/*
 * Holds one leave record as nine strings, with getters and setters that store each value
 * unchanged. No field is parsed or checked, so any value, including null, is stored as given.
 */
package com.minovan.txy.bean;

public class LeaveBean {

	private String CUID;
	private String STUDENT_NUM;
	private String STUDENT_NAME;
	/**
	 * START_TIME and END_TIME are kept as strings with no parsing, so a start later than the end
	 * is stored without complaint.
	 */
	private String START_TIME;
	private String END_TIME;
	private String LEAVE_TYPE;
	private String LEAVE_REASON;
	/**
	 * The status is a free string; this class does not limit it to a set of values.
	 */
	private String LEAVE_STATUS;
	private String TENANT_ID;

	public String getCUID() {
		return CUID;
	}

	public void setCUID(String cUID) {
		CUID = cUID;
	}

	public String getSTUDENT_NUM() {
		return STUDENT_NUM;
	}

	public void setSTUDENT_NUM(String sTUDENT_NUM) {
		STUDENT_NUM = sTUDENT_NUM;
	}

	public String getSTART_TIME() {
		return START_TIME;
	}

	public void setSTART_TIME(String sTART_TIME) {
		START_TIME = sTART_TIME;
	}

	public String getEND_TIME() {
		return END_TIME;
	}

	public void setEND_TIME(String eND_TIME) {
		END_TIME = eND_TIME;
	}

	public String getLEAVE_TYPE() {
		return LEAVE_TYPE;
	}

	public void setLEAVE_TYPE(String lEAVE_TYPE) {
		LEAVE_TYPE = lEAVE_TYPE;
	}

	public String getLEAVE_REASON() {
		return LEAVE_REASON;
	}

	public void setLEAVE_REASON(String lEAVE_REASON) {
		LEAVE_REASON = lEAVE_REASON;
	}

	public String getLEAVE_STATUS() {
		return LEAVE_STATUS;
	}

	public void setLEAVE_STATUS(String lEAVE_STATUS) {
		LEAVE_STATUS = lEAVE_STATUS;
	}

	public String getSTUDENT_NAME() {
		return STUDENT_NAME;
	}

	public void setSTUDENT_NAME(String sTUDENT_NAME) {
		STUDENT_NAME = sTUDENT_NAME;
	}

	public String getTENANT_ID() {
		return TENANT_ID;
	}

	public void setTENANT_ID(String tENANT_ID) {
		TENANT_ID = tENANT_ID;
	}

}
