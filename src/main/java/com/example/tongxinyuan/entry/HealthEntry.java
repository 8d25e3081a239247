/*
 * Holds ten String fields with a plain getter and setter each, and does no parsing, range checking
 * or unit handling, so numeric values arrive and leave exactly as text.
 */
package com.example.tongxinyuan.entry;

public class HealthEntry {
	private String RIGHT_VISION;
	/**
	 * Weight, temperature, height and vision values are Strings, so any arithmetic or comparison
	 * must parse them and handle null for fields never set.
	 */
	private String WEIGHT;
	private String TEMPERATURE;
	private String HEIGHT;
	private String LEFT_VISION;
	/**
	 * These IS_ flags are Strings rather than booleans, so their true and false spellings are
	 * whatever the producer sends, and an unset flag is null.
	 */
	private String IS_ANOREXIA;
	private String IS_COLD;
	private String IS_ALLERGY;
	private String CURRENT_DAY;
	private String DESCRIPTION;
	
	
	
	
	
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public String getCURRENT_DAY() {
		return CURRENT_DAY;
	}
	public void setCURRENT_DAY(String cURRENT_DAY) {
		CURRENT_DAY = cURRENT_DAY;
	}
	public String getHEIGHT() {
		return HEIGHT;
	}
	public void setHEIGHT(String hEIGHT) {
		HEIGHT = hEIGHT;
	}
	public String getWEIGHT() {
		return WEIGHT;
	}
	public void setWEIGHT(String wEIGHT) {
		WEIGHT = wEIGHT;
	}
	public String getTEMPERATURE() {
		return TEMPERATURE;
	}
	public void setTEMPERATURE(String tEMPERATURE) {
		TEMPERATURE = tEMPERATURE;
	}
	public String getLEFT_VISION() {
		return LEFT_VISION;
	}
	public void setLEFT_VISION(String lEFT_VISION) {
		LEFT_VISION = lEFT_VISION;
	}
	public String getRIGHT_VISION() {
		return RIGHT_VISION;
	}
	public void setRIGHT_VISION(String rIGHT_VISION) {
		RIGHT_VISION = rIGHT_VISION;
	}
	public String getIS_ANOREXIA() {
		return IS_ANOREXIA;
	}
	public void setIS_ANOREXIA(String iS_ANOREXIA) {
		IS_ANOREXIA = iS_ANOREXIA;
	}
	public String getIS_COLD() {
		return IS_COLD;
	}
	public void setIS_COLD(String iS_COLD) {
		IS_COLD = iS_COLD;
	}
	public String getIS_ALLERGY() {
		return IS_ALLERGY;
	}
	public void setIS_ALLERGY(String iS_ALLERGY) {
		IS_ALLERGY = iS_ALLERGY;
	}

}
