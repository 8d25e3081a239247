/*
 * Models one teacher grow-log post together with its videos, pictures, praises and comments. When
 * the post is an advertisement it also carries the advert's link, image, slot and size fields.
 * Scalar fields are plain strings with pass-through accessors. The four list getters create an
 * empty list on first call and keep it, so code filling a post can call getSelectPic().add(...)
 * without setting the list first. Two booleans, checkAd and isCheck, hold flags beside the string
 * isAd.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

/**
 * 老师成长日志实体类
 *
 */
public class TeacherSelectGrowing{
	private String CUID;
	private String TENANT_ID;//租户id
	private String OFUSERNAME;
	private String CONTENT;//日志内容
	/**
	 * Kept as a string, so the count must be parsed before any arithmetic; null here means the
	 * value was never set.
	 */
	private String DES1;//回复数
	private String DES2;//类型表示标记
	private String DES3;
	private String DES4;
	private String DES5;//pm25
	private String DES6;
	private String CREATE_TIME;//创建时间
	private String CREATE_USER;//手机号
	private String CREATE_USER_NAME;//发布人
	private String isAd;//是否是广告
	private String ADCUID;
	private String TITLE;
	private String ADCONTENT;//广告内容
	/**
	 * Defaults to false and is set separately from isAd, so nothing in this class keeps the two in
	 * agreement.
	 */
	private boolean checkAd;//配合是否是广告
	/**
	 * The explicit false matches the Java default; its accessors are isCheck() and setCheck(), so
	 * the bean property is named check.
	 */
	private boolean isCheck=false;//是否点击了评论，如果点击了评论，就找这条说说的评论
	/**视频*/
	private ArrayList<SelectPicTeacher> selectVio;
	/**图片*/
	private ArrayList<SelectPicTeacher> selectPic;
	/**点赞*/
	private ArrayList<SelectPraiseTeacher> selectPraise;
	/**评论*/
	private ArrayList<SelectCommentTeacher> selectComment;
	
	//广告
	private String LINK_SRC;//链接地址
	private String IMG_PATH;//图片地址
	private String ADP_NUM;//所属广告位的序号
	private String ADP_WIDTH;//建议宽度
	private String ADP_HEIGHT;//建议高度
	private String CLICK_NUM;//点击的次数
	
	public String getIMG_PATH() {
		return IMG_PATH;
	}
	public void setIMG_PATH(String iMG_PATH) {
		IMG_PATH = iMG_PATH;
	}
	public String getLINK_SRC() {
		return LINK_SRC;
	}
	public void setLINK_SRC(String lINK_SRC) {
		LINK_SRC = lINK_SRC;
	}
	public String getADP_NUM() {
		return ADP_NUM;
	}
	public void setADP_NUM(String aDP_NUM) {
		ADP_NUM = aDP_NUM;
	}
	public String getADP_WIDTH() {
		return ADP_WIDTH;
	}
	public void setADP_WIDTH(String aDP_WIDTH) {
		ADP_WIDTH = aDP_WIDTH;
	}
	public String getADP_HEIGHT() {
		return ADP_HEIGHT;
	}
	public void setADP_HEIGHT(String aDP_HEIGHT) {
		ADP_HEIGHT = aDP_HEIGHT;
	}
	public String getCLICK_NUM() {
		return CLICK_NUM;
	}
	public void setCLICK_NUM(String cLICK_NUM) {
		CLICK_NUM = cLICK_NUM;
	}
	public String getADCUID() {
		return ADCUID;
	}
	public void setADCUID(String aDCUID) {
		ADCUID = aDCUID;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getADCONTENT() {
		return ADCONTENT;
	}
	public void setADCONTENT(String aDCONTENT) {
		ADCONTENT = aDCONTENT;
	}
	public String getIsAd() {
		return isAd;
	}
	public void setIsAd(String isAd) {
		this.isAd = isAd;
	}
	public boolean isCheckAd() {
		return checkAd;
	}
	public void setCheckAd(boolean checkAd) {
		this.checkAd = checkAd;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getCUID() {
		return CUID;
	}
	public void setCUID(String cUID) {
		CUID = cUID;
	}
	public String getTENANT_ID() {
		return TENANT_ID;
	}
	public void setTENANT_ID(String tENANT_ID) {
		TENANT_ID = tENANT_ID;
	}
	public String getOFUSERNAME() {
		return OFUSERNAME;
	}
	public void setOFUSERNAME(String oFUSERNAME) {
		OFUSERNAME = oFUSERNAME;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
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
	public String getDES5() {
		return DES5;
	}
	public void setDES5(String dES5) {
		DES5 = dES5;
	}
	public String getDES6() {
		return DES6;
	}
	public void setDES6(String dES6) {
		DES6 = dES6;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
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
	/**
	 * Lazy creation: a null field, whether never set or set to null through setSelectVio, is
	 * replaced by a new empty list that is stored, so every later call returns that same list.
	 */
	public ArrayList<SelectPicTeacher> getSelectVio() {
		if(selectVio==null){
			selectVio=new ArrayList<SelectPicTeacher>();
		}
		return selectVio;
	}
	/**
	 * Stores the given list reference itself, so later changes the caller makes to it show through
	 * the getter; passing null only makes the next get create a fresh empty list.
	 */
	public void setSelectVio(ArrayList<SelectPicTeacher> selectVio) {
		this.selectVio = selectVio;
	}
	public ArrayList<SelectPicTeacher> getSelectPic() {
		if(selectPic==null){
			selectPic=new ArrayList<SelectPicTeacher>();
		}
		return selectPic;
	}
	public void setSelectPic(ArrayList<SelectPicTeacher> selectPic) {
		this.selectPic = selectPic;
	}
	/**
	 * Same lazy creation as getSelectVio; an empty list here means no praise entries were
	 * attached, never that the field was missing.
	 */
	public ArrayList<SelectPraiseTeacher> getSelectPraise() {
		if(selectPraise==null){
			selectPraise=new ArrayList<SelectPraiseTeacher>();
		}
		return selectPraise;
	}
	public void setSelectPraise(ArrayList<SelectPraiseTeacher> selectPraise) {
		this.selectPraise = selectPraise;
	}
	public ArrayList<SelectCommentTeacher> getSelectComment() {
		if(selectComment==null){
			selectComment=new ArrayList<SelectCommentTeacher>();
		}
		return selectComment;
	}
	public void setSelectComment(ArrayList<SelectCommentTeacher> selectComment) {
		this.selectComment = selectComment;
	}

}
