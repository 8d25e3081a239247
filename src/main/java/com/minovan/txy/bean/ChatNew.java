/*
 * Serializable key-and-count pair; num is a public field, while user is reached only through its
 * accessors.
 */
package com.minovan.txy.bean;

import java.io.Serializable;

/**
 * 未读消息计数：user 为会话id或资讯类型，num 为未读条数
 */
public class ChatNew implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user;
	public int num;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
