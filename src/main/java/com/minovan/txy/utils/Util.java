/*
 * Formats a byte count in 1024-based units with one decimal: 1536 becomes "1.5 KB", while 1023
 * stays "1023 B".
 */
package com.minovan.txy.utils;

public class Util {

	// 文件大小转为 B、KB、MB、GB
	public static String convertStorage(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		if (size >= gb) {
			return String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			return String.format("%.1f MB", (float) size / mb);
		} else if (size >= kb) {
			return String.format("%.1f KB", (float) size / kb);
		}
		return size + " B";
	}
}
