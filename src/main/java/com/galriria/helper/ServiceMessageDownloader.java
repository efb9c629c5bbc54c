/*
 * A lazily created singleton. getInstance(false) only peeks and may return null, and
 * stopDownloadAll drops the instance under the class lock.
 */
package com.galriria.helper;

/**
 * 订阅号消息内容的下载者，用到时才创建；退出 IM 时停止
 */
public class ServiceMessageDownloader {
	private static ServiceMessageDownloader instance;

	public static synchronized ServiceMessageDownloader getInstance(boolean create) {
		if (instance == null && create)
			instance = new ServiceMessageDownloader();
		return instance;
	}

	/** 订阅号消息只有文本，没有下载在进行，丢弃实例即可 */
	public void stopDownloadAll() {
		synchronized (ServiceMessageDownloader.class) {
			instance = null;
		}
	}
}
