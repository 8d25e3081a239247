/*
 * Holds one class record as four Strings plus a boolean flag with isCheck and setCheck accessors.
 */
package com.example.tongxinyuan.entry;

/**
 * 班级
 */

public class ClassEntry {

    private String ORG_ID;
    private String ORG_NAME;
    private String TYPE;
    /**
     * Starts false. The accessors follow the boolean is/set naming pattern, so bean introspection
     * sees a property named check, not isCheck.
     */
    private boolean isCheck;
    private String ORG_TYPE;

    public String getORG_TYPE() {
        return ORG_TYPE;
    }

    public void setORG_TYPE(String oRG_TYPE) {
        ORG_TYPE = oRG_TYPE;
    }

    public String getTYPE() {
        return TYPE;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setTYPE(String tYPE) {
        TYPE = tYPE;
    }

    public String getORG_ID() {
        return ORG_ID;
    }

    public void setORG_ID(String oRG_ID) {
        ORG_ID = oRG_ID;
    }

    public String getORG_NAME() {
        return ORG_NAME;
    }

    public void setORG_NAME(String oRG_NAME) {
        ORG_NAME = oRG_NAME;
    }

}
