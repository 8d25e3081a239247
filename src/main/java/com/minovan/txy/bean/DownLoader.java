/*
 * Downloads one URL into a local file on whatever thread runs it, and can resume from a saved byte
 * count. The constructor takes the total size and the completed bytes from an earlier
 * DownloadInfo. If the size is still unknown, run fetches it, pre-sizes the file and saves a new
 * record. It then asks the server for the remaining range and writes it chunk by chunk. After each
 * chunk it stores the count through DBManager and tells listeners. On completion it sends the URL
 * to the handler. Calling pause makes run stop after the current chunk.
 */
package com.minovan.txy.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.tongxinyuan.sqlite.DBManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class DownLoader implements Runnable {
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	/*
	 * 下载的URL
	 */
	private String urlstr;

	/*
	 * 下载到本地的路径
	 */
	private String localfile;

	/**
	 * 0 means the size is unknown, which makes run ask the server for it before downloading.
	 */
	private int fileSize;
	/**
	 * start sets DOWNLOADING and pause sets PAUSE; run checks for PAUSE after each chunk and sets
	 * INIT again once the download completes.
	 */
	private int state = INIT;
	private Vector<TaskListener> listenerList = new Vector<TaskListener>();
	private Context context;
	/**
	 * Bytes already written; run uses this value as the offset to resume from.
	 */
	private int progress;
	private String downloadStaus;
	public AnnxBean getAnnxBean() {
		return annxBean;
	}

	public void setAnnxBean(AnnxBean annxBean) {
		this.annxBean = annxBean;
	}

	private AnnxBean annxBean;
	private Handler handler;

	/**
	 * With a null downloadInfo, fileSize and progress stay 0, so run first fetches the size and
	 * then downloads from byte 0. Otherwise getEndPos is used as the total size.
	 */
	public DownLoader(Context context, String urlstr, String fileName, DownloadInfo downloadInfo, String downloadStaus, Handler handler) {
		this.urlstr = urlstr;
		localfile = fileName;
		this.context = context;
		this.downloadStaus = downloadStaus;
		this.handler = handler;
		if (downloadInfo != null) {
			fileSize = downloadInfo.getEndPos();
			progress = downloadInfo.getCompeleteSize();
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getDownloadStaus() {
		return downloadStaus;
	}

	public void setDownloadStaus(String downloadStaus) {
		this.downloadStaus = downloadStaus;
	}

	public int getState() {
		return state;
	}

	/*
	 * 设置下载文件大小
	 */
	private int initFileSize() {
		int contentLength = 0;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			contentLength = conn.getContentLength();

			File file = new File(localfile);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			RandomAccessFile randOut = new RandomAccessFile(file, "rwd");
			// 设置下载文件大小
			randOut.setLength(contentLength);
			randOut.close();
			conn.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			contentLength = 0;
		}
		return contentLength;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		RandomAccessFile randomAccessFile = null;
		InputStream is = null;
		try {
			int downLoadedSize = progress;
			if (fileSize == 0) {
				// 获取文件大小
				fileSize = initFileSize();
				// A size of 0 or less stops the download here; the catch below then sets progress
				// to 0.
				if (fileSize <= 0) {
					fileSize = 0;
					throw new IOException("File size unavailable");
				}
				// A record is saved only when the size was fetched just now, so a download built
				// from a DownloadInfo gets no second record.
				DBManager dbm = DBManager.getDbInstance(context, "download_info");
				DownloadInfo info = new DownloadInfo(fileSize, downLoadedSize, urlstr);
				dbm.saveInfos(info);
			}
			URL url = new URL(urlstr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// 从已下载的位置继续下载
			conn.setRequestProperty("Range", "bytes=" + downLoadedSize + "-" + fileSize);
			randomAccessFile = new RandomAccessFile(localfile, "rwd");
			// Seeking to the resume offset puts the new bytes after the ones already written, in
			// the file pre-sized by initFileSize.
			randomAccessFile.seek(downLoadedSize);
			is = conn.getInputStream();
			// Reads at most 5120 bytes per chunk.
			byte[] bytes = new byte[1024 * 5];
			int len = -1;
			while ((len = is.read(bytes)) != -1) {
				randomAccessFile.write(bytes, 0, len);
				downLoadedSize += len;
				// 将数据存入数据库
				DBManager dbm = DBManager.getDbInstance(context, "download_info");
				dbm.updataInfos(downLoadedSize, urlstr);
				incrementProgress(downLoadedSize);
				// Pause takes effect only after the current chunk is written and recorded. The
				// early return skips the completion message and the status change.
				if (state == PAUSE) {
					return;
				}
			}
			// message.obj carries the URL so the handler can tell which download finished.
			Message message = Message.obtain();
			message.obj = urlstr;
			handler.sendMessage(message);
			setDownloadStaus("1");
			state = INIT;
			setProgress(fileSize);
		} catch (Exception e) {
			// On any failure the in-memory progress drops to 0 and listeners are told. The count
			// stored in the database is left as it was.
			setProgress(0);
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/*
	 * 暂停该线程的下载
	 */
	public void pause() {
		state = PAUSE;
	}

	public void start() {
		state = DOWNLOADING;
	}

	/**
	 * Listeners are held in a Vector and are called in the order they were added.
	 */
	public void addListener(TaskListener listener) {
		listenerList.add(listener);
	}

	public void removeListener(TaskListener listener) {
		listenerList.remove(listener);
	}

	public int getProgress() {
		// Clamped so callers never see more than the total; before the size is known, both values
		// are 0.
		return progress > fileSize ? fileSize : progress;
	}

	private void setProgress(int progress) {
		// Caps progress at fileSize before storing it and notifying each listener. With fileSize
		// 10000, a value of 10300 is stored and reported as 10000.
		this.progress = progress > fileSize ? fileSize : progress;
		if (!listenerList.isEmpty()) {
			for (TaskListener listener : listenerList) {
				listener.onProgressChanged(this.progress, fileSize);
			}
		}
	}

	private void incrementProgress(int progress) {
		setProgress(progress);
	}

	/**
	 * 下载器监听
	 */
	public interface TaskListener {
		void onProgressChanged(int progress, int maxProgress);
	}
}
