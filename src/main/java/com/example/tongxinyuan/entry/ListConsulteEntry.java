/*
 * Carries a return code and a list of ConsulteEntry objects. The getter returns the exact list
 * passed to the setter, or null if none was set.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class ListConsulteEntry {
    private String returnCode;
    private List<ConsulteEntry> selectAllUser;
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    public List<ConsulteEntry> getSelectAllUser() {
        return selectAllUser;
    }
    public void setSelectAllUser(List<ConsulteEntry> selectAllUser) {
        this.selectAllUser = selectAllUser;
    }
}
