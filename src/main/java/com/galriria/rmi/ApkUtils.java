/*
 * Static helpers for installed packages. One reports whether a non-system package with a given
 * name is installed. The other launches the package named in a download bundle, or shows a toast
 * and broadcasts the no-download state for that bundle when the package has no launch intent.
 */
package com.galriria.rmi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;

import com.galriria.common.utils.DownloadFileTools;
import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.StaticConfig;
import com.galriria.ui.R;

import java.util.List;

public class ApkUtils  {
	/**
	 * Scans every installed package; the name match ignores case, and system apps never count even
	 * when the name matches.
	 */
	public static boolean isInstalledApp(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pkgList = pm.getInstalledPackages(0);
		 for (int i = 0; i < pkgList.size(); i++) {
			 PackageInfo pI = pkgList.get(i);
			 // The masked value is either 0 or the positive FLAG_SYSTEM bit, so <= 0 means not a
			 // system app.
			 if (( pI.applicationInfo.flags &android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0 &&pI.packageName.equalsIgnoreCase(packageName)) {
				 return true;
			 }
		 }
	     return false;
	}
    public static void startApp(Context context, Bundle bundle){
    	PackageManager pkgMgr = context.getPackageManager();
		// Null when the package is not installed or has no launcher activity.
		Intent intent = pkgMgr .getLaunchIntentForPackage(bundle.getString("com.galriria.ui.download_file.packageName"));
		if (intent == null) {
			ToastUtil.show(context,context.getString(R.string.cannot_found),Gravity.BOTTOM);
			DownloadFileTools.sendFileStateBroadCast(bundle, StaticConfig.ACTION_DOWNLOAD_NODOWNLOAD, context);
		}else{
			// NEW_TASK lets the launch work when context is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addFlags (Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        context.startActivity(intent);
		}
	}
}
