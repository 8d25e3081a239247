/*
 * Three String values with bare accessors and no checks; OFUSER_NAME here has an underscore,
 * unlike OFUSERNAME in SelectAttenceByOrgBean, so the two are distinct names.
 */
package com.example.tongxinyuan.entry;

public class SelectTeacherEntry {
	private String TNAME;
	private String OFUSER_NAME;
	private String ORG_ID;
	public String getOFUSER_NAME() {
		return OFUSER_NAME;
	}
	public void setOFUSER_NAME(String oFUSER_NAME) {
		OFUSER_NAME = oFUSER_NAME;
	}
	public String getORG_ID() {
		return ORG_ID;
	}
	public void setORG_ID(String oRG_ID) {
		ORG_ID = oRG_ID;
	}
	public String getTNAME() {
		return TNAME;
	}
	public void setTNAME(String tNAME) {
		TNAME = tNAME;
	}
	
}
