package com.example.tongxinyuan;

import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Fresco's native memory library (libmemchunk, which the JVM cannot load): the chunks the image pipeline
 * keeps fetched pictures in live on the heap, so Fresco shows pictures on the Robolectric device. A chunk's
 * "address" is its base in an address space of its own; the pipeline adds offsets to it.
 */
@Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk", isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {

	private static final TreeMap<Long, byte[]> chunks = new TreeMap<Long, byte[]>();
	/**
	 * Addresses start at 1 << 20 (1048576), so no chunk ever sits at 0.
	 */
	private static long next = 1 << 20;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static synchronized long nativeAllocate(int size) {
		long base = next;
		// A 64-byte gap follows each chunk. An address just past a chunk's end still floors to
		// that chunk. For example, allocating 100 bytes at 1048576 moves next to 1048740.
		next += size + 64;
		chunks.put(base, new byte[size]);
		return base;
	}

	@Implementation
	protected static synchronized void nativeFree(long address) {
		chunks.remove(address);
	}

	@Implementation
	protected static synchronized void nativeCopyToByteArray(long address, byte[] to, int offset, int count) {
		// floorEntry picks the live chunk with the greatest base not above the address. The offset
		// is the distance from that base. An address below every live base gets null.
		Map.Entry<Long, byte[]> c = chunks.floorEntry(address);
		System.arraycopy(c.getValue(), (int) (address - c.getKey()), to, offset, count);
	}

	@Implementation
	protected static synchronized void nativeCopyFromByteArray(long address, byte[] from, int offset, int count) {
		Map.Entry<Long, byte[]> c = chunks.floorEntry(address);
		System.arraycopy(from, offset, c.getValue(), (int) (address - c.getKey()), count);
	}

	@Implementation
	protected static synchronized void nativeMemcpy(long to, long from, int count) {
		// Source and target are resolved separately, so a copy may run between two different
		// chunks.
		Map.Entry<Long, byte[]> t = chunks.floorEntry(to), f = chunks.floorEntry(from);
		System.arraycopy(f.getValue(), (int) (from - f.getKey()), t.getValue(), (int) (to - t.getKey()), count);
	}

	@Implementation
	protected static synchronized byte nativeReadByte(long address) {
		Map.Entry<Long, byte[]> c = chunks.floorEntry(address);
		return c.getValue()[(int) (address - c.getKey())];
	}
}
