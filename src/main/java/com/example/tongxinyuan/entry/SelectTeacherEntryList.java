/*
 * Carries a return-code string together with a list of SelectTeacherEntry items. The setter stores
 * the caller's list reference as given, and the getter returns that same list, which may be null.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class SelectTeacherEntryList {
    private String returnCode;
    private List<SelectTeacherEntry> selectTchList;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public List<SelectTeacherEntry> getSelectTchList() {
        return selectTchList;
    }

    public void setSelectTchList(List<SelectTeacherEntry> selectTchList) {
        this.selectTchList = selectTchList;
    }
}
