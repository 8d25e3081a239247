/*
 * Holds twenty-one text fields with a getter and setter for each: the seventeen that OfficialBean
 * has, plus OPINION, ISLOAN, AMOUNT and TENANTID. There is no constructor beyond the default and
 * no check on any value, so a field is null until set and then keeps exactly the reference its
 * setter received. The class neither implements Serializable nor extends OfficialBean, so
 * converting between the two means copying field by field.
 */
package com.example.tongxinyuan.entry;

public class OfficialDetailBean {

	private String CUID;
	private String PROCID;
	private String STATUS;
	private String APPLICANT;
	private String APPLYDATE;
	private String DEPARTMENT;
	/**
	 * Dates and hours are stored as given, so a STARTDATE later than ENDDATE or a missing
	 * STARTHOUR passes through unchanged.
	 */
	private String STARTDATE;
	private String ENDDATE;
	private String STARTHOUR;
	private String ENDHOUR;
	private String REMARK;
	private String REASON;
	private String DAYS;
	private String TITLE;
	private String CONTACT;
	private String DESTINATION;
	private String TYPE;
	private String OPINION;
	/**
	 * ISLOAN is a String rather than a boolean, so its allowed values are not fixed here; compare
	 * it as text and handle null.
	 */
	private String ISLOAN;
	/**
	 * AMOUNT is text too; arithmetic on it needs an explicit parse, which fails on empty or
	 * non-numeric input.
	 */
	private String AMOUNT;
	private String TENANTID;

	public String getTENANTID() {
		return TENANTID;
	}

	public void setTENANTID(String tENANTID) {
		TENANTID = tENANTID;
	}

	public String getISLOAN() {
		return ISLOAN;
	}

	public void setISLOAN(String iSLOAN) {
		ISLOAN = iSLOAN;
	}

	public String getAMOUNT() {
		return AMOUNT;
	}

	public void setAMOUNT(String aMOUNT) {
		AMOUNT = aMOUNT;
	}

	public String getOPINION() {
		return OPINION;
	}

	public void setOPINION(String oPINION) {
		OPINION = oPINION;
	}

	public String getCUID() {
		return CUID;
	}

	public void setCUID(String cUID) {
		CUID = cUID;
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

	public String getAPPLICANT() {
		return APPLICANT;
	}

	public void setAPPLICANT(String aPPLICANT) {
		APPLICANT = aPPLICANT;
	}

	public String getAPPLYDATE() {
		return APPLYDATE;
	}

	public void setAPPLYDATE(String aPPLYDATE) {
		APPLYDATE = aPPLYDATE;
	}

	public String getDEPARTMENT() {
		return DEPARTMENT;
	}

	public void setDEPARTMENT(String dEPARTMENT) {
		DEPARTMENT = dEPARTMENT;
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

	public String getSTARTHOUR() {
		return STARTHOUR;
	}

	public void setSTARTHOUR(String sTARTHOUR) {
		STARTHOUR = sTARTHOUR;
	}

	public String getENDHOUR() {
		return ENDHOUR;
	}

	public void setENDHOUR(String eNDHOUR) {
		ENDHOUR = eNDHOUR;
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

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}

	public String getDESTINATION() {
		return DESTINATION;
	}

	public void setDESTINATION(String dESTINATION) {
		DESTINATION = dESTINATION;
	}

	public String getCONTACT() {
		return CONTACT;
	}

	public void setCONTACT(String cONTACT) {
		CONTACT = cONTACT;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

}
