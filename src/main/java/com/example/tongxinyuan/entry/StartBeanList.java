/*
 * Pairs a return-code string with a list of StartBean objects. The list reference passes through
 * unchanged: it is not copied on set or get, and it may be null until it is set.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class StartBeanList {
    private String returnCode;
    private List<StartBean> selectMyWfList;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public List<StartBean> getSelectMyWfList() {
        return selectMyWfList;
    }

    public void setSelectMyWfList(List<StartBean> selectMyWfList) {
        this.selectMyWfList = selectMyWfList;
    }
}
