/*
 * Builds a titled menu dialog from the dialog_menu layout, showing the strings in a simple
 * one-line list; a click on a row goes to the listener set later.
 */
package com.galriria.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.ui.R;

import java.util.List;

/**
 * Titled list menu; the position given to the listener is the index into the items.
 */
public class MenuDialog extends Dialog {

	private ListView listView;

	public MenuDialog(Context context, List<String> items, String title) {
		super(context, android.R.style.Theme_Dialog);
		// Must come before setContentView, as the window feature cannot be changed after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_menu);
		TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		tvTitle.setText(title);
		// An empty or null title hides the title view.
		tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		listView = (ListView) findViewById(R.id.lv_dialog_menu);
		// Rows are shown in the list's order, so the position a click reports indexes straight
		// into items.
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
	}

	/**
	 * Without a listener the rows do nothing when clicked; the dialog stays open either way.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		listView.setOnItemClickListener(l);
	}
}
