/*
 * Wraps a return code and a list of TeacherAttence records with plain accessors. No default list
 * is created, so callers must handle a null list when none was set.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class ListTeacherAttence {
    private String returnCode;
    private List<TeacherAttence> selectAttenceByOrg;
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    public List<TeacherAttence> getSelectAttenceByOrg() {
        return selectAttenceByOrg;
    }
    public void setSelectAttenceByOrg(List<TeacherAttence> selectAttenceByOrg) {
        this.selectAttenceByOrg = selectAttenceByOrg;
    }
    
}
