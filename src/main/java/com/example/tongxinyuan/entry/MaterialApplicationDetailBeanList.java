/*
 * Groups four lists and a return code: MaterialApplicationDetail records, TaskResultBean items,
 * FileResultBean items and WorkDeatilBean items, each behind a plain getter and setter. Every
 * field stays null until its setter runs, so readers must check for null before iterating.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialApplicationDetailBeanList implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Each getter returns the stored ArrayList itself, not a copy, so adding to or clearing a
	 * returned list changes this object's contents.
	 */
	private ArrayList<MaterialApplicationDetail> selectWfRequisitionDetail;
	private ArrayList<TaskResultBean> selectWfTaskResult;
	/**
	 * Kept as text; this class gives its value no meaning and never checks it against the lists.
	 */
	private String  returnCode;
	private ArrayList<FileResultBean> selectFileResult; 
	private ArrayList<WorkDeatilBean> selectRqDetail; 
	
	
	public ArrayList<FileResultBean> getSelectFileResult() {
		return selectFileResult;
	}
	public void setSelectFileResult(ArrayList<FileResultBean> selectFileResult) {
		this.selectFileResult = selectFileResult;
	}
	public ArrayList<WorkDeatilBean> getSelectRqDetail() {
		return selectRqDetail;
	}
	public void setSelectRqDetail(ArrayList<WorkDeatilBean> selectRqDetail) {
		this.selectRqDetail = selectRqDetail;
	}
	public ArrayList<MaterialApplicationDetail> getSelectWfRequisitionDetail() {
		return selectWfRequisitionDetail;
	}
	public void setSelectWfRequisitionDetail(
			ArrayList<MaterialApplicationDetail> selectWfRequisitionDetail) {
		this.selectWfRequisitionDetail = selectWfRequisitionDetail;
	}
	public ArrayList<TaskResultBean> getSelectWfTaskResult() {
		return selectWfTaskResult;
	}
	public void setSelectWfTaskResult(ArrayList<TaskResultBean> selectWfTaskResult) {
		this.selectWfTaskResult = selectWfTaskResult;
	}
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	
}
