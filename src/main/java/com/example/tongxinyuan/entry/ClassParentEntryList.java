/*
 * Pairs a return code with a list of ClassParentEntry rows.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

/**
 * 班级家长列表
 */

public class ClassParentEntryList {

    private String returnCode;
    private List<ClassParentEntry> selectParentsByorgid;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Returns the stored list itself, or null if none was set, so callers must null-check it, and
     * any edits they make change this object.
     */
    public List<ClassParentEntry> getSelectParentsByorgid() {
        return selectParentsByorgid;
    }

    public void setSelectParentsByorgid(List<ClassParentEntry> selectParentsByorgid) {
        this.selectParentsByorgid = selectParentsByorgid;
    }

}
