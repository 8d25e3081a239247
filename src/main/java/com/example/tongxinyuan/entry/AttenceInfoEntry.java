/*
 * Holds one attendance record as ten Strings: a day, three sign values and two parallel groups of
 * type, reason and id. No method checks or relates the fields, so a caller must keep each group's
 * three values consistent itself.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * 学生考勤信息
 */

public class AttenceInfoEntry implements Serializable {

    /**
     * Constant version, so serialized instances stay readable after fields are added, and the new
     * fields read back as null.
     */
    private static final long serialVersionUID = 1L;
    private String CURRENT_DAY;
    private String START_SIGN;
    private String END_SIGN;
    private String HEALTH_SIGN;
    /**
     * TYPE1, REASON1 and CUID1 form the first group and the "2" fields the second; the record has
     * room for exactly two groups, so a third needs new fields and accessors.
     */
    private String TYPE1;
    private String REASON1;
    private String CUID1;
    private String TYPE2;
    private String REASON2;
    private String CUID2;

    public String getTYPE1() {
        return TYPE1;
    }

    public void setTYPE1(String tYPE1) {
        TYPE1 = tYPE1;
    }

    public String getREASON1() {
        return REASON1;
    }

    public void setREASON1(String rEASON1) {
        REASON1 = rEASON1;
    }

    public String getCUID1() {
        return CUID1;
    }

    public void setCUID1(String cUID1) {
        CUID1 = cUID1;
    }

    public String getTYPE2() {
        return TYPE2;
    }

    public void setTYPE2(String tYPE2) {
        TYPE2 = tYPE2;
    }

    public String getREASON2() {
        return REASON2;
    }

    public void setREASON2(String rEASON2) {
        REASON2 = rEASON2;
    }

    public String getCUID2() {
        return CUID2;
    }

    public void setCUID2(String cUID2) {
        CUID2 = cUID2;
    }

    public String getCURRENT_DAY() {
        return CURRENT_DAY;
    }

    public void setCURRENT_DAY(String cURRENT_DAY) {
        CURRENT_DAY = cURRENT_DAY;
    }

    public String getSTART_SIGN() {
        return START_SIGN;
    }

    public void setSTART_SIGN(String sTART_SIGN) {
        START_SIGN = sTART_SIGN;
    }

    public String getEND_SIGN() {
        return END_SIGN;
    }

    public void setEND_SIGN(String eND_SIGN) {
        END_SIGN = eND_SIGN;
    }

    public String getHEALTH_SIGN() {
        return HEALTH_SIGN;
    }

    public void setHEALTH_SIGN(String hEALTH_SIGN) {
        HEALTH_SIGN = hEALTH_SIGN;
    }

}
