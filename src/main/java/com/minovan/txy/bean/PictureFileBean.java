package com.minovan.txy.bean;

/**
 * 图片文件
 */
public class PictureFileBean {
	/** 服务器id **/
	public String serverid;
	/** 内容 **/
	public String content;

}
