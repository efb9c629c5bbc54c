/*
 * Resends the download reports stored in the download table and then stops. Each start runs one
 * worker thread that posts every row to ReportAppStatus, deletes the rows the server accepted, and
 * calls stopSelf. Rows that fail stay in the table for the next start.
 */
package com.galriria.app.wall;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.helper.GlobalVariable;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** 重报DownloadService上报失败时记下的下载（download表），报完即停 */
public class AppWallService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				// The database work runs on this thread, not on the main thread where
				// onStartCommand is called.
				SQLiteDatabase db = DatabaseTool.open(AppWallService.this);
				Cursor c = db.rawQuery("SELECT _id,id,packagename FROM download", null);
				while (c.moveToNext()) {
					// The column indexes follow the SELECT order: 0 is _id, 1 is id, 2 is
					// packagename.
					if (report(c.getInt(1), c.getString(2))) {
						// Only rows the server confirmed are deleted; failed rows stay for the
						// next start.
						db.delete("download", "_id=" + c.getLong(0), null);
					}
				}
				c.close();
				db.close();
				stopSelf();
			}
		}.start();
		// After the process is killed the service is not restarted; the kept rows wait until
		// something starts it again.
		return START_NOT_STICKY;
	}

	// 同DownloadService的ReportAppStatus上报
	private boolean report(int id, String packageName) {
		try {
			JSONObject json = new JSONObject();
			json.put("AppKey", "YOUR_APP_KEY");
			json.put("UserID", "" + GlobalVariable.UserID);
			json.put("Version", GlobalVariable.Version);
			json.put("ClientType", GlobalVariable.ClientType);
			String device = GlobalVariable.IMEI;
			// When the IMEI is empty, the Wi-Fi MAC address is used as the device id.
			if (!StringUtil.isNotEmpty(device)) {
				device = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			}
			// A null device id is sent as an empty string.
			json.put("DeviceID", device == null ? "" : device);
			json.put("StatisticsType", "Down");
			json.put("AppID", "" + id);
			json.put("PackageName", packageName);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(HttpUtils.getPlaintextInputStreamFromHttpEntity(HttpUtils.getHttpEntityFormJson(this, json,
					GlobalVariable.getAppServer() + "/MobileInterface/ReportAppStatus")), "utf-8");
			// The scan stops at the first result start tag and reads only its code attribute.
			for (int t = parser.getEventType(); t != XmlPullParser.END_DOCUMENT; t = parser.next()) {
				if (t == XmlPullParser.START_TAG && "result".equals(parser.getName())) {
					return "0".equals(parser.getAttributeValue(null, "code"));
				}
			}
		} catch (Exception e) {
			// Errors are logged and end with false, so the download stays queued.
			LogUtil.e(e.toString());
		}
		return false;
	}
}
