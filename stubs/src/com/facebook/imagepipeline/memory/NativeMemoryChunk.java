// Stands in for Fresco 0.9.0's NativeMemoryChunk, whose memory lives in its Android-only native library (libmemchunk): the same chunk on a Java array.
package com.facebook.imagepipeline.memory;

import java.io.Closeable;

public class NativeMemoryChunk implements Closeable {
	private final byte[] mData;
	private boolean mClosed;

	public NativeMemoryChunk(int size) {
		mData = new byte[size];
	}

	public NativeMemoryChunk() {
		mData = new byte[0];
	}

	@Override
	public synchronized void close() {
		mClosed = true;
	}

	public synchronized boolean isClosed() {
		return mClosed;
	}

	public int getSize() {
		return mData.length;
	}

	public synchronized int write(int offset, byte[] bytes, int start, int count) {
		int n = Math.min(Math.max(0, mData.length - offset), count);
		System.arraycopy(bytes, start, mData, offset, n);
		return n;
	}

	public synchronized int read(int offset, byte[] bytes, int start, int count) {
		int n = Math.min(Math.max(0, mData.length - offset), count);
		System.arraycopy(mData, offset, bytes, start, n);
		return n;
	}

	public synchronized byte read(int offset) {
		return mData[offset];
	}

	public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
		synchronized (other) {
			synchronized (this) {
				System.arraycopy(mData, offset, other.mData, otherOffset, count);
			}
		}
	}

	public long getNativePtr() {
		return System.identityHashCode(this);
	}
}
