/*
 * Fetches an image once and serves it afterwards from the app cache directory: a cached file that
 * decodes is returned directly, and otherwise the URL is streamed into a temporary file that is
 * renamed to the cache name and decoded. Any exception is logged and gives null.
 */
package com.galriria.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapDownloadUtils {

	/** the image at url, cached in the cache dir under its md5; null on failure */
	public static Bitmap GetBitmap(Context c, String url, String md5) {
		try {
			// With no md5 given, the file is named after the MD5 of the URL, so one URL always
			// maps to one cache file.
			File file = new File(c.getCacheDir(), StringUtil.isEmpty(md5) ? Md5Util.toMd5(url) : md5);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				// A cached file that fails to decode falls through and is downloaded again.
				if (bitmap != null)
					return bitmap;
			}
			// The download goes to a .tmp file first, so a broken transfer is never found under
			// the cache name.
			File tmp = new File(file.getPath() + ".tmp");
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				// Both streams are closed even when reading or writing fails.
				in.close();
				out.close();
			}
			// The rename result is not checked; if the file cannot be decoded, null is returned.
			tmp.renameTo(file);
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			LogUtil.e("GetBitmap:" + e.toString());
			return null;
		}
	}
}
