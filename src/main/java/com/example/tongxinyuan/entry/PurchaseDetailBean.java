/*
 * Holds one record of twelve text values, each read and written through a plain getter and setter
 * with no checks, conversion or derived state; an unset field reads as null.
 */
package com.example.tongxinyuan.entry;

public class PurchaseDetailBean {
	private String CUID;
	private String PROCID;
	private String STATUS;
	private String TENANTID;
	private String APPLICANT;
	private String DEPARTMENT;
	private String APPLYDATE;
	private String DEMAND;
	private String REMARK;
	private String OPINION;
	/**
	 * Kept as a String like every other field, so an amount is neither parsed nor validated here,
	 * and any arithmetic on it must convert it first.
	 */
	private String AMOUNT;
	private String TITLE;

	public String getCUID() {
		return CUID;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, and that is what
	 * lets the bare assignment reach the field. A parameter spelled exactly CUID would shadow the
	 * field and turn the line into a no-op. The same holds for every setter below.
	 */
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

	
	public String getDEMAND() {
		return DEMAND;
	}

	public void setDEMAND(String dEMAND) {
		DEMAND = dEMAND;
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

	public String getAMOUNT() {
		return AMOUNT;
	}

	public void setAMOUNT(String aMOUNT) {
		AMOUNT = aMOUNT;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

}
