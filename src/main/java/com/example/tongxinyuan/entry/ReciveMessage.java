/*
 * Public fields with no accessors; unset values are false, 0 and null.
 */
package com.example.tongxinyuan.entry;

/**
 * 服务器返回消息数据
 */
public class ReciveMessage {
	public boolean isRecive;
	public int time;
	public String messageId;
	public String type;
	public String sendTime;
}
