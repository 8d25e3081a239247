/*
 * Holds one travel-expense line as strings: ids for the row, process and tenant, plus type,
 * amount, date, remark, title and a NUMBER field. Accessors pass values through unchanged. AMOUNT
 * must therefore be parsed by the caller before any sum, and a malformed amount is not caught
 * here.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class TravelExpenseResultBean implements Serializable{
	/**
	 * Fixed at 1 so that adding fields keeps older serialized instances readable, with the new
	 * fields left null.
	 */
	private static final long serialVersionUID = 1L;
	private String CUID;
	private String PROCID;
	private String TENANTID;
	private String TYPE;//费用类型
	private String AMOUNT;//支出费用
	private String DATE;//费用日期
	private String REMARK;//备注
	private String TITLE;//出差专题
	private String NUMBER;
	
	public String getCUID() {
		return CUID;
	}
	public void setCUID(String cUID) {
		CUID = cUID;
	}
	public String getPROCID() {
		return PROCID;
	}
	public void setPROCID(String pROCID) {
		PROCID = pROCID;
	}
	public String getTENANTID() {
		return TENANTID;
	}
	public void setTENANTID(String tENANTID) {
		TENANTID = tENANTID;
	}
	public String getTYPE() {
		return TYPE;
	}
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	public String getAMOUNT() {
		return AMOUNT;
	}
	public void setAMOUNT(String aMOUNT) {
		AMOUNT = aMOUNT;
	}
	public String getDATE() {
		return DATE;
	}
	public void setDATE(String dATE) {
		DATE = dATE;
	}
	public String getREMARK() {
		return REMARK;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getNUMBER() {
		return NUMBER;
	}
	public void setNUMBER(String nUMBER) {
		NUMBER = nUMBER;
	}
	
}
