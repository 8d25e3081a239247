package com.minovan.txy.bean;

import java.io.Serializable;

/**
 * One family member bound to the account: display name and login number.
 */
public class FamilyNumberlistBean implements Serializable {
	/**
	 * Keep this value while the fields stay compatible, or serialized copies no longer read back.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String username;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
