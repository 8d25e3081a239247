/*
 * Holds one version record as six strings, with getters and setters that store values as given and
 * perform no parsing or checks.
 */
package com.minovan.txy.bean;

public class LatestVersion {

	/**
	 * 版本对应ID
	 */
	private String CUID;
	/**
	 * 版本ID
	 */
	private String VERSION_ID;
	/**
	 * 版本名称
	 */
	private String VERSION_NAME;
	/**
	 * 更新时间
	 */
	private String UPDATE_TIME;
	/**
	 * 文件路径
	 */
	private String FILE_PATH;
	/**
	 * 备注
	 */
	private String REMARK;

	public String getCUID() {
		return CUID;
	}

	public void setCUID(String cUID) {
		CUID = cUID;
	}

	public String getVERSION_ID() {
		return VERSION_ID;
	}

	public void setVERSION_ID(String vERSION_ID) {
		VERSION_ID = vERSION_ID;
	}

	public String getVERSION_NAME() {
		return VERSION_NAME;
	}

	public void setVERSION_NAME(String vERSION_NAME) {
		VERSION_NAME = vERSION_NAME;
	}

	public String getUPDATE_TIME() {
		return UPDATE_TIME;
	}

	public void setUPDATE_TIME(String uPDATE_TIME) {
		UPDATE_TIME = uPDATE_TIME;
	}

	/**
	 * The path string is returned exactly as it was set; nothing here checks that it exists.
	 */
	public String getFILE_PATH() {
		return FILE_PATH;
	}

	public void setFILE_PATH(String fILE_PATH) {
		FILE_PATH = fILE_PATH;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}

}
