/*
 * Holds a return code and a list of HealthEntry records. The accessors store and return references
 * unchanged, so callers see null until the list is set.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class ListHealthEntry {
    private String returnCode;
    private List<HealthEntry> selectHealth;
    
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    public List<HealthEntry> getSelectHealth() {
        return selectHealth;
    }
    public void setSelectHealth(List<HealthEntry> selectHealth) {
        this.selectHealth = selectHealth;
    }
    
}
