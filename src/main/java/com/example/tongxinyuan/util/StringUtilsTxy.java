/*
 * String emptiness check and a blocking HTTP download that saves a response body to a file.
 */
package com.example.tongxinyuan.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StringUtilsTxy {

	public static boolean isNull(String str) {
		// Whitespace-only strings count as empty too.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 下载文件保存到 dir/name
	 * @return 保存的路径，下载不到时为""
	 */
	public static String saveFile(String url, String dir, String name)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			// A status other than 200 returns "" without creating any file or directory.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			File file = new File(dir, name);
			// Creates missing parent directories of dir.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			FileUtils.copy(in, out);
			out.close();
			in.close();
			return file.getPath();
		} finally {
			// The connection is closed on every path, while IOExceptions propagate to the caller.
			conn.disconnect();
		}
	}

}
