/*
 * Pairs a list of PurchaseBean records with a text return code; neither is initialised, and the
 * getter returns the stored list itself rather than a copy.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

public class PurchaseBeanList {
	
	private ArrayList<PurchaseBean> selectWfPurchaseList;
	private String returnCode;

	public ArrayList<PurchaseBean> getSelectWfPurchaseList() {
		return selectWfPurchaseList;
	}

	public void setSelectWfPurchaseList(
			ArrayList<PurchaseBean> selectWfPurchaseList) {
		this.selectWfPurchaseList = selectWfPurchaseList;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

}
