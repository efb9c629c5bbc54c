/*
 * A lazily created singleton. Passing create=false only peeks and may return null, and
 * stopAllDownload drops the instance under the class lock.
 */
package com.galriria.helper;

/**
 * IM 附件（语音、图片）的下载者，用到时才创建；退出 IM 时停止
 */
public class DownloadManager {
	private static DownloadManager instance;

	public static synchronized DownloadManager getDownloadManager(boolean create) {
		if (instance == null && create)
			instance = new DownloadManager();
		return instance;
	}

	/** 消息只有文本，没有下载在进行，丢弃实例即可 */
	public void stopAllDownload() {
		synchronized (DownloadManager.class) {
			instance = null;
		}
	}
}
