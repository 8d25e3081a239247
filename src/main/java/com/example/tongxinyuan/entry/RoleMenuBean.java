/*
 * Carries ten String values for one entry through bare getters and setters. Implementing
 * Serializable lets whole instances pass through Java serialization, which works because every
 * field is a String and String is serializable.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class RoleMenuBean implements Serializable {
	private String NODE_ID;
	private String SUPERIOR_NODE_ID;
	private String NODE_URL;
	/**
	 * NODE_LEVEL and NODE_ORDER are Strings, so comparing them orders by characters rather than by
	 * number: "10" sorts before "9" unless callers parse the values first.
	 */
	private String NODE_LEVEL;
	private String NODE_NAME;
	private String NODE_ORDER;
	private String NODE_FLAG;
	private String DOMAIN_NAME;
	private String RESOURCE_CUID;
	/**
	 * IS_APP is text rather than a boolean, so any test of it compares string values, and an unset
	 * value is null rather than false.
	 */
	private String IS_APP;

	public String getNODE_ID() {
		return NODE_ID;
	}

	public void setNODE_ID(String nODE_ID) {
		NODE_ID = nODE_ID;
	}

	public String getSUPERIOR_NODE_ID() {
		return SUPERIOR_NODE_ID;
	}

	public void setSUPERIOR_NODE_ID(String sUPERIOR_NODE_ID) {
		SUPERIOR_NODE_ID = sUPERIOR_NODE_ID;
	}

	public String getNODE_URL() {
		return NODE_URL;
	}

	public void setNODE_URL(String nODE_URL) {
		NODE_URL = nODE_URL;
	}

	public String getNODE_LEVEL() {
		return NODE_LEVEL;
	}

	public void setNODE_LEVEL(String nODE_LEVEL) {
		NODE_LEVEL = nODE_LEVEL;
	}

	public String getNODE_NAME() {
		return NODE_NAME;
	}

	public void setNODE_NAME(String nODE_NAME) {
		NODE_NAME = nODE_NAME;
	}

	public String getNODE_ORDER() {
		return NODE_ORDER;
	}

	public void setNODE_ORDER(String nODE_ORDER) {
		NODE_ORDER = nODE_ORDER;
	}

	public String getNODE_FLAG() {
		return NODE_FLAG;
	}

	public void setNODE_FLAG(String nODE_FLAG) {
		NODE_FLAG = nODE_FLAG;
	}

	public String getDOMAIN_NAME() {
		return DOMAIN_NAME;
	}

	public void setDOMAIN_NAME(String dOMAIN_NAME) {
		DOMAIN_NAME = dOMAIN_NAME;
	}

	public String getRESOURCE_CUID() {
		return RESOURCE_CUID;
	}

	public void setRESOURCE_CUID(String rESOURCE_CUID) {
		RESOURCE_CUID = rESOURCE_CUID;
	}

	public String getIS_APP() {
		return IS_APP;
	}

	public void setIS_APP(String iS_APP) {
		IS_APP = iS_APP;
	}

}
