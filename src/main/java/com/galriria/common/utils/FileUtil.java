package com.galriria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.galriria.ui.SaveCallApplication;

import java.io.File;

public class FileUtil {

	/** opens the file with the app for its MIME type (the installer for an apk) */
	public static void openFile(File f, Context c) {
		String name = f.getName().toLowerCase();
		String type = null;
		if (name.endsWith(".apk"))
			type = "application/vnd.android.package-archive";
		else if (name.lastIndexOf('.') >= 0)
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f), type == null ? "*/*" : type);
		// NEW_TASK lets a non-Activity context, such as the application, start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/** opens the newest apk in the public download dir, where upgrades are downloaded to */
	public static void tryOpenUpgradeFile() {
		// Looks in the app's own external Downloads dir and picks the most recently modified apk;
		// if there is none, nothing opens.
		File[] files = SaveCallApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
		File newest = null;
		if (files != null)
			for (File f : files)
				if (f.getName().toLowerCase().endsWith(".apk")
						&& (newest == null || f.lastModified() > newest.lastModified()))
					newest = f;
		if (newest != null)
			openFile(newest, SaveCallApplication.appContext);
	}
}
