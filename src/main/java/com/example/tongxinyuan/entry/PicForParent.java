/*
 * Holds twelve text fields, among them FILE_NAME, FILE_PATH and FILE_SIZE, with a plain getter and
 * setter for each and no logic beyond assignment. FILE_SIZE and UPLOADTIME are strings, so
 * comparing sizes or ordering by time needs an explicit parse first.
 */
package com.example.tongxinyuan.entry;

public class PicForParent {
	/**
	 * The class is not Serializable and has only the default constructor, so every field starts as
	 * null.
	 */
	private String ID ;
	private String TABLE_ID ;
	private String FILE_NAME ;
	private String FILE_PATH ;
	private String FILE_SIZE ;
	private String UPLOADTIME ;
	private String STATUS ;
	private String RECODE_ID ;
	
	
	/**
	 * DES1 to DES4 carry no behaviour here; the class gives them no meaning, so their content
	 * depends entirely on whoever sets them.
	 */
	private String DES1 ;
	private String DES2 ;
	private String DES3 ;
	private String DES4 ;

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
