/*
 * Callback contract passing a type string, an isUp flag and a pay type.
 */
package com.minovan.txy.alipay;

public interface OnInfoCallBack {
	/**
	 * 信息回调
	 */
    void onInfoCallBack(String type, boolean isUp,int payType);
}
