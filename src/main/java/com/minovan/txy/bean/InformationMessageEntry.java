/*
 * Serializable data holder filled field by field through setters, one instance per list row,
 * whether that row is a news or notice item or an ad. News fields use lower-case names and ad
 * fields upper-case ones, so one object carries whichever set its row needs and the rest stay
 * null. Every value is kept as a String, counts and sizes included, so callers parse numbers
 * themselves. Attachments ride along in a list that is created together with the object.
 */
package com.minovan.txy.bean;

import com.example.tongxinyuan.entry.FileResultBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news / notice row (selectTxyInfo / selectMyInfo) with its attachments, or an ad row put into
 * the same list (isAd "1" standard ad, "2" adaptive ad; the upper-case fields are the ad's).
 * Serializable: it travels to the detail screens in an intent.
 */
public class InformationMessageEntry implements Serializable {
	/**
	 * Pinned version id, so serializing and reading back within the same build never fails on a
	 * computed-id mismatch.
	 */
	private static final long serialVersionUID = 1L;
	private String create_time;
	private String cuid;
	private String info_title;
	private String info_type;
	private String info_content;
	private String create_user_name;
	private String tenant_id;
	private String release_time;
	private String create_user;
	private String desc1;
	private String desc2;
	private String desc8;
	/**
	 * Click and read counters are strings; for example, readnumber "3" and totalnumber "10" must
	 * be parsed before any ratio is computed.
	 */
	private String selfclick;
	private String totalnumber;
	private String readnumber;
	/**
	 * Null for plain news rows and set only on ad rows, so comparing with "1".equals(getIsAd())
	 * stays null-safe.
	 */
	private String isAd;
	private String ADP_NUM;
	/**
	 * Distinct from the lower-case cuid: Java names are case-sensitive, so an ad row's id and a
	 * news row's id live in separate fields.
	 */
	private String CUID;
	private String TITLE;
	private String CLICK_NUM;
	private String IMG_PATH;
	private String LINK_SRC;
	private String ADP_WIDTH;
	private String ADP_HEIGHT;
	private String CONTENT;
	private boolean checkAd;
	/**
	 * Starts empty rather than null, so a row without attachments can be iterated at once;
	 * serializing the entry also serializes each FileResultBean in it, so those must be
	 * serializable too.
	 */
	private ArrayList<FileResultBean> selectFileResult = new ArrayList<FileResultBean>();

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getInfo_title() {
		return info_title;
	}

	public void setInfo_title(String info_title) {
		this.info_title = info_title;
	}

	public String getInfo_type() {
		return info_type;
	}

	public void setInfo_type(String info_type) {
		this.info_type = info_type;
	}

	public String getInfo_content() {
		return info_content;
	}

	public void setInfo_content(String info_content) {
		this.info_content = info_content;
	}

	public String getCreate_user_name() {
		return create_user_name;
	}

	public void setCreate_user_name(String create_user_name) {
		this.create_user_name = create_user_name;
	}

	public void setTenant_id(String tenant_id) {
		this.tenant_id = tenant_id;
	}

	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}

	public void setCreate_user(String create_user) {
		this.create_user = create_user;
	}

	public String getDesc1() {
		return desc1;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public String getDesc2() {
		return desc2;
	}

	public void setDesc2(String desc2) {
		this.desc2 = desc2;
	}

	public String getDesc8() {
		return desc8;
	}

	public void setDesc8(String desc8) {
		this.desc8 = desc8;
	}

	public String getSelfclick() {
		return selfclick;
	}

	public void setSelfclick(String selfclick) {
		this.selfclick = selfclick;
	}

	public String getTotalnumber() {
		return totalnumber;
	}

	public void setTotalnumber(String totalnumber) {
		this.totalnumber = totalnumber;
	}

	public String getReadnumber() {
		return readnumber;
	}

	public void setReadnumber(String readnumber) {
		this.readnumber = readnumber;
	}

	public String getIsAd() {
		return isAd;
	}

	public void setIsAd(String isAd) {
		this.isAd = isAd;
	}

	public String getADP_NUM() {
		return ADP_NUM;
	}

	public void setADP_NUM(String ADP_NUM) {
		this.ADP_NUM = ADP_NUM;
	}

	public String getCUID() {
		return CUID;
	}

	public void setCUID(String CUID) {
		this.CUID = CUID;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}

	public void setCLICK_NUM(String CLICK_NUM) {
		this.CLICK_NUM = CLICK_NUM;
	}

	public String getIMG_PATH() {
		return IMG_PATH;
	}

	public void setIMG_PATH(String IMG_PATH) {
		this.IMG_PATH = IMG_PATH;
	}

	public String getLINK_SRC() {
		return LINK_SRC;
	}

	public void setLINK_SRC(String LINK_SRC) {
		this.LINK_SRC = LINK_SRC;
	}

	public void setADP_WIDTH(String ADP_WIDTH) {
		this.ADP_WIDTH = ADP_WIDTH;
	}

	public void setADP_HEIGHT(String ADP_HEIGHT) {
		this.ADP_HEIGHT = ADP_HEIGHT;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCheckAd(boolean checkAd) {
		this.checkAd = checkAd;
	}

	/**
	 * Hands back this same list, not a copy, so attachments added through it stay on the entry.
	 */
	public ArrayList<FileResultBean> getSelectFileResult() {
		return selectFileResult;
	}

}
