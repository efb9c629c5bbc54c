/*
 * Shows contacts that match the dial-pad input, using the same row layout and ViewHolder as
 * CallLogAdapter. setListDataAndFilter swaps the list and the typed key together, and getView
 * passes the key with each number to StringUtil.processColor for the red highlight. curChecked
 * picks the one row whose button bar is shown. Callers must call notifyDataSetChanged after either
 * setter.
 */
package com.galriria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galriria.common.utils.StringUtil;
import com.galriria.entity.ZLTContact;
import com.galriria.ui.R;

import java.util.List;

/**
 * Contacts matching the digits typed on the dial pad, the typed digits highlighted in the number.
 * The checked row shows the call/SMS/contact buttons (tag = the ZLTContact).
 */
public class DialFilterAdapter extends BaseAdapter {

	Context context;
	List<ZLTContact> listData;
	/**
	 * Starts as an empty key, so processColor never receives null before the first filter.
	 */
	String key = "";
	View.OnClickListener menuListener;
	int curChecked = -1;

	public DialFilterAdapter(Context context, List<ZLTContact> listData, View.OnClickListener menuListener) {
		this.context = context;
		this.listData = listData;
		this.menuListener = menuListener;
	}

	public int getCurChecked() {
		return curChecked;
	}

	public void setCurChecked(int curChecked) {
		this.curChecked = curChecked;
	}

	/**
	 * Setting the list and key together keeps the highlight consistent with the list it was
	 * filtered for.
	 */
	public void setListDataAndFilter(List<ZLTContact> listData, String key) {
		this.listData = listData;
		this.key = key;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder type belongs to CallLogAdapter; the layout inflated below must be
		// list_item_calllog for its view lookups to succeed.
		CallLogAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_calllog, null);
			holder = new CallLogAdapter.ViewHolder(convertView, menuListener);
		} else {
			holder = (CallLogAdapter.ViewHolder) convertView.getTag();
		}
		ZLTContact contact = listData.get(position);
		// A null number becomes "" before being passed to processColor with the key.
		String number = contact.phoneNumber == null ? "" : contact.phoneNumber;
		// Each button's tag is the ZLTContact, unlike CallLogAdapter, so a shared menu listener
		// must check the tag type.
		holder.bind(contact.displayName, StringUtil.processColor(number, key, Color.RED), contact,
				position == curChecked);
		return convertView;
	}
}
