/*
 * Holds seventeen text fields, each with its own getter and setter that store and return the
 * reference unchanged. The fields sit in two groups, DESTINATION, CONTACT and TYPE with their
 * accessors first, then the rest; Java attaches no meaning to declaration order, so the split
 * changes nothing at run time. Unlike MaterialApplicationDetail this class does not implement
 * Serializable, so writing an instance with ObjectOutputStream throws NotSerializableException.
 */
package com.example.tongxinyuan.entry;

public class OfficialBean {
	
	private String DESTINATION ;
	private String CONTACT ;
	private String TYPE ;
	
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
	
	/**
	 * All seventeen fields here reappear in OfficialDetailBean, but the two classes share no
	 * parent, so a field added to one does not appear in the other.
	 */
	private String CUID;
	private String PROCID;
	private String STATUS;
	private String APPLICANT;
	private String APPLYDATE;
	private String DEPARTMENT;
	private String STARTDATE; 
	private String ENDDATE;
	/**
	 * STARTHOUR, ENDHOUR and DAYS are text as well; nothing derives DAYS from the dates or hours,
	 * so keeping them consistent is up to the caller.
	 */
	private String STARTHOUR;
	private String ENDHOUR; 
	private String REMARK;
	private String REASON;  
	private String DAYS; 
	private String TITLE ;
	
	
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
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
	
	
	
}
