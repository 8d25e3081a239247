/*
 * Holds one material requisition form as plain string fields, each with a getter and setter.
 * Identifiers, dates, quantities and free text are all kept as unparsed strings, so comparing
 * NUMBER with MAXNUMBER or ordering STARTDATE and ENDDATE needs conversion by the caller. Unlike
 * LeaveDetailBean, the class is not Serializable. It is the element type carried by
 * MaterialApplicationBeanList.
 */
package com.example.tongxinyuan.entry;

public class MaterialApplicationBean {
    
    private String CUID; //申请单编号
    private String PROCID; //表单ID
    private String STATUS; //状态
    private String TENANTID; //租户ID（企业）
    private String APPLICANT; //申请人名字
    private String DEPARTMENT; //部门
    private String APPLYDATE; // 申领日期:2017-05-05
    private String SERIALNUMBER; //序列号
    /**
     * MAXNUMBER and NUMBER are text, so comparing the strings 10 and 9 puts 10 first. Parse both,
     * for example with Integer.parseInt, before comparing them, and expect a NumberFormatException
     * on null, empty or non-numeric values.
     */
    private String MAXNUMBER; //最大数量
    private String NUMBER; //数量
    private String TYPENAME; //类型：物资申领
    /**
     * STARTDATE and ENDDATE are not compared anywhere in this class, so an end that falls before
     * the start is stored without complaint.
     */
    private String STARTDATE; // 开始时间:2017-04-28
    private String ENDDATE; // 结束时间:2017-04-30
    private String DETAIL; //申领物资的详细情况描述
    private String REMARK; //备注:备注描述,无为可选项
    /**
     * OPINION is stored alongside STATUS with no link between them, so setting one never changes
     * the other.
     */
    private String OPINION; //处理意见
    private String DESC1; //开场白：xxxx
    private String DESC2; //结束语：yyyy
    private String TITLE; //标题
    
    
    /**
     * Getters return the stored string reference, or null for a field that was never set. There
     * are no defaults.
     */
    public String getCUID() {
        return CUID;
    }
    /**
     * Setters assign the field directly, with no trimming or validation. Passing null clears the
     * value.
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
    public String getTYPENAME() {
        return TYPENAME;
    }
    public void setTYPENAME(String tYPENAME) {
        TYPENAME = tYPENAME;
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
