/*
 * Groups one leave-detail response: a return code plus three lists, which hold the leave details,
 * the file results and the task results. Each value has a plain getter and setter. Getters return
 * the stored list object, not a copy, so changes a caller makes to it show up in the bean. A list
 * that was never set stays null.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveDetailBeanList implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * 请假详情
     */
    private String returnCode;
    /**
     * Declared as ArrayList, which implements Serializable, in line with the class's Serializable
     * contract.
     */
    private ArrayList<LeaveDetailBean> selectWfVacationDetail;
    
    private ArrayList<FileResultBean> selectFileResult;
    private ArrayList<TaskResultBean> selectWfTaskResult;
    
    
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
    public ArrayList<LeaveDetailBean> getSelectWfVacationDetail() {
        return selectWfVacationDetail;
    }
    public void setSelectWfVacationDetail(ArrayList<LeaveDetailBean> selectWfVacationDetail) {
        this.selectWfVacationDetail = selectWfVacationDetail;
    }
    public ArrayList<TaskResultBean> getSelectWfTaskResult() {
        return selectWfTaskResult;
    }
    public void setSelectWfTaskResult(ArrayList<TaskResultBean> selectWfTaskResult) {
        this.selectWfTaskResult = selectWfTaskResult;
    }
    
}
