/*
 * Holds one record of a student's details, card data and an in or out entry. Every field, flags
 * and times included, is a string, and the getters and setters store values unchanged.
 */
package com.minovan.txy.bean;

public class RecordInfoBean {

	private String ID;
	/**
	 * 学号
	 */
	private String SNUMBER;

	private String SNAME;
	private String SEX;
	/**
	 * 照片本地地址
	 */
	private String IMG_PATH;

	/**
	 * 班级
	 */
	private String ORG_ID;
	private String CREATE_TIME;
	/**
	 * 是否有效 1:有效 0 无效
	 */
	private String ISVALID;
	private String OPTTYPE;// 操作类型：0，入校；1，出校

	/**
	 * STARTTIME and CREATE_TIME are both plain strings; this class neither parses them nor orders
	 * one against the other.
	 */
	private String STARTTIME;
	private String CARDID;
	private String CARDTYPE;

	private String TENANTID;

	public String getIMG_PATH() {
		return IMG_PATH;
	}

	public void setIMG_PATH(String iMG_PATH) {
		IMG_PATH = iMG_PATH;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTENANTID() {
		return TENANTID;
	}

	public void setTENANTID(String tENANTID) {
		TENANTID = tENANTID;
	}

	public String getCARDTYPE() {
		return CARDTYPE;
	}

	public void setCARDTYPE(String cARDTYPE) {
		CARDTYPE = cARDTYPE;
	}

	public String getCARDID() {
		return CARDID;
	}

	public void setCARDID(String cARDID) {
		CARDID = cARDID;
	}

	public String getSTARTTIME() {
		return STARTTIME;
	}

	public void setSTARTTIME(String sTARTTIME) {
		STARTTIME = sTARTTIME;
	}

	/**
	 * Returns the raw string; callers have to compare it as text, for example "0".equals(...),
	 * because nothing here converts it to a number.
	 */
	public String getOPTTYPE() {
		return OPTTYPE;
	}

	public void setOPTTYPE(String oPTTYPE) {
		OPTTYPE = oPTTYPE;
	}

	/**
	 * Returns the stored string unchanged; a null or any value other than the two listed for the
	 * field is passed back as it is.
	 */
	public String getISVALID() {
		return ISVALID;
	}

	public void setISVALID(String iSVALID) {
		ISVALID = iSVALID;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public String getSNUMBER() {
		return SNUMBER;
	}

	public void setSNUMBER(String sNUMBER) {
		SNUMBER = sNUMBER;
	}

	public String getSNAME() {
		return SNAME;
	}

	public void setSNAME(String sNAME) {
		SNAME = sNAME;
	}

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String sEX) {
		SEX = sEX;
	}

	/**
	 * Returns the ORG_ID string as set; nothing here checks it against any other field.
	 */
	public String getORG_ID() {
		return ORG_ID;
	}

	public void setORG_ID(String oRG_ID) {
		ORG_ID = oRG_ID;
	}

}
