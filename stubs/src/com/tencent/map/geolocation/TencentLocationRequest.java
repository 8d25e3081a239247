// Stand-in for the Tencent location SDK's TencentLocationRequest: how often and whether a cached fix may be used.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
	long interval = 10000;
	boolean allowCache;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public TencentLocationRequest setAllowCache(boolean allowCache) {
		this.allowCache = allowCache;
		return this;
	}

	/** Every fix carries the same detail here: the level changes nothing. */
	public TencentLocationRequest setRequestLevel(int requestLevel) {
		return this;
	}
}
