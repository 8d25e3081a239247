/*
 * Pairs a return code with an ArrayList of DailyExpenseBean records.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

/**
 * 日常消费列表
 */

public class DailyExpenseBeanList {

    private String returnCode;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances; the
     * getter returns the stored list, or null if none was set.
     */
    private ArrayList<DailyExpenseBean> selectWfDailyexpenseList;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public ArrayList<DailyExpenseBean> getSelectWfDailyexpenseList() {
        return selectWfDailyexpenseList;
    }

    public void setSelectWfDailyexpenseList(ArrayList<DailyExpenseBean> selectWfDailyexpenseList) {
        this.selectWfDailyexpenseList = selectWfDailyexpenseList;
    }

}
