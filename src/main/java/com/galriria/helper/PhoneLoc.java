/*
 * Extracts a zip file into the app's files/telloc directory. dataDir is set to that directory only
 * after the whole archive has been processed without an exception.
 */
package com.galriria.helper;

import android.content.Context;

import com.galriria.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 来电归属地数据：把 zip 包解到应用目录下
 */
public class PhoneLoc {
	/** 解开的数据目录，没有数据时为 null */
	public static File dataDir;

	public static void initPhoneLoc(Context context, String zipPath) {
		File zip = new File(zipPath);
		// A missing path, or a path that is a directory, leaves dataDir untouched.
		if (!zip.isFile())
			return;
		File dir = new File(context.getFilesDir(), "telloc");
		try {
			ZipFile zf = new ZipFile(zip);
			try {
				for (ZipEntry e : java.util.Collections.list(zf.entries())) {
					File f = new File(dir, e.getName());
					// Directory entries are skipped, and so is any entry whose canonical path
					// falls outside dir, such as a name beginning with "../".
					if (e.isDirectory() || !f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
						continue;
					f.getParentFile().mkdirs();
					InputStream in = zf.getInputStream(e);
					OutputStream out = new FileOutputStream(f);
					byte[] buf = new byte[8192];
					// Copies in 8 KB chunks until read returns -1 at the end of the entry.
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
					out.close();
					in.close();
				}
			} finally {
				zf.close();
			}
			// Any exception skips this line, so dataDir keeps its earlier value and the error is
			// only logged.
			dataDir = dir;
		} catch (Exception e) {
			LogUtil.writeLog("initPhoneLoc:" + e);
		}
	}
}
