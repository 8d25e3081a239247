package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * One child organisation (class) of the user; nothing reads its fields.
 */
public class UserChildOrgEntry implements Serializable {
	/**
	 * Having no fields, a serialized instance carries nothing beyond its class.
	 */
	private static final long serialVersionUID = 1L;
}
