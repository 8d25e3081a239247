/*
 * All four values are Strings, so comparing two of them needs equals rather than ==, and an unset
 * value is null.
 */
package com.example.tongxinyuan.entry;

public class SelectCode {
	private String AUTOID ;
	private String CODENAME;
	private String CODEKEY;
	private String PARENTID;
	public String getAUTOID() {
		return AUTOID;
	}
	public void setAUTOID(String aUTOID) {
		AUTOID = aUTOID;
	}
	public String getCODEKEY() {
		return CODEKEY;
	}
	public void setCODEKEY(String cODEKEY) {
		CODEKEY = cODEKEY;
	}
	public String getCODENAME() {
		return CODENAME;
	}
	public void setCODENAME(String cODENAME) {
		CODENAME = cODENAME;
	}
	public String getPARENTID() {
		return PARENTID;
	}
	public void setPARENTID(String pARENTID) {
		PARENTID = pARENTID;
	}

}
