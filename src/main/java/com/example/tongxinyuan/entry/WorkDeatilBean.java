/*
 * Serializable holder of fourteen string fields, each with a plain getter and setter, so a record
 * can be carried as one object. No setter validates or copies, and any field stays null until it
 * is set.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class WorkDeatilBean implements Serializable {
	
	/**
	 * Fixed stream version: changing it makes instances serialized with the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field is a String, so any parsing of numeric content is left to the caller.
	 */
	private String CUID;

	private String OBJ_ID;

	private String OBJ_NAME;

	private String OBJ_CODE;

	private String OBJ_NUMBER;

	private String OBJ_UNIT;

	private String PROC_ID;

	private String TENANT_ID;

	/**
	 * DES1 through DES6 get no typed meaning here; each is stored and returned exactly as set.
	 */
	private String DES1;

	private String DES2;

	private String DES3;

	private String DES4;

	private String DES5;

	private String DES6;

	public String getCUID() {
		return CUID;
	}

	public void setCUID(String cUID) {
		CUID = cUID;
	}

	public String getOBJ_ID() {
		return OBJ_ID;
	}

	public void setOBJ_ID(String oBJ_ID) {
		OBJ_ID = oBJ_ID;
	}

	public String getOBJ_NAME() {
		return OBJ_NAME;
	}

	public void setOBJ_NAME(String oBJ_NAME) {
		OBJ_NAME = oBJ_NAME;
	}

	public String getOBJ_CODE() {
		return OBJ_CODE;
	}

	public void setOBJ_CODE(String oBJ_CODE) {
		OBJ_CODE = oBJ_CODE;
	}

	public String getOBJ_NUMBER() {
		return OBJ_NUMBER;
	}

	public void setOBJ_NUMBER(String oBJ_NUMBER) {
		OBJ_NUMBER = oBJ_NUMBER;
	}

	public String getOBJ_UNIT() {
		return OBJ_UNIT;
	}

	public void setOBJ_UNIT(String oBJ_UNIT) {
		OBJ_UNIT = oBJ_UNIT;
	}

	public String getPROC_ID() {
		return PROC_ID;
	}

	public void setPROC_ID(String pROC_ID) {
		PROC_ID = pROC_ID;
	}

	public String getTENANT_ID() {
		return TENANT_ID;
	}

	public void setTENANT_ID(String tENANT_ID) {
		TENANT_ID = tENANT_ID;
	}

	public String getDES1() {
		return DES1;
	}

	public void setDES1(String dES1) {
		DES1 = dES1;
	}

	public String getDES2() {
		return DES2;
	}

	public void setDES2(String dES2) {
		DES2 = dES2;
	}

	public String getDES3() {
		return DES3;
	}

	public void setDES3(String dES3) {
		DES3 = dES3;
	}

	public String getDES4() {
		return DES4;
	}

	public void setDES4(String dES4) {
		DES4 = dES4;
	}

	public String getDES5() {
		return DES5;
	}

	public void setDES5(String dES5) {
		DES5 = dES5;
	}

	public String getDES6() {
		return DES6;
	}

	public void setDES6(String dES6) {
		DES6 = dES6;
	}
	
}
