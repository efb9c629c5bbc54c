/*
 * Checks for a newer build and offers to download it. silentCheckUpgrade asks SaveCallApplication
 * to fetch the upgrade URL. autoPopUpgradeDialog shows a dialog only when that URL is set and
 * differs from the last one offered. On confirmation it queues the file with the system
 * DownloadManager.
 */
package com.galriria.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.galriria.ui.SaveCallApplication;

/**
 * 检查升级，提示下载新版本
 */
public class UpgradeHelper {

	/** 后台取升级地址（rmi AutoUpdate），结果在 SaveCallApplication.upgradeUrl */
	public static void silentCheckUpgrade() {
		SaveCallApplication.getUpgradeUrl();
	}

	/** 有新版本时提示下载，同一个地址只提示一次 */
	public static void autoPopUpgradeDialog(final Activity activity) {
		final String url = SaveCallApplication.upgradeUrl;
		ConfigService cs = ConfigService.getConfigService();
		if (url == null || url.length() == 0 || url.equals(cs.getString("UpgradeUrl")))
			return;
		// The URL is stored before the dialog shows, so declining or dismissing still counts as
		// offered and the same URL is not shown again.
		cs.setString("UpgradeUrl", url);
		new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage("是否下载并安装新版本？")
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.app.DownloadManager dm = (android.app.DownloadManager) activity
								.getSystemService(Context.DOWNLOAD_SERVICE);
						android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
						request.setTitle("网络电话升级");
						request.setMimeType("application/vnd.android.package-archive");
						// Saved as upgrade.apk in the app's external Downloads directory. The
						// update receiver is registered before enqueue is called.
						request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "upgrade.apk");
						SaveCallApplication.registerUpdateReceiver();
						dm.enqueue(request);
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
