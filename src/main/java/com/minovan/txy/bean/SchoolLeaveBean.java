/*
 * Plain data holder for one leave record: twelve string fields, each with a getter and setter that
 * copy the value straight in or out; instances are held in the LEAVE_LIST of ToSchoolBean.
 */
package com.minovan.txy.bean;

public class SchoolLeaveBean {
	/**
	 * Every field starts as null until its setter is called.
	 */
	private String CUID;
	/**
	 * START_TIME and END_TIME, like TEACHER_UPDATE_TIME, are plain strings: no format is enforced
	 * and no order between them is checked.
	 */
	private String END_TIME;
	private String LEAVE_REASON;
	/**
	 * LEAVE_STATUS and LEAVE_TYPE are free strings as well, so any value the caller sets,
	 * including null, is stored unchanged.
	 */
	private String LEAVE_STATUS;
	private String LEAVE_TYPE;
	private String PARENTS_OFUSER;
	private String START_TIME;
	private String STUDENT_NAME;
	private String STUDENT_NUM;
	private String TEACHER_OFUSER;
	private String TEACHER_UPDATE_TIME;
	private String TENANT_ID;
	public String getTEACHER_OFUSER() {
		return TEACHER_OFUSER;
	}
	public void setTEACHER_OFUSER(String tEACHER_OFUSER) {
		TEACHER_OFUSER = tEACHER_OFUSER;
	}
	public String getTEACHER_UPDATE_TIME() {
		return TEACHER_UPDATE_TIME;
	}
	public void setTEACHER_UPDATE_TIME(String tEACHER_UPDATE_TIME) {
		TEACHER_UPDATE_TIME = tEACHER_UPDATE_TIME;
	}
	public String getPARENTS_OFUSER() {
		return PARENTS_OFUSER;
	}
	public void setPARENTS_OFUSER(String pARENTS_OFUSER) {
		PARENTS_OFUSER = pARENTS_OFUSER;
	}
	public String getCUID() {
		return CUID;
	}
	public void setCUID(String cUID) {
		CUID = cUID;
	}
	/**
	 * @return the sTUDENT_NUM
	 */
	public String getSTUDENT_NUM() {
		return STUDENT_NUM;
	}
	/**
	 * @param sTUDENT_NUM the sTUDENT_NUM to set
	 */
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
