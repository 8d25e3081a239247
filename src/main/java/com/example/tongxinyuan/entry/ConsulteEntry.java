/*
 * Holds a single OFUSER_NAME String; its setter needs "this." because the parameter shadows the
 * field.
 */
package com.example.tongxinyuan.entry;

public class ConsulteEntry {
	private String OFUSER_NAME;

	public String getOFUSER_NAME() {
		return OFUSER_NAME;
	}

	public void setOFUSER_NAME(String OFUSER_NAME) {
		this.OFUSER_NAME = OFUSER_NAME;
	}

}
