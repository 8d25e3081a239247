/*
 * Holds one record of title, type, content, creator, release and creation times, tenant, RECD_ID
 * and nine DES slots, all as Strings with plain getters and setters and no validation. It
 * implements Serializable and is the element type of InfomationBeanList, so a populated list
 * object can go through Java serialization as a whole. InformationMessageBean declares the same
 * fields but is not Serializable.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class InfomationBean implements Serializable{

	/**
	 * Fixed at 1, so instances written before fields are added or removed still read back, with
	 * missing fields left null.
	 */
	private static final long serialVersionUID = 1L;
	private String CUID;
	private String INFO_TITLE;
	private String INFO_TYPE;
	private String INFO_CONTENT;
	private String CREATE_USER;
	private String CREATE_USER_NAME;
	/**
	 * Release and creation times are two separate String fields; nothing here keeps them
	 * consistent or checks their format.
	 */
	private String RELEASE_TIME;
	private String TENANT_ID;
	private String CREATE_TIME;
	private String RECD_ID;
	private String DES1;
	private String DES2;
	private String DES3;
	private String DES4;
	private String DES5;
	private String DES6;
	private String DES7;
	private String DES8;
	/**
	 * DES1 through DES9 are untyped text slots with no rules in this class; their accessors appear
	 * in reverse order, DES9 first, which has no effect on behaviour.
	 */
	private String DES9;
	
	
	public String getCUID() {
		return CUID;
	}
	public void setCUID(String cUID) {
		CUID = cUID;
	}
	public String getINFO_TITLE() {
		return INFO_TITLE;
	}
	public void setINFO_TITLE(String iNFO_TITLE) {
		INFO_TITLE = iNFO_TITLE;
	}
	public String getINFO_TYPE() {
		return INFO_TYPE;
	}
	public void setINFO_TYPE(String iNFO_TYPE) {
		INFO_TYPE = iNFO_TYPE;
	}
	public String getINFO_CONTENT() {
		return INFO_CONTENT;
	}
	public void setINFO_CONTENT(String iNFO_CONTENT) {
		INFO_CONTENT = iNFO_CONTENT;
	}
	public String getCREATE_USER() {
		return CREATE_USER;
	}
	public void setCREATE_USER(String cREATE_USER) {
		CREATE_USER = cREATE_USER;
	}
	public String getCREATE_USER_NAME() {
		return CREATE_USER_NAME;
	}
	public void setCREATE_USER_NAME(String cREATE_USER_NAME) {
		CREATE_USER_NAME = cREATE_USER_NAME;
	}
	public String getTENANT_ID() {
		return TENANT_ID;
	}
	public void setTENANT_ID(String tENANT_ID) {
		TENANT_ID = tENANT_ID;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public String getRELEASE_TIME() {
		return RELEASE_TIME;
	}
	public void setRELEASE_TIME(String rELEASE_TIME) {
		RELEASE_TIME = rELEASE_TIME;
	}
	public String getRECD_ID() {
		return RECD_ID;
	}
	public void setRECD_ID(String rECD_ID) {
		RECD_ID = rECD_ID;
	}
	public String getDES9() {
		return DES9;
	}
	public void setDES9(String dES9) {
		DES9 = dES9;
	}
	public String getDES8() {
		return DES8;
	}
	public void setDES8(String dES8) {
		DES8 = dES8;
	}
	public String getDES7() {
		return DES7;
	}
	public void setDES7(String dES7) {
		DES7 = dES7;
	}
	public String getDES6() {
		return DES6;
	}
	public void setDES6(String dES6) {
		DES6 = dES6;
	}
	public String getDES5() {
		return DES5;
	}
	public void setDES5(String dES5) {
		DES5 = dES5;
	}
	public String getDES4() {
		return DES4;
	}
	public void setDES4(String dES4) {
		DES4 = dES4;
	}
	public String getDES3() {
		return DES3;
	}
	public void setDES3(String dES3) {
		DES3 = dES3;
	}
	public String getDES2() {
		return DES2;
	}
	public void setDES2(String dES2) {
		DES2 = dES2;
	}
	public String getDES1() {
		return DES1;
	}
	public void setDES1(String dES1) {
		DES1 = dES1;
	}
	
	
	
	
	
	
	
	
   
}
