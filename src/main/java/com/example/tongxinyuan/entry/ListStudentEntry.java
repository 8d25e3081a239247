/*
 * Carries a return code, a list of StudentEntry objects and a CURRENT_DAY string, and is
 * Serializable with serialVersionUID 1L. All values are stored and returned exactly as given.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;
import java.util.List;

public class ListStudentEntry  implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private String returnCode;
    private List<StudentEntry> selectStuByTeaOrg;
    private String CURRENT_DAY;
    
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    public List<StudentEntry> getSelectStuByTeaOrg() {
        return selectStuByTeaOrg;
    }
    public void setSelectStuByTeaOrg(List<StudentEntry> selectStuByTeaOrg) {
        this.selectStuByTeaOrg = selectStuByTeaOrg;
    }
    public String getCURRENT_DAY() {
        return CURRENT_DAY;
    }
    /**
     * The setter is named setCurrent_day, so JavaBeans introspection sees the writable property as
     * current_day while the getter exposes it as CURRENT_DAY.
     */
    public void setCurrent_day(String current_day) {
        this.CURRENT_DAY = current_day;
    }
    
}
