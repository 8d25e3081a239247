/*
 * Moves data to and from files. It uploads form fields and images to the server as one multipart
 * POST, copies files, writes text files, and caches lists and strings in the app's private storage
 * with Java serialization. The cache reads and writes all go through write and read, and copy
 * serves as the shared byte pump.
 */
package com.example.tongxinyuan.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Context;

import com.example.tongxinyuan.application.Constants;
import com.minovan.txy.bean.ContactGroupBean;
import com.minovan.txy.bean.LongitudeLatitudeBean;

public class FileUtils {

	/**
	 * Fixed once per process. It marks every part boundary of the upload body.
	 */
	private static final String BOUNDARY = "----txyFormBoundary" + System.currentTimeMillis();

	/**
	 * 发布资讯/通知：同步 multipart/form-data 上传，params 为表单字段，图片依次为 file1..fileN。
	 * 返回服务器的回复，失败时返回 ""。
	 */
	public static String fileUpload(Map<String, String> params, List<File> files) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Constants.PicturePath + "txy/upload/info").openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each field becomes a text part. A null value is sent as the text "null".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i);
				// Images are numbered from 1 in list order, so the second file is sent as file2.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file" + (i + 1)
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary ends in "--". Without it the server cannot tell the body is
			// complete.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			// For status 400 and up the error body is read instead, so the caller gets the
			// server's error text rather than "".
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// getErrorStream can be null, and then the reply is empty.
			if (in != null) {
				copy(in, reply);
				in.close();
			}
			return reply.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 文件扩展名（不含点）
	public static String getFilePrefix(String fileName) {
		// With no dot, lastIndexOf gives -1, so the whole name is returned: "photo.jpg" gives
		// "jpg" and "a.tar.gz" gives "gz".
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}

	// 图片另存
	public static boolean savePicture(File fromFile, File toFile) {
		copyfile(fromFile, toFile);
		// Only reports whether toFile exists afterwards, because copyfile swallows its own errors.
		return toFile.exists();
	}

	public static void copyfile(File fromFile, File toFile) {
		try {
			if (!toFile.getParentFile().exists()) {
				// Missing folders are created so that FileOutputStream can open the target.
				toFile.getParentFile().mkdirs();
			}
			InputStream in = new FileInputStream(fromFile);
			OutputStream out = new FileOutputStream(toFile);
			copy(in, out);
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 把文本写入文件
	public static void writeToLocal(String content, String fileName) {
		try {
			File file = new File(fileName);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 通讯录缓存
	public static void wirteObject(ArrayList<ContactGroupBean> list, Context context, String name) {
		// All cache kinds share one namespace of file names. Reading a name with the wrong reader
		// throws a ClassCastException at the cast.
		write(list, context, name);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<ContactGroupBean> readObject(Context context, String name) {
		return (ArrayList<ContactGroupBean>) read(context, name);
	}

	// 学校经纬度和接送时段缓存
	public static void wirteObject1(ArrayList<LongitudeLatitudeBean> list, Context context, String name) {
		write(list, context, name);
	}

	@SuppressWarnings("unchecked")
	public static List<LongitudeLatitudeBean> readObject1(Context context, String name) {
		return (List<LongitudeLatitudeBean>) read(context, name);
	}

	public static void wirteStringObject1(String str, Context context, String name) {
		write(str, context, name);
	}

	public static String readStringObject1(Context context, String name) {
		return (String) read(context, name);
	}

	private static void write(Object object, Context context, String name) {
		try {
			// MODE_PRIVATE replaces any earlier cache under the same name.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 没有缓存时返回 null
	private static Object read(Context context, String name) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Neither stream is closed here, so callers must close both.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
