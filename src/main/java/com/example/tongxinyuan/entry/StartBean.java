/*
 * Mutable holder of eight string fields, PROCID through TITLE. Each field has a plain getter and
 * setter that store and return the value unchanged, with no conversion, trimming or validation.
 */
package com.example.tongxinyuan.entry;

public class StartBean {
    /**
     * Every field starts out null until its setter is called, because no constructor fills them.
     */
    private String PROCID;
    private String PROCNAME;
    private String PROCKEY;
    /**
     * STARTDATE and ENDDATE are raw strings. Nothing here parses them, checks their format or
     * checks that one comes before the other, so callers who compare or sort by them must parse
     * them first.
     */
    private String STARTDATE;
    private String ENDDATE;
    private String APPLICANT;
    private String HANDERUSER;
    private String TITLE;

    public String getPROCID() {
        return PROCID;
    }

    public void setPROCID(String PROCID) {
        this.PROCID = PROCID;
    }

    public String getPROCNAME() {
        return PROCNAME;
    }

    public void setPROCNAME(String PROCNAME) {
        this.PROCNAME = PROCNAME;
    }

    public String getPROCKEY() {
        return PROCKEY;
    }

    public void setPROCKEY(String PROCKEY) {
        this.PROCKEY = PROCKEY;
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

    public String getAPPLICANT() {
        return APPLICANT;
    }

    public void setAPPLICANT(String APPLICANT) {
        this.APPLICANT = APPLICANT;
    }

    public String getHANDERUSER() {
        return HANDERUSER;
    }

    public void setHANDERUSER(String HANDERUSER) {
        this.HANDERUSER = HANDERUSER;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
