/*
 * Bitmap helpers for loading, scaling, rotating, saving and Base64 round-tripping images.
 * getHuaWeiSmallBitmap chains them: it downsamples a file, turns it upright by its EXIF
 * orientation, and writes it as a new JPEG.
 */
package com.example.tongxinyuan.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import com.example.tongxinyuan.application.Constants;

public class ImageUtils {

	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	// 按 480x800 缩小采样后读取图片
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// The sample size doubles while both halved dimensions still reach the limits. For a
		// 3000x4000 image: 2 gives 1500x2000, 4 gives 750x1000, and 8 would give 375 wide, which
		// is below 480. So 4 is used, and the decoded bitmap is about 750x1000.
		while (options.outWidth / (inSampleSize * 2) >= MAX_WIDTH
				&& options.outHeight / (inSampleSize * 2) >= MAX_HEIGHT) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	// 以 JPEG 保存，返回保存路径
	public static String saveBitmap(String filePath, Bitmap bitmap) {
		File file = new File(filePath);
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 80 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	public static Bitmap originalImg(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	// 按比例缩放
	public static Bitmap scaleImg(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Passing true applies bilinear filtering while scaling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// 读取照片的旋转角度
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Normal, flipped and any other orientation fall through and return 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// 手写签名：Base64 字符串转图片，空或无法解析时返回 null
	public static Bitmap stringtoBitmap(String string) {
		if (string == null) {
			return null;
		}
		try {
			// Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
			// returns null for bytes that are not an image.
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// 手写签名：图片转 PNG 的 Base64 字符串
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP keeps the encoded PNG on a single line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	// 缩小并按拍摄方向转正后另存到发送目录，返回新路径
	public static String getHuaWeiSmallBitmap(String filePath) {
		// Downsampling comes first, so the rotation works on the smaller bitmap. The file name is
		// the current time in milliseconds.
		Bitmap bitmap = rotaingImageView(readPictureDegree(filePath), getSmallBitmap(filePath));
		return saveBitmap(Constants.pic_sendroot_path + System.currentTimeMillis() + ".jpg", bitmap);
	}
}
