/*
 * Plain holder for a download's source URL and its target folder and file name.
 */
package com.example.tongxinyuan.download;

/**
 * 要下载的文件：地址和本地保存位置（filePath + fileName）
 */
public class WebResource {
	public String url;
	public String filePath;
	public String fileName;
}
