/*
 * Lists the apps of one category, each with a button that starts DownloadService and shows that
 * app's download state. initData reads the category from the intent, registers for DownloadService
 * broadcasts, and starts GetAppListTask. That task posts to GetAppList, parses the XML into
 * AppBeans, and sets each bean's initial state. The state comes from DownloadService's in-progress
 * map and, failing that, from the app table in DatabaseTool. Later broadcasts rewrite the state of
 * beans with a matching appID. apps is changed only in onPostExecute and in the receiver, both on
 * the main thread, and each change is followed by notifyDataSetChanged.
 */
package com.galriria.app.wall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.common.utils.Tools;
import com.galriria.helper.GlobalVariable;
import com.galriria.ui.BaseActivity;
import com.galriria.ui.R;
import com.galriria.ui.SaveCallApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** 一个分类的应用，按钮下载并显示下载状态 */
public class ListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the intent only while null, so a subclass can set it before initData runs.
	 */
	protected String categoryId;
	protected TextView tv_title;
	private ListView listView;
	private LinearLayout ll_anim;
	private AnimationDrawable drawable;
	/**
	 * Holds the beans shown by adapter; it is appended to, never replaced.
	 */
	private List<AppBean> apps = new ArrayList<AppBean>();
	private AppAdapter adapter = new AppAdapter();
	private GetAppListTask task;

	static class AppBean {
		String appID, appName, packageName, icon, downloadUrl, desc, integral;
		/**
		 * Any non-null state replaces the default download label on the button.
		 */
		String state; // 按钮上的下载状态，null为未下载
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is used when the broadcast carries no app id.
			int id = intent.getIntExtra(DownloadService.EXTRA_GET_APPID, -1);
			String action = intent.getAction();
			for (AppBean b : apps) {
				if (Tools.stringToInt(b.appID) == id) {
					// Success shows the downloaded label and failure shows the retry label. Any
					// other action shows the progress extra as a percent, for example 42 as "42%",
					// or "0%" when the extra is missing.
					b.state = DownloadService.ACTION_SUCCESSFUL.equals(action) ? getString(R.string.appwall_downloaded)
							: DownloadService.ACTION_FAIL.equals(action) ? getString(R.string.appwall_retry)
							: intent.getIntExtra(DownloadService.EXTRA_PROGRESS, 0) + "%";
				}
			}
			// Redraws once per broadcast, even when no bean matched.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_app_wall_list);
		tv_title = (TextView) findViewById(R.id.appwall_title);
		listView = (ListView) findViewById(R.id.appwall_list);
		ll_anim = (LinearLayout) findViewById(R.id.appwall_ll_anim);
		drawable = (AnimationDrawable) ((ImageView) findViewById(R.id.appwall_anim)).getDrawable();
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		if (categoryId == null) {
			categoryId = getIntent().getStringExtra("get_category_id");
			tv_title.setText(getIntent().getStringExtra("get_category_name"));
		}
		IntentFilter filter = new IntentFilter(DownloadService.ACTION_DOWNLOADING);
		filter.addAction(DownloadService.ACTION_DOWNLOADING_PROGRESS);
		filter.addAction(DownloadService.ACTION_SUCCESSFUL);
		filter.addAction(DownloadService.ACTION_FAIL);
		// Registered before the task starts, so broadcasts sent during loading still update apps;
		// they are unregistered in onDestroy.
		registerReceiver(receiver, filter);
		task = new GetAppListTask();
		task.execute();
	}

	@Override
	public void bindEvent() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// After cancel, AsyncTask skips onPostExecute, so a finished load no longer touches views
		// of a destroyed activity.
		task.cancel(true);
	}

	@Override
	public void onClick(View v) {
		// The tag is the bean that getView set on this button.
		AppBean b = (AppBean) v.getTag();
		startDownload(new Intent().putExtra(DownloadService.EXTRA_DOWN_URL, b.downloadUrl).putExtra(DownloadService.EXTRA_APP_NAME, b.appName)
				.putExtra(DownloadService.EXTRA_PACKAGE_NAME, b.packageName).putExtra(DownloadService.EXTRA_GET_APPID, b.appID));
	}

	/**
	 * Protected so a subclass can route the intent elsewhere; here it targets DownloadService
	 * explicitly.
	 */
	protected void startDownload(Intent intent) {
		startService(intent.setClass(this, DownloadService.class));
	}

	private class GetAppListTask extends AsyncTask<Object, Object, List<AppBean>> {

		@Override
		protected void onPreExecute() {
			// The list is hidden and the loading animation runs until onPostExecute.
			listView.setVisibility(View.GONE);
			ll_anim.setVisibility(View.VISIBLE);
			drawable.start();
		}

		@Override
		protected List<AppBean> doInBackground(Object... params) {
			try {
				JSONObject postParams = new JSONObject();
				postParams.put("ClientType", GlobalVariable.ClientType);
				postParams.put("Version", GlobalVariable.Version);
				postParams.put("AppKey", "YOUR_APP_KEY");
				postParams.put("CategoryID", categoryId);
				InputStream in = HttpUtils.getPlaintextInputStreamFromHttpEntity(HttpUtils.getHttpEntityFormJson(ListActivity.this,
						postParams, GlobalVariable.getAppServer() + "/MobileInterface/GetAppList"));
				return parserXML(in);
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
			// null marks any failure, and onPostExecute turns it into a toast.
			return null;
		}

		@Override
		protected void onPostExecute(List<AppBean> result) {
			drawable.stop();
			ll_anim.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The animation is stopped before this check, so a failed load still clears the
			// loading view.
			if (result == null) {
				ToastUtil.show(ListActivity.this, getString(R.string.loading_fail));
				return;
			}
			for (AppBean b : result) {
				// A download still in progress takes priority over the app table record; a bean
				// found in neither gets null state, which shows the download label.
				Integer percent = DownloadService.download.get(Tools.stringToInt(b.appID));
				b.state = percent != null ? percent + "%"
						: DatabaseTool.queryAllData(ListActivity.this, b.packageName) ? getString(R.string.appwall_downloaded) : null;
			}
			// Results are appended, so apps grows by one page of results per completed task.
			apps.addAll(result);
			adapter.notifyDataSetChanged();
		}

		private List<AppBean> parserXML(InputStream in) throws Exception {
			List<AppBean> list = new ArrayList<AppBean>();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "utf-8");
			for (int t = parser.getEventType(); t != XmlPullParser.END_DOCUMENT; t = parser.next()) {
				if (t != XmlPullParser.START_TAG) {
					continue;
				}
				// A result tag with a code other than "0" discards the whole list, including app
				// tags already read.
				if ("result".equals(parser.getName()) && !"0".equals(parser.getAttributeValue(null, "code"))) {
					return null;
				} else if ("app".equals(parser.getName())) {
					AppBean b = new AppBean();
					b.appID = parser.getAttributeValue(null, "appID");
					b.appName = parser.getAttributeValue(null, "appName");
					b.packageName = parser.getAttributeValue(null, "packageName");
					b.icon = parser.getAttributeValue(null, "icon");
					b.downloadUrl = parser.getAttributeValue(null, "downloadUrl");
					b.desc = parser.getAttributeValue(null, "desc");
					b.integral = parser.getAttributeValue(null, "integral");
					list.add(b);
				}
			}
			return list;
		}
	}

	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// apps is never null, so no null check is needed here.
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating with the parent and false takes the layout params from the parent
				// without attaching the row.
				convertView = getLayoutInflater().inflate(R.layout.appwall_list_item, parent, false);
			}
			AppBean b = apps.get(position);
			SaveCallApplication.getImageLoader().displayImage(b.icon, (ImageView) convertView.findViewById(R.id.appwall_icon),
					SaveCallApplication.appwallOptions);
			((TextView) convertView.findViewById(R.id.appwall_name)).setText(b.appName);
			((TextView) convertView.findViewById(R.id.appwall_desc)).setText(b.desc);
			((TextView) convertView.findViewById(R.id.appwall_integral)).setText(getString(R.string.appwall_integral, b.integral));
			Button btn = (Button) convertView.findViewById(R.id.appwall_btn_download);
			// A null state shows the default download label.
			btn.setText(b.state == null ? getString(R.string.appwall_download) : b.state);
			// The bean tag and the activity listener are reset on every bind, so a recycled row's
			// button points at the current app.
			btn.setTag(b);
			btn.setOnClickListener(ListActivity.this);
			return convertView;
		}
	}
}
