/*
 * Holds fifteen String fields with a plain getter and setter each and does no validation or
 * conversion; it is the element type of the list in LeaveBeanList, and any field never set stays
 * null.
 */
package com.example.tongxinyuan.entry;

public class LeaveBean {
	private String CUID;
	private String APPLICANT;
	private String DEPARTMENT;
	private String APPLYDATE;
	private String TYPENAME;
	private String CONTACT;
	private String AGENT;
	/**
	 * Start and end dates are Strings, so nothing here ensures the end is not before the start or
	 * that either parses as a date.
	 */
	private String STARTDATE;
	private String ENDDATE;
	/**
	 * DAYS is stored independently rather than derived from STARTDATE and ENDDATE, so the three
	 * can disagree; for example a start and end on the same date may come with any DAYS value.
	 */
	private String DAYS;
	private String REASON;
	private String MATTER;
	private String PROCID;
	/**
	 * STATUS is free text; no set of allowed values is enforced here.
	 */
	private String STATUS;
	private String TITLE;
	public String getCUID() {
		return CUID;
	}
	public void setCUID(String cUID) {
		CUID = cUID;
	}
	public String getAPPLICANT() {
		return APPLICANT;
	}
	public void setAPPLICANT(String aPPLICANT) {
		APPLICANT = aPPLICANT;
	}
	public String getDEPARTMENT() {
		return DEPARTMENT;
	}
	public void setDEPARTMENT(String dEPARTMENT) {
		DEPARTMENT = dEPARTMENT;
	}
	public String getAPPLYDATE() {
		return APPLYDATE;
	}
	public void setAPPLYDATE(String aPPLYDATE) {
		APPLYDATE = aPPLYDATE;
	}
	public String getTYPENAME() {
		return TYPENAME;
	}
	public void setTYPENAME(String tYPENAME) {
		TYPENAME = tYPENAME;
	}
	public String getCONTACT() {
		return CONTACT;
	}
	public void setCONTACT(String cONTACT) {
		CONTACT = cONTACT;
	}
	public String getAGENT() {
		return AGENT;
	}
	public void setAGENT(String aGENT) {
		AGENT = aGENT;
	}
	public String getSTARTDATE() {
		return STARTDATE;
	}
	public void setSTARTDATE(String sTARTDATE) {
		STARTDATE = sTARTDATE;
	}
	public String getENDDATE() {
		return ENDDATE;
	}
	public void setENDDATE(String eNDDATE) {
		ENDDATE = eNDDATE;
	}
	public String getDAYS() {
		return DAYS;
	}
	public void setDAYS(String dAYS) {
		DAYS = dAYS;
	}
	public String getREASON() {
		return REASON;
	}
	public void setREASON(String rEASON) {
		REASON = rEASON;
	}
	public String getMATTER() {
		return MATTER;
	}
	public void setMATTER(String mATTER) {
		MATTER = mATTER;
	}
	public String getPROCID() {
		return PROCID;
	}
	public void setPROCID(String pROCID) {
		PROCID = pROCID;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}


}
