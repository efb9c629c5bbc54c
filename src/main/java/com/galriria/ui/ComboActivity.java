/*
 * Loads the package list from the server in a background task and shows each package's title and
 * description. On a tap, it opens OrderComboActivity with the chosen package's fields.
 */
package com.galriria.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galriria.common.utils.ToastUtil;
import com.galriria.rmi.GetComboList;
import com.galriria.rmi.bean.Combo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐列表：选中一个套餐后进入下单页面
 */
public class ComboActivity extends BaseActivity {
	ListView lv_combo;
	List<Combo> combos = new ArrayList<Combo>();

	@Override
	public void initView() {
		setContentView(R.layout.activity_combo);
		lv_combo = (ListView) findViewById(R.id.lv_combo);
	}

	@Override
	public void initData() {
		new AsyncTask<Void, Void, Boolean>() {
			GetComboList getComboList = new GetComboList(ComboActivity.this);

			@Override
			protected Boolean doInBackground(Void... params) {
				return getComboList.doSubmit();
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				// A failed request or a nonzero iCode leaves the list without an adapter, so there
				// is nothing to tap.
				if (!ok || getComboList.getResult().iCode != 0) {
					ToastUtil.show(ComboActivity.this, R.string.sb_combo_failed);
					return;
				}
				// Rows are built from this same list, so a clicked position indexes the right
				// Combo.
				combos = getComboList.getResult().combos;
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Combo c : combos) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("title", c.iTitle);
					row.put("desc", c.iDesc);
					rows.add(row);
				}
				lv_combo.setAdapter(new SimpleAdapter(ComboActivity.this, rows, android.R.layout.simple_list_item_2,
						new String[] { "title", "desc" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		}.execute();
	}

	@Override
	public void bindEvent() {
		lv_combo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Combo c = combos.get(position);
				Intent intent = new Intent(ComboActivity.this, OrderComboActivity.class);
				intent.putExtra("item", c.iItem);
				intent.putExtra("amount", c.iAmount);
				intent.putExtra("title", c.iTitle);
				intent.putExtra("desc", c.iDesc);
				// Pay channels travel through a static field rather than the intent. It must be
				// assigned before startActivity, and it holds whichever package was tapped last.
				OrderComboActivity.payChannels = c.payChannels;
				startActivity(intent);
			}
		});
	}
}
