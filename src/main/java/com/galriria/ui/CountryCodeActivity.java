/*
 * Lists country codes from a string array resource. On a tap, it stores the chosen code in
 * GlobalVariable and finishes with RESULT_OK, so the caller reads the global rather than any
 * result data.
 */
package com.galriria.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galriria.helper.GlobalVariable;

/**
 * 选择国家代码，写入 GlobalVariable.iNationCode（如 "0086"）
 */
public class CountryCodeActivity extends UnloginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanBackable(true);
		setContentView(R.layout.activity_country_code);
		// 每项形如 "中国 0086"，空格后为代码
		final String[] items = getResources().getStringArray(R.array.sa_country_codes);
		ListView lv = (ListView) findViewById(R.id.lv_country_code);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item = items[position];
				// Takes the text after the last space, so "中国 0086" gives "0086". An item without
				// a space gives the whole item, because lastIndexOf returns -1 and -1 + 1 is 0.
				GlobalVariable.iNationCode = item.substring(item.lastIndexOf(' ') + 1);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
