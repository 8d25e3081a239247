/*
 * Holds one expense record as thirteen Strings with plain getters and setters, and no field is
 * checked or converted. It has the same fields as DailyExpenseDetail but is a separate type with
 * no conversion between the two, so a field added to one must be repeated in the other by hand.
 * DailyExpenseBeanList carries a list of these.
 */
package com.example.tongxinyuan.entry;

/**
 * 日常费用
 */

public class DailyExpenseBean {
    private String CUID;
    private String TENANT_ID;
    private String WF_PROCID;
    /**
     * WF_PROCID and WF_STATUS are stored verbatim; this class does not restrict them to any set of
     * values.
     */
    private String WF_STATUS;
    private String OPINION;
    private String TITLE;
    private String APPLICANT;
    private String DEPARTMENT;
    private String APPLYDATE;
    /**
     * The amount is text, so parse it before summing: concatenating "12.5" and "3" gives "12.53",
     * not 15.5.
     */
    private String AMOUNT;
    private String NUMBER;
    private String PAY_TYPE;
    private String REMARK;

    public String getCUID() {
        return CUID;
    }

    public void setCUID(String cUID) {
        CUID = cUID;
    }

    public String getTENANT_ID() {
        return TENANT_ID;
    }

    public void setTENANT_ID(String tENANT_ID) {
        TENANT_ID = tENANT_ID;
    }

    public String getWF_PROCID() {
        return WF_PROCID;
    }

    public void setWF_PROCID(String wF_PROCID) {
        WF_PROCID = wF_PROCID;
    }

    public String getWF_STATUS() {
        return WF_STATUS;
    }

    public void setWF_STATUS(String wF_STATUS) {
        WF_STATUS = wF_STATUS;
    }

    public String getOPINION() {
        return OPINION;
    }

    public void setOPINION(String oPINION) {
        OPINION = oPINION;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String tITLE) {
        TITLE = tITLE;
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

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String aMOUNT) {
        AMOUNT = aMOUNT;
    }

    public String getNUMBER() {
        return NUMBER;
    }

    public void setNUMBER(String nUMBER) {
        NUMBER = nUMBER;
    }

    public String getPAY_TYPE() {
        return PAY_TYPE;
    }

    public void setPAY_TYPE(String pAY_TYPE) {
        PAY_TYPE = pAY_TYPE;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String rEMARK) {
        REMARK = rEMARK;
    }

}
