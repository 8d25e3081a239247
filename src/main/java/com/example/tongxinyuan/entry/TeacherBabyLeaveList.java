/*
 * Carries a return-code string and a list of TeacherBabyLeave elements. The setter keeps the
 * passed reference and the getter returns it as is, so it may be null until set.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class TeacherBabyLeaveList {
    private String returnCode;
    private List<TeacherBabyLeave> tchSelectStuLeave;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public List<TeacherBabyLeave> getTchSelectStuLeave() {
        return tchSelectStuLeave;
    }

    public void setTchSelectStuLeave(List<TeacherBabyLeave> tchSelectStuLeave) {
        this.tchSelectStuLeave = tchSelectStuLeave;
    }
}
