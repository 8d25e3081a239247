/*
 * Mutable record with thirteen string fields plus one boolean flag. Its fields fall into a base
 * group (CUID, names, CURRENT_DAY, three sign fields) and two parallel slots suffixed 1 and 2,
 * each holding TYPE, REASON and CUID. Every accessor reads or writes a single field, so keeping
 * the slots and sign fields consistent is up to the caller. Unlike several neighbouring classes,
 * it does not implement Serializable.
 */
package com.example.tongxinyuan.entry;

public class TeacherAttence {
    /**
     * CUID is separate from CUID1 and CUID2. The three are never compared or synchronised here.
     */
    private String CUID;
    private String NAME;//姓名
    private String USERNAME;//幼儿姓名
    private String OFUSERNAME;//幼儿姓名code
    /**
     * CURRENT_DAY is an unparsed string, so any date logic must parse it first.
     */
    private String CURRENT_DAY;//时间
    /**
     * START_SIGN, END_SIGN and HEALTH_SIGN are free strings with no fixed set of values, and each
     * may be null.
     */
    private String START_SIGN;//晨晚检
    private String END_SIGN;//午晚检
    private String HEALTH_SIGN;//入园体检
    /**
     * Primitive flag that defaults to false, so a fresh instance is unchecked. Its accessors
     * isCheck/setCheck expose a bean property named "check".
     */
    private boolean isCheck;
    /**
     * TYPE1, REASON1 and CUID1 form one slot, and their "2" counterparts form a second. Only their
     * names link them: setting TYPE1, for example, leaves REASON1 and CUID1 as they were, so a
     * caller filling a slot must set all three.
     */
    private String TYPE1;
    private String REASON1;
    private String CUID1;
    private String TYPE2;
    private String REASON2;
    private String CUID2;

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getOFUSERNAME() {
        return OFUSERNAME;
    }

    public void setOFUSERNAME(String OFUSERNAME) {
        this.OFUSERNAME = OFUSERNAME;
    }

    public String getCURRENT_DAY() {
        return CURRENT_DAY;
    }

    public void setCURRENT_DAY(String CURRENT_DAY) {
        this.CURRENT_DAY = CURRENT_DAY;
    }

    public String getTYPE1() {
        return TYPE1;
    }

    public void setTYPE1(String TYPE1) {
        this.TYPE1 = TYPE1;
    }

    public String getREASON1() {
        return REASON1;
    }

    public void setREASON1(String REASON1) {
        this.REASON1 = REASON1;
    }

    public String getCUID1() {
        return CUID1;
    }

    public void setCUID1(String CUID1) {
        this.CUID1 = CUID1;
    }

    public String getTYPE2() {
        return TYPE2;
    }

    public void setTYPE2(String TYPE2) {
        this.TYPE2 = TYPE2;
    }

    public String getREASON2() {
        return REASON2;
    }

    public void setREASON2(String REASON2) {
        this.REASON2 = REASON2;
    }

    public String getCUID2() {
        return CUID2;
    }

    public void setCUID2(String CUID2) {
        this.CUID2 = CUID2;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getSTART_SIGN() {
        return START_SIGN;
    }

    public void setSTART_SIGN(String START_SIGN) {
        this.START_SIGN = START_SIGN;
    }

    public String getEND_SIGN() {
        return END_SIGN;
    }

    public void setEND_SIGN(String END_SIGN) {
        this.END_SIGN = END_SIGN;
    }

    public String getHEALTH_SIGN() {
        return HEALTH_SIGN;
    }

    public void setHEALTH_SIGN(String HEALTH_SIGN) {
        this.HEALTH_SIGN = HEALTH_SIGN;
    }

    public String getCUID() {
        return CUID;
    }

    public void setCUID(String CUID) {
        this.CUID = CUID;
    }
}
