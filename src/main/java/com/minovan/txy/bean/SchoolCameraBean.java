/*
 * Plain data holder for one school camera record: twelve string fields plus an imported CameraInfo
 * object and a play flag. Each is read and written through its own getter and setter, with no
 * checks, conversion or defaults beyond Java's null and false.
 */
package com.minovan.txy.bean;

import com.videogo.openapi.bean.resp.CameraInfo;

public class SchoolCameraBean {
	private String ADDRESS;
	/**
	 * The four AM and PM start and end times are kept as raw strings; nothing here parses them or
	 * checks that a start comes before its end.
	 */
	private String AM_END_TIME;
	private String AM_START_TIME;
	private String DESCRIPTION;
	private String DEVICE_ID;
	private String DEVICE_TYPE;
	private String DEV_NAME;
	private String PM_END_TIME;
	private String PM_START_TIME;
	private String SCHOOL_ID;
	private String TENANT_ID;
	private String VAL_CODE;
	/**
	 * Stays null until setCameraInfo is called; the bean keeps whatever reference it is given.
	 */
	private CameraInfo cameraInfo;
	/**
	 * Defaults to false; its accessors are named isPlay and setPlay, so bean-style introspection
	 * sees the property as play rather than isPlay.
	 */
	private boolean isPlay;
	
	public String getAM_START_TIME() {
		return AM_START_TIME;
	}
	public void setAM_START_TIME(String aM_START_TIME) {
		AM_START_TIME = aM_START_TIME;
	}
	public String getAM_END_TIME() {
		return AM_END_TIME;
	}
	public void setAM_END_TIME(String aM_END_TIME) {
		AM_END_TIME = aM_END_TIME;
	}
	public String getPM_START_TIME() {
		return PM_START_TIME;
	}
	public void setPM_START_TIME(String pM_START_TIME) {
		PM_START_TIME = pM_START_TIME;
	}
	public String getPM_END_TIME() {
		return PM_END_TIME;
	}
	public void setPM_END_TIME(String pM_END_TIME) {
		PM_END_TIME = pM_END_TIME;
	}
	public boolean isPlay() {
		return isPlay;
	}
	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}
	public void setCameraInfo(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}
	public String getDEVICE_ID() {
		return DEVICE_ID;
	}
	public void setDEVICE_ID(String dEVICE_ID) {
		DEVICE_ID = dEVICE_ID;
	}
	public String getDEVICE_TYPE() {
		return DEVICE_TYPE;
	}
	public void setDEVICE_TYPE(String dEVICE_TYPE) {
		DEVICE_TYPE = dEVICE_TYPE;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public String getTENANT_ID() {
		return TENANT_ID;
	}
	public void setTENANT_ID(String tENANT_ID) {
		TENANT_ID = tENANT_ID;
	}
	public String getSCHOOL_ID() {
		return SCHOOL_ID;
	}
	public void setSCHOOL_ID(String sCHOOL_ID) {
		SCHOOL_ID = sCHOOL_ID;
	}
	public String getDEV_NAME() {
		return DEV_NAME;
	}
	public void setDEV_NAME(String dEV_NAME) {
		DEV_NAME = dEV_NAME;
	}
	
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getVAL_CODE() {
		return VAL_CODE;
	}
	public void setVAL_CODE(String vAL_CODE) {
		VAL_CODE = vAL_CODE;
	}
	
}
