/*
 * Downloads APK files in the background, resumes partial files with an HTTP Range request, and
 * reports progress through status-bar notifications and broadcasts. onStartCommand reads the
 * intent extras and calls downNewFile. downNewFile rejects an id that is already in the static
 * download map; otherwise it records 0%, posts a notification and queues downFile on the
 * five-thread pool. The worker writes into a temp file named by the URL's MD5 and posts messages
 * to MyHandler: what 3 is progress, 2 is done and 4 is failure. MyHandler updates the
 * notification, broadcasts, records the app, queues a status report on the two-thread pool and
 * opens the installer. After each handled message, the service stops itself once the map is empty.
 */
package com.galriria.app.wall;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;

import com.galriria.common.utils.HttpClient;
import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.Md5Util;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.common.utils.Tools;
import com.galriria.helper.GlobalVariable;
import com.galriria.ui.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 下载的服务
 *
 */
public class DownloadService extends Service {
	@SuppressLint("UseSparseArrays")
	public static Map<Integer,Integer> download = Collections.synchronizedMap(new HashMap<Integer,Integer>());
	private NotificationManager nm;
	/**
	 * A single instance, replaced by each accepted downNewFile call and updated by the handler for
	 * whatever id a message carries.
	 */
	private Notification notification;
	private MyHandler myHandler;
	/**
	 * Allows at most five downloads at once; the pool at 61 runs status reports two at a time.
	 * Both pools are shut down in onDestroy.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);// 创建一个线程池
	private ExecutorService executorDownload = Executors.newFixedThreadPool(2);// 创建一个线程池
	private Context context;
	private String downloadUrl = null; // 下载路径
	private String appName    = null;  // 应用名称
	private String packageName= null;
	private String appID = null;

	public static final String EXTRA_DOWN_URL = "download_url";
	public static final String EXTRA_APP_NAME = "app_name";
	public static final String EXTRA_PACKAGE_NAME = "package_name";
	public static final String EXTRA_GET_APPID = "get_appID";
	public static final String EXTRA_PROGRESS = "get_progress";
	public static final String 	ACTION_DOWNLOADING           = "com.galriria.app.wall.ACTION_DOWNLOADING";
	public static final String  ACTION_SUCCESSFUL   		 = "com.galriria.app.wall.ACTION_SUCCESSFUL";
	public static final String  ACTION_FAIL  				 = "com.galriria.app.wall.ACTION_FAIL";
	public static final String  ACTION_DOWNLOADING_PROGRESS  = "com.galriria.app.wall.ACTION_DOWNLOADING_PROGRESS";
	public static final String  ACTION_OTHER 				 = "com.galriria.app.wall.OTHER";
	public static final String  ACTION_NO_DOWNLOAD           = "com.galriria.app.wall.ACTION_NO_DOWNLOAD";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);// 得到一个通知管理器
		// Looper.myLooper() in onCreate is the service's main looper, so handleMessage runs on the
		// UI thread, where the toasts and notifications are posted.
		myHandler = new MyHandler(Looper.myLooper(), this);
		context = this;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without usable storage, the request is dropped after the toast and nothing is queued.
		if (!Tools.isCanUseSdCard()) {
			ToastUtil.show(this, getString(R.string.no_sdcard),Gravity.BOTTOM);
			
		} else {
			if (intent != null) {
				// EXTRA_GET_APPID must hold a decimal integer string, because Integer.valueOf at
				// 105 parses it into the notification id and map key.
				downloadUrl = intent.getExtras().getString(EXTRA_DOWN_URL);//  接收  downloadUrl.
				packageName = intent.getExtras().getString(EXTRA_PACKAGE_NAME);
				appName		= intent.getExtras().getString(EXTRA_APP_NAME);  // & appName .
				appID = intent.getExtras().getString(EXTRA_GET_APPID);
				downNewFile(downloadUrl,Integer.valueOf(appID),appName,packageName);
			}
		}	
		// START_NOT_STICKY keeps the system from recreating the service after it is killed, so a
		// lost request is not replayed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// shutdown lets running and queued tasks finish but rejects new ones; the handler checks
		// isShutdown before queuing a report.
		executorService.shutdown();
		executorDownload.shutdown();
		super.onDestroy();
	}

	/**
	 * A duplicate id only shows the toast at 131, so one app is never downloaded twice at the same
	 * time.
	 */
	private void downNewFile(String url, int id, String name, String packageName) {
		if (!download.containsKey(id)) {
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = name+ context.getString(R.string.start_download);
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_LIGHTS;
			// Ongoing and no-clear flags keep the user from dismissing the notification until the
			// handler cancels it.
			notification.flags = Notification.FLAG_ONGOING_EVENT| Notification.FLAG_NO_CLEAR;
			notification.setLatestEventInfo(context, name, "0%", null);
			// Seeding 0 before the task starts guarantees that download.get(id) at 195 is never
			// null when it is unboxed.
			download.put(id, 0);
			nm.notify(id, notification);
			downFile(url, id, name,packageName); // 开始下载
		} else {
			ToastUtil.show(context, context.getString(R.string.already_in_team),Gravity.BOTTOM);
		}
	}
	
	private void downFile(final String url, final int id, final String name,final String packageName) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				File dirf = new File(GlobalVariable.APP_WALL_DOWNLOAD_PATH);//
				if (!dirf.exists() && !dirf.isDirectory()) {// 判断文件夹实现
					dirf.mkdir();
				}
				long resumePosition = 0; // Breakpoint ，实现断点续传
				// The name depends only on the URL, so a retry of the same URL resumes the same
				// file. Handler case 4 rebuilds this exact path.
				File tmpFile = new File(GlobalVariable.APP_WALL_DOWNLOAD_PATH+ "/"+ Md5Util.toMd5(url) + ".apk.temp"); // 临时文件  对文件进行保存 .
				try {
					if(tmpFile.exists()){   // 判断临时文件是否存在 ，如存在， 计算 文件内容大小，进行断点续传 . else  create the new files and continue to download .
						// If 300000 bytes already exist, the request asks for "bytes=300000-".
						resumePosition = tmpFile.length();
					}else{
						tmpFile.createNewFile();
					}
					Intent intent = new Intent();
					intent.setAction(ACTION_DOWNLOADING);
					intent.putExtra(EXTRA_DOWN_URL, url);
					intent.putExtra(EXTRA_GET_APPID, id);
					intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
					context.sendBroadcast(intent);
					HttpClient httpClient = new HttpClient(context,HttpClient.getManager());
					HttpGet get = new HttpGet(url);
					get.setHeader("Range", "bytes=" + resumePosition+ "-");// 设置断点开始位置
					// 打印头信息
					Header[] headers = get.getAllHeaders();
					for(Header header:headers){
						LogUtil.i("name"+header.getName());
						LogUtil.i("value"+header.getValue());
					}
					HttpResponse response = httpClient.execute(get);
					int code = response.getStatusLine().getStatusCode();
					// 逻辑出错
					if (!(code == 200 || code == 206)) {
						Message msg = myHandler.obtainMessage(4,name+ context.getString(R.string.download_fail));// 下载失败
						msg.arg1 = id;
						Bundle bundle = new Bundle();
						bundle.putString("package_name", packageName);
						bundle.putString("download_url", url);
						msg.setData(bundle);
						myHandler.sendMessage(msg);
						return;
					}
					HttpEntity entity = response.getEntity();
					// This is the length of this response only, so the full size is total +
					// resumePosition for a 206 reply.
					long total = entity.getContentLength();// 本次响应的长度
					InputStream inputStream = entity.getContent();// 文件输入流
					if (inputStream != null) {
						byte[] buffer = new byte[1024 * 100];// 这字节：单位 100KB .
						RandomAccessFile randomAccessFile = new RandomAccessFile(tmpFile, "rw");  // 随机输出流 ， 读写模式.
						try {
							// A 200 means the server ignored Range and sent the whole file, so
							// writing restarts at offset 0.
							if (code == 200) {
								LogUtil.i("不支持断点");
								resumePosition = 0;
							}
							randomAccessFile.seek(resumePosition);// 指针移到续传位置
							int temp = 0;
							while ((temp = inputStream.read(buffer)) != -1) {// 到达流的末尾返回 -1
								randomAccessFile.write(buffer, 0, temp);
								// The product is computed in long before the cast. With resume
								// 300000 and total 700000, a file length of 400000 gives
								// 400000*100/1000000 = 40.
								int percent = (int) (tmpFile.length() * 100 / (total + resumePosition));
								// Posts only when the value rose by at least one point over the
								// stored one, which limits updates to about a hundred per
								// download.
								if (percent - download.get(id) >=1 ) {// 百分比每变化一次更新一次百分比,放置刷新过于频繁 总数不变所以会出现0%
									download.put(id, percent);// 保存每一个进度
								
									// The percent is also put in obj, but handler case 3 reads the
									// map value instead.
									Message msg = myHandler.obtainMessage(3,percent); // 实时下载. 更新notification 显示的状态栏上下载，
									Bundle bundle = new Bundle();
									bundle.putString("name",name);
									msg.setData(bundle);
									msg.arg1 = id;
									myHandler.sendMessage(msg);
								
									Intent p_intent = new Intent();
									p_intent.setAction(DownloadService.ACTION_DOWNLOADING_PROGRESS).putExtra(EXTRA_PACKAGE_NAME, packageName)
									.putExtra(EXTRA_PROGRESS, percent).putExtra(EXTRA_GET_APPID, id).putExtra(EXTRA_DOWN_URL, url);
									context.sendBroadcast(p_intent);
								}
							}
						} finally {
							// Both streams are closed even when reading or writing throws; the
							// exception then reaches the catches below and posts message 4.
							randomAccessFile.close();// 关闭流，释放资源
							inputStream.close();
						}
					}
					// 将文件扩展名改为.apk
					File file = new File(tmpFile.getAbsolutePath().replace(".temp", ""));// 改文件扩展名
					tmpFile.renameTo(file);// 重命名文件

					// The File travels in obj so the handler can hand it to the installer.
					Message msg = myHandler.obtainMessage(2, file); //           下载完成 .          
					msg.arg1 = id;
					Bundle bundle = new Bundle();
					bundle.putString("name",name);
					bundle.putString("package_name",packageName);
					bundle.putString("download_url",url);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					Message msg1 = myHandler.obtainMessage(4,name+ context.getString(R.string.download_fail));// 下载失败
					msg1.arg1 = id;
					Bundle bundle1 = new Bundle();
					bundle1.putString("package_name", packageName);
					bundle1.putString("download_url", url);
					msg1.setData(bundle1);
					myHandler.sendMessage(msg1);
				} catch (IOException e) {
					Message msg1 = myHandler.obtainMessage(4,name+ context.getString(R.string.download_fail));// 下载失败
					msg1.arg1 = id;
					Bundle bundle1 = new Bundle();
					bundle1.putString("package_name", packageName);
					bundle1.putString("download_url", url);
					msg1.setData(bundle1);
					myHandler.sendMessage(msg1);
				}catch (Exception e) {
					Message msg1 = myHandler.obtainMessage(4,name+ context.getString(R.string.download_fail));// 下载失败
					msg1.arg1 = id;
					Bundle bundle1 = new Bundle();
					bundle1.putString("package_name", packageName);
					bundle1.putString("download_url", url);
					msg1.setData(bundle1);
					myHandler.sendMessage(msg1);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		private Context context;

		@SuppressLint("HandlerLeak")
		public MyHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				// 下载完成
				case 2:
					// Shows 100%, but the notification is cancelled at 276 right after.
					notification.setLatestEventInfo(DownloadService.this, msg.getData().getString("name") +context.getString(R.string.download_successful), "100%", null);
					nm.notify(msg.arg1, notification);
					// Removing the id before the check at 322 lets the service stop after its last
					// download finishes.
					download.remove(msg.arg1); //  只有下载完成， 清空 map 中此id;
					nm.cancel(msg.arg1); // 取消通知
					Intent intent = new Intent();
					String downUrl = msg.getData().getString("download_url");
					String packageName = msg.getData().getString("package_name");
					intent.setAction(DownloadService.ACTION_SUCCESSFUL);//
					intent.putExtra(EXTRA_GET_APPID, msg.arg1); //  转跳id
					intent.putExtra(EXTRA_DOWN_URL, downUrl);
					intent.putExtra(EXTRA_PACKAGE_NAME, packageName); 
					context.sendBroadcast(intent);
					if(!DatabaseTool.queryAllData(context,packageName))
					DatabaseTool.insertAllData(context,packageName,msg.arg1,downUrl);  // 记录已下载的应用
					// Executing on a shut-down executor throws RejectedExecutionException, hence
					// the check before queuing the report.
					if (!executorDownload.isShutdown())
					executorDownload.execute(new SubmitDownload(msg.arg1,packageName));
					else
					DatabaseTool.insertDownloadData(context,msg.arg1,packageName); // 服务已停止：记入download表，下次再报
					Instanll((File)msg.obj,context);  //  安装文件  .
					
					break;
				// 下载出错
				case 4:
					// Same path as the worker's temp file. Only an empty file is deleted; partial
					// data stays so the next attempt resumes with Range.
					File tempFile = new File(GlobalVariable.APP_WALL_DOWNLOAD_PATH+ "/"+ Md5Util.toMd5(msg.getData().getString("download_url")) + ".apk.temp"); // 临时文件  对文件进行保存 .
					if(tempFile.length()==0){
						tempFile.delete();// 如果文件大小为0，就删除文件....下次重新下载.。。
					}
					
					Intent p_intent = new Intent();
					p_intent.setAction(ACTION_FAIL).putExtra(EXTRA_GET_APPID, msg.arg1)
					.putExtra(EXTRA_DOWN_URL, msg.getData().getString("download_url"))
					.putExtra(EXTRA_PACKAGE_NAME, msg.getData().getString("package_name"));
					context.sendBroadcast(p_intent);
					ToastUtil.show(context,context.getString(R.string.download_fail)); 
					download.remove(msg.arg1); // 下载失败，清空 map 中此id
					nm.cancel(msg.arg1); // 取消通知
					break;
				// 更新进度
				case 3:
					// Text comes from the map, so it shows the latest percent the worker stored.
					notification.setLatestEventInfo(DownloadService.this, msg.getData().getString("name") +context.getString(R.string.downloading) , download.get(msg.arg1)+ "%", null);
					nm.notify(msg.arg1, notification);
					break;
				case 0:
					// Drops the id without touching the notification.
					download.remove(msg.arg1); // 删除下载中的变量
					break;
				default:
					break;
				}
			}
			// Runs after every message, progress included; stopSelf fires only when no id remains,
			// and onDestroy then shuts both pools.
			if(download.isEmpty()){
				stopSelf();
			}
		}

	}
	
	/**
	 * Opens the system package installer for the file; FLAG_ACTIVITY_NEW_TASK is required because
	 * a service context starts the activity.
	 */
	private void Instanll(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	/**
	 * Reports a finished download to the app server. If the report is not confirmed, the id and
	 * package name are stored through DatabaseTool.insertDownloadData.
	 */
	private class SubmitDownload implements Runnable {
		
		String submitURL = "/MobileInterface/ReportAppStatus";// 上报应用状态
		String packageName = null;
		int id;
		public SubmitDownload(int id,String packageName) {
			this.id = id;
			this.packageName = packageName;
		}

		@Override
		public void run() {
			if (!httpController()) {
				long ID = DatabaseTool.insertDownloadData(context,id,packageName); // 上报失败时记入download表（id，packagename）
				LogUtil.i("是否已经插入"+ID);
			}else{
				LogUtil.i("http请求成功");
			}
		}
		
		/**
		 * Returns true only when the reply parses to a result code of "0". Any exception while
		 * building the request, posting it or reading the reply yields false.
		 */
		private boolean httpController(){
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("AppKey", "YOUR_APP_KEY");
				jsonObj.put("UserID", ""+ GlobalVariable.UserID);
				jsonObj.put("Version", GlobalVariable.Version);// 程序的版本号
				jsonObj.put("ClientType", GlobalVariable.ClientType);// 客户端类型
				// Without an IMEI, DeviceID falls back to the Wi-Fi MAC address, or "" when that
				// is null.
				if (StringUtil.isNotEmpty(GlobalVariable.IMEI)) {
					jsonObj.put("DeviceID", GlobalVariable.IMEI);
				} else {
					// 获取wifi服务
					WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					// 没有IMEI时用MAC地址作为设备ID
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					String macAddree = wifiInfo.getMacAddress();
					if (macAddree == null) {
						macAddree = "";
					}
					jsonObj.put("DeviceID", macAddree);
				}
				jsonObj.put("StatisticsType", "Down");
				jsonObj.put("AppID", "" + id);// 应用ID
				jsonObj.put("PackageName", packageName);// 包名
				HttpEntity entity = HttpUtils.getHttpEntityFormJson(context, jsonObj,GlobalVariable.getAppServer() + "/"+ submitURL);
				InputStream ins = HttpUtils.getPlaintextInputStreamFromHttpEntity(entity);
				return parserXML(ins);
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
			return false;
		}
	}
	
	/**
	 * Scans for result start tags and returns on the first code attribute found: true for "0",
	 * false otherwise. A missing tag, a parse error or an I/O error all give false.
	 */
	private Boolean parserXML(InputStream in) {
		try {
			// 基于xml的解析
			// 获取xml解析工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// 获取xml解析器
			XmlPullParser parser = factory.newPullParser();
			// 设置xml解析数据的源
			// 输入源是一个字节流
			parser.setInput(in, "utf-8");
			// 获取解析的事件
			int eventType = parser.getEventType();
			// 循环解析
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {// 解析开始标签
					String tagName = parser.getName();
					if ("result".equals(tagName)) {
						// 得到这个标签所有的属性
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attrName = parser.getAttributeName(i);
							if (attrName.equals("code")) {
								String attrValue = parser.getAttributeValue(i);
								if(attrValue.equals("0")){
									return true;
								}else{
									return false;
								}
							}
						}
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
