/*
 * Holds one menu entry as nine strings, with getters and setters that store values unchanged, and
 * can be serialized. Because no serialVersionUID is declared, the version id comes from the class
 * structure. Adding, removing or renaming a field therefore changes it, and data serialized before
 * the change can no longer be read back.
 */
package com.minovan.txy.bean;

import java.io.Serializable;

public class RecipesBean implements Serializable {

	/**
	 * 餐单id
	 */
	private String CUID;
	/**
	 * 菜单日期
	 */
	private String DATE;
	/**
	 * 餐名id
	 */
	private String FOOD_CUID;
	/**
	 * 类型描述
	 */
	private String DESCRIPTION;
	/**
	 * 菜谱名称
	 */
	private String FOOD_NAME;
	/**
	 * 就餐类型
	 */
	private String DINE_TYPE;
	/**
	 * 就餐类型ID
	 */
	private String DINE_TYPE_ID;
	private String DES1;
	/**
	 * 菜谱图片
	 */
	private String IMG_SRC;


	//学校编号
	private String schoolID;
	public String getCUID() {
		return CUID;
	}

	public void setCUID(String cUID) {
		CUID = cUID;
	}

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String dATE) {
		DATE = dATE;
	}

	public String getFOOD_CUID() {
		return FOOD_CUID;
	}

	public void setFOOD_CUID(String fOOD_CUID) {
		FOOD_CUID = fOOD_CUID;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public String getFOOD_NAME() {
		return FOOD_NAME;
	}

	public void setFOOD_NAME(String fOOD_NAME) {
		FOOD_NAME = fOOD_NAME;
	}

	public String getDINE_TYPE() {
		return DINE_TYPE;
	}

	public void setDINE_TYPE(String dINE_TYPE) {
		DINE_TYPE = dINE_TYPE;
	}

	public String getIMG_SRC() {
		return IMG_SRC;
	}

	public void setIMG_SRC(String iMG_SRC) {
		IMG_SRC = iMG_SRC;
	}

	/**
	 * Returns DES1 exactly as it was set; nothing in this class derives or checks it.
	 */
	public String getDES1() {
		return DES1;
	}

	public void setDES1(String dES1) {
		DES1 = dES1;
	}

	public String getDINE_TYPE_ID() {
		return DINE_TYPE_ID;
	}

	public void setDINE_TYPE_ID(String dINE_TYPE_ID) {
		DINE_TYPE_ID = dINE_TYPE_ID;
	}

	/**
	 * schoolID is stored like the other fields, with no check against any other field.
	 */
	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}
}
