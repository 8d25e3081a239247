/*
 * Holds one message record as five strings and an int position; each value is read and written
 * only through its plain getter and setter, with no checks, so nulls pass through unchanged.
 */
package com.minovan.txy.bean;

public class AnnxBean {
	private String MESSAGEID;
	private String CONTENT;
	private String CREATEDATE;
	private String SENDER;
	private String URL;
	/**
	 * The only non-string field; it stays 0 until setPosition is called.
	 */
	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getMESSAGEID() {
		return MESSAGEID;
	}

	public void setMESSAGEID(String mESSAGEID) {
		MESSAGEID = mESSAGEID;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getCREATEDATE() {
		return CREATEDATE;
	}

	public void setCREATEDATE(String cREATEDATE) {
		CREATEDATE = cREATEDATE;
	}

	public String getSENDER() {
		return SENDER;
	}

	public void setSENDER(String sENDER) {
		SENDER = sENDER;
	}

}
