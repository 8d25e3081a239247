/*
 * Bundles three lists, OfficialDetailBean records, TaskResultBean items and FileResultBean items,
 * with a text return code. It has the shape of MaterialApplicationDetailBeanList with
 * OfficialDetailBean in place of MaterialApplicationDetail, but without the WorkDeatilBean list
 * and without Serializable.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

public class OfficialDetailBeanList {

	/**
	 * Each list is null until its setter runs and is handed out by reference from its getter, so
	 * callers should check for null and should not assume they hold a private copy.
	 */
	private ArrayList<OfficialDetailBean> selectWfBusinesstripDetail;
	private ArrayList<TaskResultBean> selectWfTaskResult;
	private ArrayList<FileResultBean> selectFileResult;
	
	private String returnCode;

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

	public ArrayList<OfficialDetailBean> getSelectWfBusinesstripDetail() {
		return selectWfBusinesstripDetail;
	}

	public void setSelectWfBusinesstripDetail(
			ArrayList<OfficialDetailBean> selectWfBusinesstripDetail) {
		this.selectWfBusinesstripDetail = selectWfBusinesstripDetail;
	}

	public ArrayList<TaskResultBean> getSelectWfTaskResult() {
		return selectWfTaskResult;
	}

	public void setSelectWfTaskResult(ArrayList<TaskResultBean> selectWfTaskResult) {
		this.selectWfTaskResult = selectWfTaskResult;
	}

}
