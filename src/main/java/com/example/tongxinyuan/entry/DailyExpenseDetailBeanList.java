/*
 * Groups a return code with four independent ArrayLists, holding DailyExpenseDetail,
 * TravelExpenseResultBean, TaskResultBean and FileResultBean rows. The lists are neither linked by
 * index nor checked against each other, so matching entries across them is up to the caller.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

/**
 * 日常消费详情
 */

public class DailyExpenseDetailBeanList {

    /**
     * Each getter returns its stored list itself, or null if it was never set; check every list
     * for null separately, since one may be present while another is absent.
     */
    private String returnCode;
    private ArrayList<DailyExpenseDetail> selectWfDailyexpenseDetail;
    private ArrayList<TravelExpenseResultBean> selectExpenseDetailResult;
    private ArrayList<TaskResultBean> selectWfTaskResult;
    private ArrayList<FileResultBean> selectFileResult;

    public ArrayList<FileResultBean> getSelectFileResult() {
        return selectFileResult;
    }

    public void setSelectFileResult(ArrayList<FileResultBean> selectFileResult) {
        this.selectFileResult = selectFileResult;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public ArrayList<TaskResultBean> getSelectWfTaskResult() {
        return selectWfTaskResult;
    }

    public void setSelectWfTaskResult(ArrayList<TaskResultBean> selectWfTaskResult) {
        this.selectWfTaskResult = selectWfTaskResult;
    }

    public ArrayList<TravelExpenseResultBean> getSelectExpenseDetailResult() {
        return selectExpenseDetailResult;
    }

    public void setSelectExpenseDetailResult(ArrayList<TravelExpenseResultBean> selectExpenseDetailResult) {
        this.selectExpenseDetailResult = selectExpenseDetailResult;
    }

    public ArrayList<DailyExpenseDetail> getSelectWfDailyexpenseDetail() {
        return selectWfDailyexpenseDetail;
    }

    public void setSelectWfDailyexpenseDetail(ArrayList<DailyExpenseDetail> selectWfDailyexpenseDetail) {
        this.selectWfDailyexpenseDetail = selectWfDailyexpenseDetail;
    }

}
