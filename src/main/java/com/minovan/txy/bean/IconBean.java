package com.minovan.txy.bean;

import java.io.Serializable;

/**
 * One reader of a notice: name and account (the avatar is looked up by account).
 */
public class IconBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both fields start null; the upper-case names carry through to getNAME and getUSERNAME.
	 */
	private String NAME;
	private String USERNAME;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

}
