/*
 * Holds six strings, with getters and setters that store values as given; the object can be
 * serialized.
 */
package com.minovan.txy.bean;

import java.io.Serializable;

public class LongitudeLatitudeBean implements Serializable {

	/**
	 * A fixed version id lets data serialized earlier still be read after compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String jd;
	private String wd;
	private String ST1;
	private String ST2;
	private String ET1;
	private String ET2;

	public String getJd() {
		return jd;
	}

	public void setJd(String jd) {
		this.jd = jd;
	}

	public String getWd() {
		return wd;
	}

	public void setWd(String wd) {
		this.wd = wd;
	}

	public String getST1() {
		return ST1;
	}

	public void setST1(String sT1) {
		ST1 = sT1;
	}

	public String getST2() {
		return ST2;
	}

	public void setST2(String sT2) {
		ST2 = sT2;
	}

	public String getET1() {
		return ET1;
	}

	public void setET1(String eT1) {
		ET1 = eT1;
	}

	public String getET2() {
		return ET2;
	}

	public void setET2(String eT2) {
		ET2 = eT2;
	}

}
