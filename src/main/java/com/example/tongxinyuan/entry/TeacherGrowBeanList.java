/*
 * Holds a return code, a refresh string and a list of TeacherSelectGrowing items. Unlike its
 * neighbours, it guarantees the list is never handed out as null.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

public class TeacherGrowBeanList {
    private String returnCode;
    private String refresh;
    private ArrayList<TeacherSelectGrowing> selectGrowing;

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Lazily creates and stores an empty list when none is set, so callers can iterate or add
     * without a null check. Items added to the returned list stay in this object.
     */
    public ArrayList<TeacherSelectGrowing> getSelectGrowing() {
        if (selectGrowing == null) {
            selectGrowing = new ArrayList<>();
        }
        return selectGrowing;
    }

    /**
     * A null argument is replaced by a new empty list. For example, setSelectGrowing(null)
     * followed by getSelectGrowing().size() gives 0, not a NullPointerException.
     */
    public void setSelectGrowing(ArrayList<TeacherSelectGrowing> selectGrowing) {
        if (selectGrowing == null) {
            this.selectGrowing = new ArrayList<>();
        } else {
            this.selectGrowing = selectGrowing;
        }
    }
}
