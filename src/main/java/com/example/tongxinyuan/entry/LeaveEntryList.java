/*
 * Pairs a return code with an ArrayList of LeaveEntry objects and implements Serializable with a
 * fixed serialVersionUID of 1L. The list is returned by reference and is null until it is set.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveEntryList  implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private String returnCode;
    private ArrayList<LeaveEntry> selectStudentLeave;
    
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    public ArrayList<LeaveEntry> getSelectStudentLeave() {
        return selectStudentLeave;
    }
    public void setSelectStudentLeave(ArrayList<LeaveEntry> selectStudentLeave) {
        this.selectStudentLeave = selectStudentLeave;
    }
    
}
