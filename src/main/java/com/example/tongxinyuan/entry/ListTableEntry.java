/*
 * Holds a list of TableEntry objects and a return code. The getter returns the list exactly as
 * set, so it is null until setSelectStudentCourse runs, and callers see any later changes made to
 * that list.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class ListTableEntry {
    private List<TableEntry> selectStudentCourse;
    private String returnCode;
    
    public List<TableEntry> getSelectStudentCourse() {
        return selectStudentCourse;
    }
    public void setSelectStudentCourse(List<TableEntry> selectStudentCourse) {
        this.selectStudentCourse = selectStudentCourse;
    }
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    
}
