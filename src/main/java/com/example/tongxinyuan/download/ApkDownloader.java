/*
 * Wraps an install-package download: the constructor fixes the URL and target file, and
 * downLoadApp starts it in the background.
 */
package com.example.tongxinyuan.download;

import android.content.Context;

import com.example.tongxinyuan.application.Constants;

/**
 * 下载新版本的安装包，进度和结果交给调用的界面（OnDownLoadListener）
 */
public class ApkDownloader {

	private WebResource resource;

	/**
	 * 安装包存为 Constants.temp_path + title + ".apk"；icon、flag 这里不用
	 */
	public ApkDownloader(Context context, String url, int icon, String title,
			String flag) {
		resource = new WebResource();
		resource.url = url;
		resource.filePath = Constants.temp_path;
		resource.fileName = title + ".apk";
	}

	public void downLoadApp(Context context) {
		// The context passed here must implement OnDownLoadListener, otherwise the cast throws.
		AsyncDownLoadManager.downLoad(resource,
				(AsyncDownLoadManager.OnDownLoadListener) context);
	}

}
