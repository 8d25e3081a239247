/*
 * Holds six String values for one record with bare accessors. START_TIME and END_TIME are never
 * compared, so nothing here stops an end earlier than the start, and LEAVE_TYPE and LEAVE_STATUS
 * accept any text.
 */
package com.example.tongxinyuan.entry;

public class SelectStuLeaveByOrgBean {
	private String CUID;
	private String STUDENT_NAME;
	private String START_TIME;
	private String END_TIME;
	private String LEAVE_TYPE;
	private String LEAVE_STATUS;
	public String getCUID() {
		return CUID;
	}
	public void setCUID(String cUID) {
		CUID = cUID;
	}
	public String getSTUDENT_NAME() {
		return STUDENT_NAME;
	}
	public void setSTUDENT_NAME(String sTUDENT_NAME) {
		STUDENT_NAME = sTUDENT_NAME;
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
	public String getLEAVE_STATUS() {
		return LEAVE_STATUS;
	}
	public void setLEAVE_STATUS(String lEAVE_STATUS) {
		LEAVE_STATUS = lEAVE_STATUS;
	}

}
