/*
 * Plain data holder for one student record with sixteen fields: fifteen strings and a list of
 * SchoolLeaveBean entries. Each field has a getter and setter that pass the value through
 * unchanged, and every field is null until set.
 */
package com.minovan.txy.bean;

import java.util.List;

public class ToSchoolBean {
	private String CUID;
	/**
	 * DISTANCE, DIST_TIME and TEMPERATURE are stored as text, so any arithmetic or comparison on
	 * them needs parsing elsewhere, and a null or non-numeric value is accepted here.
	 */
	private String DISTANCE;
	private String DIST_TIME;
	private String END_TIME;
	private String ET_PATH;
	private String ET_TIME;
	/**
	 * IS_TODAY is held as a String rather than a boolean; nothing here limits which values it may
	 * take.
	 */
	private String IS_TODAY;
	/**
	 * The list reference is stored and returned as is, so changes made through the getter's result
	 * show up in this bean; it stays null until setLEAVE_LIST is called.
	 */
	private List<SchoolLeaveBean> LEAVE_LIST;
	private String SEX;
	private String SNAME;
	private String SNUMBER;
	private String START_TIME;
	private String ST_PATH;
	private String ST_TIME;
	private String TEMPERATURE;
	private String TENANT_ID;
	
	public String getTEMPERATURE() {
		return TEMPERATURE;
	}
	public void setTEMPERATURE(String tEMPERATURE) {
		TEMPERATURE = tEMPERATURE;
	}
	public String getDISTANCE() {
		return DISTANCE;
	}
	public void setDISTANCE(String dISTANCE) {
		DISTANCE = dISTANCE;
	}
	public String getDIST_TIME() {
		return DIST_TIME;
	}
	public void setDIST_TIME(String dIST_TIME) {
		DIST_TIME = dIST_TIME;
	}
	public String getIS_TODAY() {
		return IS_TODAY;
	}
	public void setIS_TODAY(String iS_TODAY) {
		IS_TODAY = iS_TODAY;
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
	public String getSNUMBER() {
		return SNUMBER;
	}
	public void setSNUMBER(String sNUMBER) {
		SNUMBER = sNUMBER;
	}
	public String getTENANT_ID() {
		return TENANT_ID;
	}
	public void setTENANT_ID(String tENANT_ID) {
		TENANT_ID = tENANT_ID;
	}
	

	public String getCUID() {
		return CUID;
	}
	public void setCUID(String cUID) {
		CUID = cUID;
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
	public String getST_PATH() {
		return ST_PATH;
	}
	public void setST_PATH(String sT_PATH) {
		ST_PATH = sT_PATH;
	}
	public String getET_PATH() {
		return ET_PATH;
	}
	public void setET_PATH(String eT_PATH) {
		ET_PATH = eT_PATH;
	}
	public String getST_TIME() {
		return ST_TIME;
	}
	public void setST_TIME(String sT_TIME) {
		ST_TIME = sT_TIME;
	}
	public String getET_TIME() {
		return ET_TIME;
	}
	public void setET_TIME(String eT_TIME) {
		ET_TIME = eT_TIME;
	}
	public List<SchoolLeaveBean> getLEAVE_LIST() {
		return LEAVE_LIST;
	}
	public void setLEAVE_LIST(List<SchoolLeaveBean> lEAVE_LIST) {
		LEAVE_LIST = lEAVE_LIST;
	}
	
}
