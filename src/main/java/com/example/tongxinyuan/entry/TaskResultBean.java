/*
 * Serializable holder of nine strings describing one task result, keyed by PROCID and TASKID.
 * Every accessor is a direct field read or write, so the object has no behaviour beyond carrying
 * these values.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class TaskResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * PROCID and TASKID are independent strings. Nothing here enforces that they are present,
     * unique or consistent with each other.
     */
    private String PROCID;
    private String TASKID;
    private String PEOSON;
    private String RESULT;
    private String OPINION;
    private String TASKNAME;
    /**
     * DOTIME is kept as raw text, and nothing here parses or orders it.
     */
    private String DOTIME;
    /**
     * DELETEREASON can stay null; no code here requires it to be filled for any RESULT value.
     */
    private String DELETEREASON;
    /**
     * IMG_OPINION is a separate string from OPINION, and setting one never changes the other.
     */
    private String IMG_OPINION;
    public String getIMG_OPINION() {
        return IMG_OPINION;
    }

    public void setIMG_OPINION(String IMG_OPINION) {
        this.IMG_OPINION = IMG_OPINION;
    }
    public String getPROCID() {
        return PROCID;
    }

    public void setPROCID(String PROCID) {
        this.PROCID = PROCID;
    }

    public String getTASKID() {
        return TASKID;
    }

    public void setTASKID(String TASKID) {
        this.TASKID = TASKID;
    }

    public String getPEOSON() {
        return PEOSON;
    }

    public void setPEOSON(String PEOSON) {
        this.PEOSON = PEOSON;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public String getOPINION() {
        return OPINION;
    }

    public void setOPINION(String OPINION) {
        this.OPINION = OPINION;
    }

    public String getTASKNAME() {
        return TASKNAME;
    }

    public void setTASKNAME(String TASKNAME) {
        this.TASKNAME = TASKNAME;
    }

    public String getDOTIME() {
        return DOTIME;
    }

    public void setDOTIME(String DOTIME) {
        this.DOTIME = DOTIME;
    }

    public String getDELETEREASON() {
        return DELETEREASON;
    }

    public void setDELETEREASON(String DELETEREASON) {
        this.DELETEREASON = DELETEREASON;
    }
}
