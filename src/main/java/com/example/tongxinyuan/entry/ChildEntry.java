/*
 * Holds one child record as five Strings with plain accessors; unlike some sibling entries, it is
 * not Serializable.
 */
package com.example.tongxinyuan.entry;

/**
 * 孩子
 */

public class ChildEntry {

    private String CUID;
    /**
     * SNAME and CHILDORGNAME start as empty strings, so their getters return "" rather than null
     * until a setter stores another value, which may itself be null; CUID, SNUMBER and CHILDORG
     * start null.
     */
    private String SNAME = "";
    private String SNUMBER;
    private String CHILDORGNAME = "";
    private String CHILDORG;

    public String getCUID() {
        return CUID;
    }

    public void setCUID(String cUID) {
        CUID = cUID;
    }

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

    public String getCHILDORGNAME() {
        return CHILDORGNAME;
    }

    public void setCHILDORGNAME(String cHILDORGNAME) {
        CHILDORGNAME = cHILDORGNAME;
    }

    public String getCHILDORG() {
        return CHILDORG;
    }

    public void setCHILDORG(String cHILDORG) {
        CHILDORG = cHILDORG;
    }

}
