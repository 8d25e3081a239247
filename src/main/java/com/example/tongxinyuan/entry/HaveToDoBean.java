/*
 * Holds seven String fields, each with a plain getter and setter and no validation; it is the
 * element type of the list inside HaveToDoBeanList.
 */
package com.example.tongxinyuan.entry;

public class HaveToDoBean {
	private String PROCKEY;
	private String PROCID;
	private String PROCNAME;
	private String APPLICANT;
	/**
	 * The trailing underscore carries into the accessor names too, getEND_TIME_ and setEND_TIME_.
	 */
	private String END_TIME_;
	private String HANDUSER;
	private String TITLE;
	public String getPROCKEY() {
		return PROCKEY;
	}
	public void setPROCKEY(String pROCKEY) {
		PROCKEY = pROCKEY;
	}
	public String getPROCID() {
		return PROCID;
	}
	public void setPROCID(String pROCID) {
		PROCID = pROCID;
	}
	public String getPROCNAME() {
		return PROCNAME;
	}
	public void setPROCNAME(String pROCNAME) {
		PROCNAME = pROCNAME;
	}
	public String getAPPLICANT() {
		return APPLICANT;
	}
	public void setAPPLICANT(String aPPLICANT) {
		APPLICANT = aPPLICANT;
	}
	public String getEND_TIME_() {
		return END_TIME_;
	}
	public void setEND_TIME_(String eND_TIME_) {
		END_TIME_ = eND_TIME_;
	}
	public String getHANDUSER() {
		return HANDUSER;
	}
	public void setHANDUSER(String hANDUSER) {
		HANDUSER = hANDUSER;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

}
