/*
 * Serializable holder for six string fields, including CONTENT, creator identifiers and
 * CREATE_TIME. It adds a static accessor for its serial version constant.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class StudentGrowingInfoEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private String CUID;
    private String SNAME;
    private String CONTENT;
    private String CREATE_USER;
    private String CREATE_USER_NAME;
    private String CREATE_TIME;

    public String getCREATE_USER() {
        return CREATE_USER;
    }

    public void setCREATE_USER(String CREATE_USER) {
        this.CREATE_USER = CREATE_USER;
    }

    public String getCREATE_USER_NAME() {
        return CREATE_USER_NAME;
    }

    public void setCREATE_USER_NAME(String CREATE_USER_NAME) {
        this.CREATE_USER_NAME = CREATE_USER_NAME;
    }

    public String getSNAME() {
        return SNAME;
    }

    public void setSNAME(String SNAME) {
        this.SNAME = SNAME;
    }

    public String getCUID() {
        return CUID;
    }

    public void setCUID(String CUID) {
        this.CUID = CUID;
    }

    /**
     * Static, so it reads no instance state and returns the same constant for every object.
     * Changing serialVersionUID changes what this returns.
     */
    public static long getSerialversionuid() {

        return serialVersionUID;
    }

    /**
     * CREATE_TIME is stored as an unparsed string. Any ordering or date arithmetic on it must
     * parse it first.
     */
    public String getCREATE_TIME() {
        return CREATE_TIME;
    }


    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }
}
