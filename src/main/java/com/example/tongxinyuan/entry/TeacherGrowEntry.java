/*
 * Mutable record of fifteen string fields plus a boolean selection flag. The fields cover a CUID,
 * student identifiers (SNUMBER, SNAME, OFUSERNAME), six DES slots, creator fields, CONTENT,
 * CREATE_TIME and TENANT_ID. Each getter and setter touches exactly one field, so no field is
 * derived from another: for example, setting SNUMBER leaves SNAME and OFUSERNAME as they were. All
 * string fields start as null, and the flag starts as false. It does not implement Serializable.
 */
package com.example.tongxinyuan.entry;

public class TeacherGrowEntry {
    private String CUID;
    private String SNUMBER;
    private String SNAME;
    /**
     * DES1 to DES6 are six independent strings. Nothing here orders them, requires them in
     * sequence or limits their content.
     */
    private String DES1;
    private String DES2;
    private String DES3;
    private String DES4;
    private String DES5;
    private String DES6;
    /**
     * CREATE_USER and CREATE_USER_NAME are set separately, and the class never checks that they
     * describe the same creator.
     */
    private String CREATE_USER;
    private String CREATE_USER_NAME;
    private String CONTENT;
    /**
     * CREATE_TIME is stored as unparsed text, so sorting entries by time needs parsing first, or
     * else a format that sorts correctly as text.
     */
    private String CREATE_TIME;
    private String OFUSERNAME;
    /**
     * TENANT_ID is a plain string. No code here filters or groups by it.
     */
    private String TENANT_ID;
    /**
     * Primitive, so it defaults to false and cannot be null. Its isCheck/setCheck accessors make
     * bean tools see a property named "check".
     */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getTENANT_ID() {
        return TENANT_ID;
    }

    public void setTENANT_ID(String TENANT_ID) {
        this.TENANT_ID = TENANT_ID;
    }

    public String getOFUSERNAME() {
        return OFUSERNAME;
    }

    public void setOFUSERNAME(String OFUSERNAME) {
        this.OFUSERNAME = OFUSERNAME;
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

    public String getDES3() {
        return DES3;
    }

    public void setDES3(String DES3) {
        this.DES3 = DES3;
    }

    public String getDES4() {
        return DES4;
    }

    public void setDES4(String DES4) {
        this.DES4 = DES4;
    }

    public String getDES5() {
        return DES5;
    }

    public void setDES5(String DES5) {
        this.DES5 = DES5;
    }

    public String getDES6() {
        return DES6;
    }

    public void setDES6(String DES6) {
        this.DES6 = DES6;
    }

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

    public String getCUID() {
        return CUID;
    }

    public void setCUID(String CUID) {
        this.CUID = CUID;
    }

    public String getSNUMBER() {
        return SNUMBER;
    }

    public void setSNUMBER(String SNUMBER) {
        this.SNUMBER = SNUMBER;
    }

    public String getSNAME() {
        return SNAME;
    }

    public void setSNAME(String SNAME) {
        this.SNAME = SNAME;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }
}
