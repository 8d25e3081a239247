/*
 * Holds one attachment record as thirteen text fields with plain getters and setters and no
 * validation, so every value, including size and upload time, stays a String until a caller parses
 * it. It implements Serializable with a fixed version number, so instances can be written and read
 * back with Java serialization.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * 文件信息
 */

public class AttachmentEntry implements Serializable {

	/**
	 * Fixed at 1, so a stream written before fields were added still deserializes into this class,
	 * and fields missing from that stream are left null.
	 */
	private static final long serialVersionUID = 1L;
	private String FILE_NAME;
	private String RECODE_ID;
	private String DES4;
	private String TABLE_ID;
	private String DES3;
	private String DES1;
	private String DES2;
	private String UPLOADTIME;
	private String ID;
	private String STATUS;
	/**
	 * Size is kept as text, so parse it before comparing or summing: as strings, "9" sorts after
	 * "10".
	 */
	private String FILE_SIZE;
	private String FILE_PATH;
	private String MIMETYPE;

	public String getMIMETYPE() {
		return MIMETYPE;
	}

	public void setMIMETYPE(String mIMETYPE) {
		MIMETYPE = mIMETYPE;
	}

	/**
	 * Static and returns the constant, so it reports the class version, not anything about one
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getFILE_NAME() {
		return FILE_NAME;
	}

	public void setFILE_NAME(String fILE_NAME) {
		FILE_NAME = fILE_NAME;
	}

	public String getRECODE_ID() {
		return RECODE_ID;
	}

	public void setRECODE_ID(String rECODE_ID) {
		RECODE_ID = rECODE_ID;
	}

	public String getDES4() {
		return DES4;
	}

	public void setDES4(String dES4) {
		DES4 = dES4;
	}

	public String getTABLE_ID() {
		return TABLE_ID;
	}

	public void setTABLE_ID(String tABLE_ID) {
		TABLE_ID = tABLE_ID;
	}

	public String getDES3() {
		return DES3;
	}

	public void setDES3(String dES3) {
		DES3 = dES3;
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

	public String getUPLOADTIME() {
		return UPLOADTIME;
	}

	public void setUPLOADTIME(String uPLOADTIME) {
		UPLOADTIME = uPLOADTIME;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getFILE_SIZE() {
		return FILE_SIZE;
	}

	public void setFILE_SIZE(String fILE_SIZE) {
		FILE_SIZE = fILE_SIZE;
	}

	public String getFILE_PATH() {
		return FILE_PATH;
	}

	public void setFILE_PATH(String fILE_PATH) {
		FILE_PATH = fILE_PATH;
	}

}
