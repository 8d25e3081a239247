/*
 * Holds four Strings with plain accessors, all null until set; ClassParentEntryList carries a list
 * of these.
 */
package com.example.tongxinyuan.entry;

/**
 * 班级家长
 */

public class ClassParentEntry {

    private String SNAME;
    private String SNUMBER;
    private String PNAME;
    private String OFUSER_NAME;

    public String getSNAME() {
        return SNAME;
    }

    public void setSNAME(String sNAME) {
        SNAME = sNAME;
    }

    public String getSNUMBER() {
        return SNUMBER;
    }

    public void setSNUMBER(String sNUMBER) {
        SNUMBER = sNUMBER;
    }

    public String getPNAME() {
        return PNAME;
    }

    public void setPNAME(String pNAME) {
        PNAME = pNAME;
    }

    public String getOFUSER_NAME() {
        return OFUSER_NAME;
    }

    public void setOFUSER_NAME(String oFUSER_NAME) {
        OFUSER_NAME = oFUSER_NAME;
    }

}
