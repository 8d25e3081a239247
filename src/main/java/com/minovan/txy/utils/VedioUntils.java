/*
 * Builds a small MINI_KIND thumbnail bitmap from a video file path through the platform
 * ThumbnailUtils.
 */
package com.minovan.txy.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class VedioUntils {

	// 视频第一帧缩略图
	public static Bitmap createVideoThumbnail(String filePath) {
		return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
	}
}
