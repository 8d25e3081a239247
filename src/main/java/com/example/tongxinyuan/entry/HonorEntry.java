/*
 * Holds two String fields with plain accessors and is Serializable with a fixed serialVersionUID
 * of 1, so fields added later deserialize as null from older streams.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class HonorEntry implements Serializable{
    
	private static final long serialVersionUID = 1L;
	private String CURRENT_DAY;
	private String JL_LEVEL;
	
	
	public String getCURRENT_DAY() {
		return CURRENT_DAY;
	}
	public void setCURRENT_DAY(String cURRENT_DAY) {
		CURRENT_DAY = cURRENT_DAY;
	}
	public String getJL_LEVEL() {
		return JL_LEVEL;
	}
	public void setJL_LEVEL(String jL_LEVEL) {
		JL_LEVEL = jL_LEVEL;
	}
	
	

}
