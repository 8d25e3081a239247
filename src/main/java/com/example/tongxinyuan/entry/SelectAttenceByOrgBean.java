/*
 * Holds one row of fourteen String values with plain accessors and no logic; the accessors appear
 * in a different order from the fields, which has no effect on behaviour.
 */
package com.example.tongxinyuan.entry;

public class SelectAttenceByOrgBean {
	private String CUID;
	private String OFUSERNAME;
	/**
	 * CURRENT_DAY and the sign fields are plain text, so no date or time format is enforced, and
	 * comparing two of them compares characters only.
	 */
	private String CURRENT_DAY;
	private String START_SIGN;
	private String END_SIGN;
	private String HEALTH_SIGN;
	/**
	 * TYPE1, REASON1 and CUID1 share the suffix 1, and TYPE2, REASON2 and CUID2 repeat the same
	 * shape with suffix 2. Nothing here ties the members of either set together, so a caller that
	 * fills one must fill its other two itself.
	 */
	private String TYPE1;
	private String REASON1;
	private String CUID1;
	private String TYPE2;
	private String REASON2;
	private String CUID2;
	/**
	 * NAME, USERNAME and OFUSERNAME are separate fields; setting one never changes the others.
	 */
	private String NAME;
	private String USERNAME;
	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getCUID() {
		return CUID;
	}

	public void setCUID(String cUID) {
		CUID = cUID;
	}

	public String getOFUSERNAME() {
		return OFUSERNAME;
	}

	public void setOFUSERNAME(String oFUSERNAME) {
		OFUSERNAME = oFUSERNAME;
	}

	public String getCURRENT_DAY() {
		return CURRENT_DAY;
	}

	public void setCURRENT_DAY(String cURRENT_DAY) {
		CURRENT_DAY = cURRENT_DAY;
	}

	public String getSTART_SIGN() {
		return START_SIGN;
	}

	public void setSTART_SIGN(String sTART_SIGN) {
		START_SIGN = sTART_SIGN;
	}

	public String getEND_SIGN() {
		return END_SIGN;
	}

	public void setEND_SIGN(String eND_SIGN) {
		END_SIGN = eND_SIGN;
	}

	public String getHEALTH_SIGN() {
		return HEALTH_SIGN;
	}

	public void setHEALTH_SIGN(String hEALTH_SIGN) {
		HEALTH_SIGN = hEALTH_SIGN;
	}

	public String getTYPE1() {
		return TYPE1;
	}

	public void setTYPE1(String tYPE1) {
		TYPE1 = tYPE1;
	}

	public String getREASON1() {
		return REASON1;
	}

	public void setREASON1(String rEASON1) {
		REASON1 = rEASON1;
	}

	public String getCUID1() {
		return CUID1;
	}

	public void setCUID1(String cUID1) {
		CUID1 = cUID1;
	}

	public String getTYPE2() {
		return TYPE2;
	}

	public void setTYPE2(String tYPE2) {
		TYPE2 = tYPE2;
	}

	public String getREASON2() {
		return REASON2;
	}

	public void setREASON2(String rEASON2) {
		REASON2 = rEASON2;
	}

	public String getCUID2() {
		return CUID2;
	}

	public void setCUID2(String cUID2) {
		CUID2 = cUID2;
	}

}
