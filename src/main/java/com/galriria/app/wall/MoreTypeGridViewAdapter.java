/*
 * Fills a grid with the categories from index count onward, for those the first row cannot hold.
 * Grid position p maps to list index p + count. Each cell is a new TypeView whose click opens
 * ListActivity with that category's id and name.
 */
package com.galriria.app.wall;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** 首行放不下的分类：从第count个起 */
public class MoreTypeGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<TypeBean> list;
	private int count;

	public MoreTypeGridViewAdapter(Context context, List<TypeBean> list, int count) {
		this.context = context;
		this.list = list;
		this.count = count;
	}

	@Override
	public int getCount() {
		// For example, with 10 categories and count 4 there are 6 cells, and cell 0 is list index
		// 4.
		return list.size() - count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position + count);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TypeBean bean = list.get(position + count);
		// convertView is ignored, so every call builds a new TypeView from the absolute index and
		// bean.
		TypeView view = new TypeView(context, position + count, bean);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These extra keys are the ones ListActivity.initData reads.
				context.startActivity(new Intent(context, ListActivity.class).putExtra("get_category_id", bean.getCategoryID())
						.putExtra("get_category_name", bean.getCategoryName()));
			}
		});
		return view;
	}
}
