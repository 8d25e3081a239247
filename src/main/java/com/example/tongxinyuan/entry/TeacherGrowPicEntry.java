/*
 * Holds one uploaded file's record as plain strings: identifiers, file name, path, size, upload
 * time, status and four spare DES fields. Every field starts null, and each setter stores its
 * argument unchanged with no parsing or checking. Size, time and status therefore stay text that
 * callers must convert themselves.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class TeacherGrowPicEntry implements Serializable {
	/**
	 * Fixed at 1 so that serialized instances stay readable after fields are added; a field absent
	 * from the stream just comes back null.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;//主键
	private String TABLE_ID;//表标识符
	private String FILE_NAME;//文件名称
	private String FILE_PATH;//文件地址
	private String FILE_SIZE;//文件大小
	private String UPLOADTIME;//上传时间
	/**
	 * Held as text, so a caller checking validity must compare against the strings "0" and "1",
	 * not against numbers.
	 */
	private String STATUS;//有效还是无效 0无效 1有效
	private String RECODE_ID;//记录ID
	private String DES1;
	private String DES2;
	private String DES3;
	private String DES4;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTABLE_ID() {
		return TABLE_ID;
	}
	public void setTABLE_ID(String tABLE_ID) {
		TABLE_ID = tABLE_ID;
	}
	public String getFILE_NAME() {
		return FILE_NAME;
	}
	public void setFILE_NAME(String fILE_NAME) {
		FILE_NAME = fILE_NAME;
	}
	public String getFILE_PATH() {
		return FILE_PATH;
	}
	public void setFILE_PATH(String fILE_PATH) {
		FILE_PATH = fILE_PATH;
	}
	public String getFILE_SIZE() {
		return FILE_SIZE;
	}
	public void setFILE_SIZE(String fILE_SIZE) {
		FILE_SIZE = fILE_SIZE;
	}
	public String getUPLOADTIME() {
		return UPLOADTIME;
	}
	public void setUPLOADTIME(String uPLOADTIME) {
		UPLOADTIME = uPLOADTIME;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getRECODE_ID() {
		return RECODE_ID;
	}
	public void setRECODE_ID(String rECODE_ID) {
		RECODE_ID = rECODE_ID;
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
}
