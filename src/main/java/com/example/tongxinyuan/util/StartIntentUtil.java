/*
 * Creates ACTION_VIEW intents that open a file with a given MIME type, and maps a file extension
 * to a MIME type through a fixed table. Every intent carries FLAG_ACTIVITY_NEW_TASK, so it can be
 * started from a non-Activity context. Each local path becomes a file URI.
 */
package com.example.tongxinyuan.util;

import java.io.File;

import android.content.Intent;
import android.net.Uri;

public class StartIntentUtil {

	public static Intent getWordFileIntent(String path) {
		return getFileIntent(path, "application/msword");
	}

	public static Intent getExcelFileIntent(String path) {
		return getFileIntent(path, "application/vnd.ms-excel");
	}

	public static Intent getZIPFileIntent(String path) {
		return getFileIntent(path, "application/zip");
	}

	// paramBoolean 为 true 时 path 是网址，否则是本地文件
	public static Intent getTextFileIntent(String path, boolean paramBoolean) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Uri.parse keeps a web address as given. Uri.fromFile builds a file URI from a local
		// path.
		Uri uri = paramBoolean ? Uri.parse(path) : Uri.fromFile(new File(path));
		intent.setDataAndType(uri, "text/plain");
		return intent;
	}

	public static Intent getImageFileIntent(String path) {
		return getFileIntent(path, "image/*");
	}

	public static Intent getPdfFileIntent(String path) {
		return getFileIntent(path, "application/pdf");
	}

	public static Intent getPptFileIntent(String path) {
		return getFileIntent(path, "application/vnd.ms-powerpoint");
	}

	public static Intent getSWFFileIntent(String path) {
		return getFileIntent(path, "application/x-shockwave-flash");
	}

	// 按扩展名得到 MIME 类型
	public static String getFileType(String fileName) {
		// The extension is the text after the last dot, lowercased. A name without a dot is
		// compared whole.
		String end = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
		for (String[] type : MIME_TYPES) {
			if (type[0].equals(end)) {
				return type[1];
			}
		}
		return "*/*";
	}

	/**
	 * Each row is an extension followed by its MIME type. Rows are scanned in order, and the first
	 * match wins.
	 */
	private static final String[][] MIME_TYPES = {
			{ "rar", "application/rar" },
			{ "zip", "application/zip" },
			{ "pdf", "application/pdf" },
			{ "jpg", "image/jpeg" },
			{ "jpeg", "image/jpeg" },
			{ "png", "image/png" },
			{ "doc", "application/msword" },
			{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ "xls", "application/vnd.ms-excel" },
			{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ "ppt", "application/vnd.ms-powerpoint" },
			{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ "txt", "text/plain" },
			{ "wav", "audio/x-wav" },
			{ "mp3", "audio/mpeg" },
			{ "apk", "application/vnd.android.package-archive" } };

	private static Intent getFileIntent(String path, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		return intent;
	}
}
