/*
 * Pairs a return code with a list of LeaveDetailEntry records. The getter hands back the stored
 * list itself, which stays null until setSelectStudentLeaveInfo is called, so callers should check
 * for null before iterating.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class LeaveDetailEntryList {
    private String returnCode;
    private List<LeaveDetailEntry> selectStudentLeaveInfo;
    
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    public List<LeaveDetailEntry> getSelectStudentLeaveInfo() {
        return selectStudentLeaveInfo;
    }
    public void setSelectStudentLeaveInfo(List<LeaveDetailEntry> selectStudentLeaveInfo) {
        this.selectStudentLeaveInfo = selectStudentLeaveInfo;
    }
    
    
}
