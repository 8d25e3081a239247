/*
 * Wraps a return-code string and a list of TeacherBabyLeaveDetai objects. The list is stored and
 * returned by reference without copying, so changes made through the getter's result are seen by
 * every holder, and it is null until set.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class TeacherBabyLeaveDetaiList {
    private String returnCode;
    private List<TeacherBabyLeaveDetai> selectStudentLeaveInfo;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public List<TeacherBabyLeaveDetai> getSelectStudentLeaveInfo() {
        return selectStudentLeaveInfo;
    }

    public void setSelectStudentLeaveInfo(List<TeacherBabyLeaveDetai> selectStudentLeaveInfo) {
        this.selectStudentLeaveInfo = selectStudentLeaveInfo;
    }
}
