/*
 * Pairs a return code with an ArrayList of MaterialApplicationBean forms. The getter returns the
 * stored list itself, not a copy, and it stays null until setSelectWfRequisitionList is called.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

public class MaterialApplicationBeanList {
    private String returnCode;
    private ArrayList<MaterialApplicationBean> selectWfRequisitionList;
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    public ArrayList<MaterialApplicationBean> getSelectWfRequisitionList() {
        return selectWfRequisitionList;
    }
    public void setSelectWfRequisitionList(
            ArrayList<MaterialApplicationBean> selectWfRequisitionList) {
        this.selectWfRequisitionList = selectWfRequisitionList;
    }
    
}
