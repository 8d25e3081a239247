/*
 * Wraps a return code and a list of ChildEntry objects. Both are stored and returned as given, so
 * an unset list reads back as null rather than as an empty list.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class ListChildEntry {
    private List<ChildEntry> selectUserChildInfo;
    private String returnCode;
    public List<ChildEntry> getSelectUserChildInfo() {
        return selectUserChildInfo;
    }
    public void setSelectUserChildInfo(List<ChildEntry> selectUserChildInfo) {
        this.selectUserChildInfo = selectUserChildInfo;
    }
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    
}
