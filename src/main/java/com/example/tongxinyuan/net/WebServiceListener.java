/*
 * Callback that receives a JsonAsynTask's typed result on the UI thread.
 */
package com.example.tongxinyuan.net;

public interface WebServiceListener<Result>{
	void onComplete(Result result);
}
