/*
 * Holds one contact's string fields and two flags, and can be serialized. Its natural ordering
 * looks only at the availability flag, so sorting a list puts available contacts ahead of
 * unavailable ones.
 */
package com.minovan.txy.bean;

import java.io.Serializable;

public class ContactBean implements Serializable,Comparable<ContactBean>{

	private static final long serialVersionUID = 1L;
	private String NAME;
	private String MOBILE;
	private String TYPE;
	private String ISAPP;
	private String POSITION;
	private String OPERATOR_ID;
	private boolean ISAVAILABLE;
	private boolean ISCHECK;
	public boolean isISCHECK() {
		return ISCHECK;
	}
	public void setISCHECK(boolean iSCHECK) {
		ISCHECK = iSCHECK;
	}
	public boolean isISAVAILABLE() {
		return ISAVAILABLE;
	}
	public void setISAVAILABLE(boolean iSAVAILABLE) {
		ISAVAILABLE = iSAVAILABLE;
	}

	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getMOBILE() {
		return MOBILE;
	}
	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}
	public String getTYPE() {
		return TYPE;
	}
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	public String getISAPP() {
		return ISAPP;
	}
	public void setISAPP(String iSAPP) {
		ISAPP = iSAPP;
	}
	public String getPOSITION() {
		return POSITION;
	}
	public void setPOSITION(String pOSITION) {
		POSITION = pOSITION;
	}
	public String getOPERATOR_ID() {
		return OPERATOR_ID;
	}
	public void setOPERATOR_ID(String oPERATOR_ID) {
		OPERATOR_ID = oPERATOR_ID;
	}
	/**
	 * Orders by ISAVAILABLE alone. If A is available and B is not, A.compareTo(B) is -1, so A
	 * sorts first. If both flags match, the result is 0 whatever the names, so a stable sort such
	 * as Collections.sort keeps such contacts in their earlier order.
	 */
	@Override
	public int compareTo(ContactBean another) {

		
		if(this.ISAVAILABLE && !another.isISAVAILABLE())
		{
			return -1;
		}
		else if(!this.ISAVAILABLE && another.isISAVAILABLE())
		{
			return 1;
		}
		else
		return 0;
	}

}
