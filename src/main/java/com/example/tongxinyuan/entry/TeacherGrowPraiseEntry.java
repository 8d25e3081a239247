/*
 * Carries one praise row tied to a grow-log entry: its text, who created it and when, a parent id
 * and a flag, plus two spare DES fields. Each accessor is a direct read or write of one string.
 * Unlike TeacherGrowPicEntry the class is not Serializable, so Java object streams cannot write it
 * as it stands.
 */
package com.example.tongxinyuan.entry;

/**
 * 老师点赞表实体类
 *
 */
public class TeacherGrowPraiseEntry{
	private String CUID;
	private String GROWING_LOGS_CUID;//所对应的成长日志ID
	private String REVIEW_DETAIL;//点赞内容
	private String CREATE_USER_ID;//点赞人ID
	private String CREATE_USER_NAME;//点赞人名称
	private String CREATE_TIME;//点赞时间
	/**
	 * Stored as a plain string id; nothing here links it to another instance, so building a
	 * parent-child chain of praise rows is up to the caller.
	 */
	private String PARENT_CUID;//上级ID
	private String REVIEW_FLAG;//点赞标识
	private String DES1;
	private String DES2;
	public String getCUID() {
		return CUID;
	}
	public void setCUID(String cUID) {
		CUID = cUID;
	}
	public String getGROWING_LOGS_CUID() {
		return GROWING_LOGS_CUID;
	}
	public void setGROWING_LOGS_CUID(String gROWING_LOGS_CUID) {
		GROWING_LOGS_CUID = gROWING_LOGS_CUID;
	}
	public String getREVIEW_DETAIL() {
		return REVIEW_DETAIL;
	}
	public void setREVIEW_DETAIL(String rEVIEW_DETAIL) {
		REVIEW_DETAIL = rEVIEW_DETAIL;
	}
	public String getCREATE_USER_ID() {
		return CREATE_USER_ID;
	}
	public void setCREATE_USER_ID(String cREATE_USER_ID) {
		CREATE_USER_ID = cREATE_USER_ID;
	}
	public String getCREATE_USER_NAME() {
		return CREATE_USER_NAME;
	}
	public void setCREATE_USER_NAME(String cREATE_USER_NAME) {
		CREATE_USER_NAME = cREATE_USER_NAME;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public String getPARENT_CUID() {
		return PARENT_CUID;
	}
	public void setPARENT_CUID(String pARENT_CUID) {
		PARENT_CUID = pARENT_CUID;
	}
	public String getREVIEW_FLAG() {
		return REVIEW_FLAG;
	}
	public void setREVIEW_FLAG(String rEVIEW_FLAG) {
		REVIEW_FLAG = rEVIEW_FLAG;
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
	
}
