/*
 * Mutable holder of ten string fields for one comment-style record. It includes its own CUID, a
 * GROWING_LOGS_CUID, a PARENT_CUID, review text and flag, creator fields and two extra DES
 * strings. Every accessor is a direct field read or write. No relation between the keys is checked
 * here, so whether a PARENT_CUID or GROWING_LOGS_CUID refers to an existing record is left to the
 * code that fills and reads these objects.
 */
package com.example.tongxinyuan.entry;

public class TeacherGrowCommentEntry {
    private String CUID;
    /**
     * GROWING_LOGS_CUID is just a string. This class holds no reference to any other object and
     * never checks that the value matches one.
     */
    private String GROWING_LOGS_CUID;
    private String REVIEW_DETAIL;
    private String CREATE_USER_ID;
    private String CREATE_USER_NAME;
    private String CREATE_TIME;
    /**
     * PARENT_CUID may be null or equal to any string, including this object's own CUID, because
     * nothing here prevents either.
     */
    private String PARENT_CUID;
    /**
     * REVIEW_FLAG has no fixed set of values in this class.
     */
    private String REVIEW_FLAG;
    /**
     * DES1 and DES2 are free-form strings with no rule tying them to the other fields.
     */
    private String DES1;
    private String DES2;

    public String getCUID() {
        return CUID;
    }

    public void setCUID(String CUID) {
        this.CUID = CUID;
    }

    public String getGROWING_LOGS_CUID() {
        return GROWING_LOGS_CUID;
    }

    public void setGROWING_LOGS_CUID(String GROWING_LOGS_CUID) {
        this.GROWING_LOGS_CUID = GROWING_LOGS_CUID;
    }

    public String getREVIEW_DETAIL() {
        return REVIEW_DETAIL;
    }

    public void setREVIEW_DETAIL(String REVIEW_DETAIL) {
        this.REVIEW_DETAIL = REVIEW_DETAIL;
    }

    public String getCREATE_USER_ID() {
        return CREATE_USER_ID;
    }

    public void setCREATE_USER_ID(String CREATE_USER_ID) {
        this.CREATE_USER_ID = CREATE_USER_ID;
    }

    public String getCREATE_USER_NAME() {
        return CREATE_USER_NAME;
    }

    public void setCREATE_USER_NAME(String CREATE_USER_NAME) {
        this.CREATE_USER_NAME = CREATE_USER_NAME;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public String getPARENT_CUID() {
        return PARENT_CUID;
    }

    public void setPARENT_CUID(String PARENT_CUID) {
        this.PARENT_CUID = PARENT_CUID;
    }

    public String getREVIEW_FLAG() {
        return REVIEW_FLAG;
    }

    public void setREVIEW_FLAG(String REVIEW_FLAG) {
        this.REVIEW_FLAG = REVIEW_FLAG;
    }

    public String getDES1() {
        return DES1;
    }

    public void setDES1(String DES1) {
        this.DES1 = DES1;
    }

    public String getDES2() {
        return DES2;
    }

    public void setDES2(String DES2) {
        this.DES2 = DES2;
    }
}
