package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class ToDoBean implements Serializable { 
	/**
	 * Fixed at 1, so streams written before a field is added still deserialize, with the new field
	 * left null.
	 */
	private static final long serialVersionUID = 1L; 
	private String PROCID;//流程实例编号
	private String TASKID;//task的id
	private String EXECID;//execution的id
	private String PROCNAME;//流程名称
	private String PROCKEY;//流程key
	private String TASKKEY;//task的key
	private String TASKNAME;//节点名称
	private String APPLICANT;//申请人
	private String STARTDATE;//申请日期
	private String ENDDATE;//截止日期
	private String STATUS;//状态（1正常2警告，3超时）
	private String TITLE;//标题
	
	public String getTASKKEY() {
		return TASKKEY;
	}
	public void setTASKKEY(String tASKKEY) {
		TASKKEY = tASKKEY;
	}
	/**
	 * Static accessor for the serialization constant; it is the same for every instance and does
	 * not itself take part in serialization.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getPROCID() {
		return PROCID;
	}
	public void setPROCID(String pROCID) {
		PROCID = pROCID;
	}
	public String getTASKID() {
		return TASKID;
	}
	public void setTASKID(String tASKID) {
		TASKID = tASKID;
	}
	public String getEXECID() {
		return EXECID;
	}
	public void setEXECID(String eXECID) {
		EXECID = eXECID;
	}
	public String getPROCNAME() {
		return PROCNAME;
	}
	public void setPROCNAME(String pROCNAME) {
		PROCNAME = pROCNAME;
	}
	public String getPROCKEY() {
		return PROCKEY;
	}
	public void setPROCKEY(String pROCKEY) {
		PROCKEY = pROCKEY;
	}
	public String getTASKNAME() {
		return TASKNAME;
	}
	public void setTASKNAME(String tASKNAME) {
		TASKNAME = tASKNAME;
	}
	public String getAPPLICANT() {
		return APPLICANT;
	}
	public void setAPPLICANT(String aPPLICANT) {
		APPLICANT = aPPLICANT;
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
