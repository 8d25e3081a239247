package com.minovan.txy.bean;

import java.io.Serializable;

/**
 * Progress of one resumable download (table download_info): file size (end position), bytes done
 * and the URL.
 */
public class DownloadInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the constructor; with no setters, a progress change needs a new instance.
	 */
	private int endPos;
	private int compeleteSize;
	private String url;

	public DownloadInfo(int endPos, int compeleteSize, String url) {
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}

}
