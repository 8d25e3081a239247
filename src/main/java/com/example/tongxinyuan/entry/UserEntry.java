package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * A user and whether he is available (online).
 */
public class UserEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to false, so a user counts as offline until the flag is filled.
	 */
	private boolean available;

	public boolean isAvailable() {
		return available;
	}

}
