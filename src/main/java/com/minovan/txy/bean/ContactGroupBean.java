/*
 * Groups a name, a list of contacts, two flags and a list of strings, and can be serialized along
 * with the contacts it holds.
 */
package com.minovan.txy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String GROUPNAME;
	private ArrayList<ContactBean> contactBeanList;
	private boolean ISCHECK;
	private boolean ISEXITS;
	private List<String> ONLINE;

	/**
	 * ONLINE starts as an empty list, so getONLINE returns null only after setONLINE(null).
	 * contactBeanList is left null until its setter is called.
	 */
	public ContactGroupBean() {
		super();
		ONLINE = new ArrayList<String>();
	}

	public List<String> getONLINE() {
		return ONLINE;
	}

	public void setONLINE(List<String> oNLINE) {
		ONLINE = oNLINE;
	}

	public boolean isISCHECK() {
		return ISCHECK;
	}

	public void setISCHECK(boolean iSCHECK) {
		ISCHECK = iSCHECK;
	}

	public boolean isISEXITS() {
		return ISEXITS;
	}

	public void setEXITS(boolean iSEXITS) {
		ISEXITS = iSEXITS;
	}

	public String getGROUPNAME() {
		return GROUPNAME;
	}

	public void setGROUPNAME(String gROUPNAME) {
		GROUPNAME = gROUPNAME;
	}

	/**
	 * Returns the list itself, so changes the caller makes to it change this group.
	 */
	public ArrayList<ContactBean> getContactBeanList() {
		return contactBeanList;
	}

	public void setContactBeanList(ArrayList<ContactBean> contactBeanList) {
		this.contactBeanList = contactBeanList;
	}

}
