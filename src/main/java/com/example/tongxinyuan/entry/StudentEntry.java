/*
 * Serializable record that combines string fields with two boolean flags, isCheck and isShow. All
 * accessors are plain field reads and writes with no validation.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class StudentEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private String CURRENT_DAY; //时间
    private String SNUMBER; //幼儿学号
    private String SNAME;   //幼儿姓名
    private String ORG_ID;  //班级id

    /**
     * JL_LEVEL is an unconstrained string, and the class defines no allowed values for it.
     */
    private String JL_LEVEL;

    public String getJL_LEVEL() {
        return JL_LEVEL;
    }

    public void setJL_LEVEL(String JL_LEVEL) {
        this.JL_LEVEL = JL_LEVEL;
    }

    public String getCURRENT_DAY() {
        return CURRENT_DAY;
    }

    public void setCURRENT_DAY(String CURRENT_DAY) {
        this.CURRENT_DAY = CURRENT_DAY;
    }

    /**
     * isCheck and isShow are primitives, so they default to false and, unlike the String fields,
     * can never be null. Their accessors follow the JavaBean boolean pattern (isCheck/setCheck),
     * so bean tools expose the properties as "check" and "show".
     */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }


    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getSNAME() {
        return SNAME;
    }

    public void setSNAME(String SNAME) {
        this.SNAME = SNAME;
    }

    public String getSNUMBER() {
        return SNUMBER;
    }

    public void setSNUMBER(String SNUMBER) {
        this.SNUMBER = SNUMBER;
    }

    public String getORG_ID() {
        return ORG_ID;
    }

    public void setORG_ID(String ORG_ID) {
        this.ORG_ID = ORG_ID;
    }
}
