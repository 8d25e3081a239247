/*
 * Holds a return code and a list of ClassEntry objects behind plain accessors. No copying or
 * defaulting happens, so a list that was never set is null.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class ListClassEntry {
    private String returnCode;
    private List<ClassEntry> selectUserInfo;
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    public List<ClassEntry> getSelectUserInfo() {
        return selectUserInfo;
    }
    public void setSelectUserInfo(List<ClassEntry> selectUserInfo) {
        this.selectUserInfo = selectUserInfo;
    }
    
}
