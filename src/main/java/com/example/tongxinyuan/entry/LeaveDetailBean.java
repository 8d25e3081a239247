/*
 * Holds one leave request's detail as plain string fields, each with a getter and setter and no
 * checks or conversion. Dates, day counts and status stay as raw text, so any parsing or
 * arithmetic is left to callers. The class implements Serializable, so instances can be written to
 * and read from object streams. It is the element type that LeaveDetailBeanList carries.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class LeaveDetailBean implements Serializable {
    /**
     * Fixed at 1L. Changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    
    private String CUID; //申请单号
    private String STATUS;
    private String DEPARTMENT; //部门
    private String TITLE; //标题
    private String PROCID;
    private String REASON; //请假原因 xxxxxx
    private String STARTDATE; //开始时间:2017-05-25 07:00
    private String APPLICANT; //申请人
    private String MATTER; //事体
    private String APPLYDATE; //申请日期:2017-5-25
    /**
     * Stored as text in a form such as 2.0, so a caller that sums days must parse it first. Null
     * or an empty string is passed through unchanged.
     */
    private String DAYS; //工作日数量:2.0
    private String TYPENAME; //请假类型:婚假
    private String AGENT; //代理人:
    private String ENDDATE; //结束时间:2017-05-26 23:00
    private String CONTACT; //联系方式:
    
    
    /**
     * Static accessor that returns the constant 1L. Serialization does not use it.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public String getCUID() {
        return CUID;
    }
    /**
     * Every setter stores the reference exactly as given, including null. No getter supplies a
     * default, so callers must null-check any field they read.
     */
    public void setCUID(String CUID) {
        this.CUID = CUID;
    }
    public String getAPPLICANT() {
        return APPLICANT;
    }
    public void setAPPLICANT(String APPLICANT) {
        this.APPLICANT = APPLICANT;
    }
    public String getDEPARTMENT() {
        return DEPARTMENT;
    }
    public void setDEPARTMENT(String DEPARTMENT) {
        this.DEPARTMENT = DEPARTMENT;
    }
    public String getAPPLYDATE() {
        return APPLYDATE;
    }
    public void setAPPLYDATE(String APPLYDATE) {
        this.APPLYDATE = APPLYDATE;
    }
    public String getTYPENAME() {
        return TYPENAME;
    }
    public void setTYPENAME(String TYPENAME) {
        this.TYPENAME = TYPENAME;
    }
    public String getCONTACT() {
        return CONTACT;
    }
    public void setCONTACT(String CONTACT) {
        this.CONTACT = CONTACT;
    }
    public String getAGENT() {
        return AGENT;
    }
    public void setAGENT(String AGENT) {
        this.AGENT = AGENT;
    }
    public String getSTARTDATE() {
        return STARTDATE;
    }
    public void setSTARTDATE(String STARTDATE) {
        this.STARTDATE = STARTDATE;
    }
    public String getENDDATE() {
        return ENDDATE;
    }
    public void setENDDATE(String ENDDATE) {
        this.ENDDATE = ENDDATE;
    }
    public String getDAYS() {
        return DAYS;
    }
    public void setDAYS(String DAYS) {
        this.DAYS = DAYS;
    }
    public String getREASON() {
        return REASON;
    }
    public void setREASON(String REASON) {
        this.REASON = REASON;
    }
    public String getMATTER() {
        return MATTER;
    }
    public void setMATTER(String MATTER) {
        this.MATTER = MATTER;
    }
    public String getPROCID() {
        return PROCID;
    }
    public void setPROCID(String PROCID) {
        this.PROCID = PROCID;
    }
    public String getSTATUS() {
        return STATUS;
    }
    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
    public String getTITLE() {
        return TITLE;
    }
    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
