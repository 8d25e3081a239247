/*
 * Callback that receives JsonAsynTaskXml's raw response text, or null when the call failed.
 */
package com.example.tongxinyuan.net;

public interface WebServiceListenerXml{
	void onComplete(String xml);
}
