/*
 * Groups a return code with three lists (files, purchase details and task results) as one response
 * holder; each accessor only stores or returns a reference.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

public class PurchaseDetailBeanList {
	private String returnCode;
	/**
	 * Null until its setter runs. The getter hands back the same ArrayList that was stored, so a
	 * caller that adds or removes items changes this holder's contents, and the other two lists
	 * behave the same way.
	 */
	private ArrayList<FileResultBean> selectFileResult;
	private ArrayList<PurchaseDetailBean> selectWfPurchaseDetail;
	private ArrayList<TaskResultBean> selectWfTaskResult;
	public String getReturnCode() {
		return returnCode;
	}
	public ArrayList<FileResultBean> getSelectFileResult() {
		return selectFileResult;
	}
	public void setSelectFileResult(ArrayList<FileResultBean> selectFileResult) {
		this.selectFileResult = selectFileResult;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	public ArrayList<PurchaseDetailBean> getSelectWfPurchaseDetail() {
		return selectWfPurchaseDetail;
	}
	public void setSelectWfPurchaseDetail(ArrayList<PurchaseDetailBean> selectWfPurchaseDetail) {
		this.selectWfPurchaseDetail = selectWfPurchaseDetail;
	}
	public ArrayList<TaskResultBean> getSelectWfTaskResult() {
		return selectWfTaskResult;
	}
	public void setSelectWfTaskResult(ArrayList<TaskResultBean> selectWfTaskResult) {
		this.selectWfTaskResult = selectWfTaskResult;
	}
	
}
