/*
 * Lists promotions stored in the SystemConfig preferences under PromotionsInfos, splitting each
 * entry into a title and content. initData shows the cached list at once. If that list is empty or
 * GlobalVariable.iNextUpdatePrefTime has passed, it fetches through
 * SaveCallApplication.getPromotions in the background and redraws from the preferences.
 */
package com.galriria.ui;

import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galriria.common.utils.Tools;
import com.galriria.helper.GlobalVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠活动：显示 SaveCallApplication.getPromotions() 缓存的"标题‖内容"
 */
public class PromotionsActivity extends BaseActivity {
	ListView lv_promotions;

	@Override
	public void initView() {
		setContentView(R.layout.activity_promotions);
		lv_promotions = (ListView) findViewById(R.id.lv_promotions);
	}

	@Override
	public void initData() {
		// 无缓存或已过期时重新获取
		if (!show() || System.currentTimeMillis() >= GlobalVariable.iNextUpdatePrefTime) {
			// show() is evaluated first in the condition, so any cached rows are already on screen
			// while this refresh runs.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					SaveCallApplication.getPromotions();
					return null;
				}

				@Override
				protected void onPostExecute(Void v) {
					show();
				}
			}.execute();
		}
	}

	boolean show() {
		List<String> infos = Tools.getStringList(getSharedPreferences("SystemConfig", MODE_PRIVATE),
				"PromotionsInfos");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String s : infos) {
			// A limit of 2 splits only at the first ‖. For example, "A‖B‖C" gives title A and
			// content "B‖C", and an entry with no separator gets empty content.
			String[] parts = s.split("‖", 2);
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", parts[0]);
			row.put("content", parts.length > 1 ? parts[1] : "");
			rows.add(row);
		}
		lv_promotions.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "content" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		// Returns true when at least one entry was stored, which tells initData whether a cache
		// exists.
		return !rows.isEmpty();
	}

	@Override
	public void bindEvent() {
	}
}
