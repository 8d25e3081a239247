/*
 * Pairs a return code with a list of StudentEntry objects rather than a dedicated honor type. The
 * accessors pass references straight through, so an unset list stays null.
 */
package com.example.tongxinyuan.entry;

import java.util.List;

public class ListHonorEntry {
    private String returnCode;
    private List<StudentEntry> selectHonor;
    public List<StudentEntry> getSelectHonor() {
        return selectHonor;
    }
    public void setSelectHonor(List<StudentEntry> selectHonor) {
        this.selectHonor = selectHonor;
    }
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    
}
