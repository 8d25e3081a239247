/*
 * Holds one room record as five strings with direct accessors; nothing is validated, so any field
 * may be null or empty when read.
 */
package com.example.tongxinyuan.entry;

/**
 * 用户所属房间实体类
 *
 */
public class UserRoomInfo {
	private String FAQENTRY;//房间号
	private String NATURALNAME;
	private String CREATEUSERJID;
	private String ROOM_MEMBER;
	private String NAME;
	public String getFAQENTRY() {
		return FAQENTRY;
	}
	public void setFAQENTRY(String fAQENTRY) {
		FAQENTRY = fAQENTRY;
	}
	public String getNATURALNAME() {
		return NATURALNAME;
	}
	public void setNATURALNAME(String nATURALNAME) {
		NATURALNAME = nATURALNAME;
	}
	public String getCREATEUSERJID() {
		return CREATEUSERJID;
	}
	public void setCREATEUSERJID(String cREATEUSERJID) {
		CREATEUSERJID = cREATEUSERJID;
	}
	public String getROOM_MEMBER() {
		return ROOM_MEMBER;
	}
	public void setROOM_MEMBER(String rOOM_MEMBER) {
		ROOM_MEMBER = rOOM_MEMBER;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
}
