// Stand-in for the Tencent street-view SDK's TextureUtil.
package com.tencent.street;

public class TextureUtil {
	/** The heading as whole degrees in [0, 360), e.g. "90°". */
	public static String formatAngle(float angle) {
		return (((Math.round(angle) % 360) + 360) % 360) + "°";
	}

	/** The smallest power of two not below size (100 gives 128). */
	public static int toTextureSize(int size) {
		int texture = 1;
		while (texture < size) {
			texture <<= 1;
		}
		return texture;
	}
}
