/*
 * Holds one meal record as eight strings plus a public check flag; the getters and setters store
 * values without checks.
 */
package com.minovan.txy.bean;

public class FoodBean {

	/**
	 * 餐名id
	 */
	private String CUID;
	/**
	 * 餐名
	 */
	private String NAME;
	/**
	 * 类型
	 */
	private String TYPE;
	/**
	 * 描述
	 */
	private String DESCRIPTION;
	/**
	 * 图片地址
	 */
	private String IMG_SRC;
	/**
	 * 风味
	 */
	private String FLAVOR;
	/**
	 * 营养
	 */
	private String NUTRITION;
	/**
	 * 配料
	 */
	private String TOPPINGS;

	/**
	 * The only public field, with no accessor; it starts false and is read and written directly.
	 */
	public boolean isCheck;

	public String getCUID() {
		return CUID;
	}

	public void setCUID(String cUID) {
		CUID = cUID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public String getFLAVOR() {
		return FLAVOR;
	}

	public void setFLAVOR(String fLAVOR) {
		FLAVOR = fLAVOR;
	}

	public String getNUTRITION() {
		return NUTRITION;
	}

	public void setNUTRITION(String nUTRITION) {
		NUTRITION = nUTRITION;
	}

	public String getTOPPINGS() {
		return TOPPINGS;
	}

	public void setTOPPINGS(String tOPPINGS) {
		TOPPINGS = tOPPINGS;
	}

	public String getIMG_SRC() {
		return IMG_SRC;
	}

	public void setIMG_SRC(String iMG_SRC) {
		IMG_SRC = iMG_SRC;
	}

}
