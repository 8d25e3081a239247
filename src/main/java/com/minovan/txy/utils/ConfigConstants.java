package com.minovan.txy.utils;

public class ConfigConstants {
	/**
	 * Read once when the class loads; a quarter of it sets the memory cache limit. With a 256 MB
	 * heap that gives 64 MB.
	 */
	private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
	public static final int MAX_CACHE = Integer.MAX_VALUE;
	// Max total size = 40MB
	public static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;

	// Max = 1/4 Max heap size
	public static final int MAX_MEMORY_CACHE_SIZE =(MAX_HEAP_SIZE)/4;
}
