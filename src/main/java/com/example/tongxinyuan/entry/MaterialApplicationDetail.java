/*
 * Holds nineteen text fields with a matching getter and setter for each, and nothing else: no
 * constructor beyond the default, no validation and no conversion. It implements Serializable, so
 * a whole instance can be written and read back with Java object serialization, and every field is
 * a String, which is serializable itself. Setters store whatever reference they receive, null
 * included, and getters hand back that same reference.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class MaterialApplicationDetail implements Serializable{

	/**
	 * Kept fixed so that adding or removing a field does not by itself make earlier serialized
	 * data unreadable; under default serialization a field missing from old data comes back as
	 * null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String CUID;
	private String PROCID;
	private String STATUS;
	private String TENANTID;
	private String APPLICANT;
	private String DEPARTMENT;
	private String APPLYDATE;
	private String SERIALNUMBER;
	/**
	 * MAXNUMBER and NUMBER are plain text like every other field; nothing here parses them, so a
	 * numeric comparison must convert them first and cope with null or non-numeric text.
	 */
	private String MAXNUMBER;
	private String NUMBER;
	private String TYPE;
	/**
	 * Dates are also raw strings, so their format is whatever the caller set, and nothing requires
	 * STARTDATE to come before ENDDATE.
	 */
	private String STARTDATE; 
	private String ENDDATE;
	private String DETAIL;
	private String REMARK;
	private String OPINION;
	private String DESC1;
	private String DESC2;
	private String TITLE;
	
	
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
	public String getTENANTID() {
		return TENANTID;
	}
	public void setTENANTID(String tENANTID) {
		TENANTID = tENANTID;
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
	public String getSERIALNUMBER() {
		return SERIALNUMBER;
	}
	public void setSERIALNUMBER(String sERIALNUMBER) {
		SERIALNUMBER = sERIALNUMBER;
	}
	public String getMAXNUMBER() {
		return MAXNUMBER;
	}
	public void setMAXNUMBER(String mAXNUMBER) {
		MAXNUMBER = mAXNUMBER;
	}
	public String getNUMBER() {
		return NUMBER;
	}
	public void setNUMBER(String nUMBER) {
		NUMBER = nUMBER;
	}
	public String getTYPE() {
		return TYPE;
	}
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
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
	public String getDETAIL() {
		return DETAIL;
	}
	public void setDETAIL(String dETAIL) {
		DETAIL = dETAIL;
	}
	public String getREMARK() {
		return REMARK;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public String getOPINION() {
		return OPINION;
	}
	public void setOPINION(String oPINION) {
		OPINION = oPINION;
	}
	public String getDESC1() {
		return DESC1;
	}
	public void setDESC1(String dESC1) {
		DESC1 = dESC1;
	}
	public String getDESC2() {
		return DESC2;
	}
	public void setDESC2(String dESC2) {
		DESC2 = dESC2;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}  
}
