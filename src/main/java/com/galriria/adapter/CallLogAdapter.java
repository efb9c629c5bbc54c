/*
 * Adapts a list of call-log beans to rows built from list_item_calllog, showing the display name
 * (or the number when the name is empty) above the number. At most one row is checked, by position
 * in curChecked, and only that row's button bar is visible. Callers must call notifyDataSetChanged
 * after setCurChecked or after changing the list, because nothing here triggers a redraw. The
 * shared ViewHolder wires the menu listener once per inflated row, and bind re-tags the buttons on
 * every getView.
 */
package com.galriria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriria.entity.CallLogDataBean;
import com.galriria.ui.R;

import java.util.List;

/**
 * Call-log rows (name or number, number). The checked row shows the call/SMS/contact buttons;
 * each button carries the row's bean as tag and its click goes to the menu listener.
 */
public class CallLogAdapter extends BaseAdapter {

	Context context;
	/** Kept by reference: callers change the shared list and call notifyDataSetChanged. */
	List<CallLogDataBean> listData;
	View.OnClickListener menuListener;
	/**
	 * -1 matches no position, so by default no row shows its buttons.
	 */
	int curChecked = -1;

	public CallLogAdapter(Context context, List<CallLogDataBean> listData, View.OnClickListener menuListener) {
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

	public List<CallLogDataBean> getListData() {
		return listData;
	}

	public void setListData(List<CallLogDataBean> listData) {
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view rather than an exception.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_calllog, null);
			// The constructor attaches menuListener and stores itself as the row tag once, so
			// reused rows skip the lookups.
			holder = new ViewHolder(convertView, menuListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CallLogDataBean bean = listData.get(position);
		// The name falls back to the number when displayNameCallLog is null or empty, so the row
		// never shows a blank title.
		holder.bind(TextUtils.isEmpty(bean.displayNameCallLog) ? bean.numberCallLog : bean.displayNameCallLog,
				bean.numberCallLog, bean, position == curChecked);
		return convertView;
	}

	/** Row with the button bar; DialFilterAdapter uses it too. */
	static class ViewHolder {
		TextView tvName, tvNumber;
		View llMenu;
		/**
		 * Three slots, one per id in the constructor's ids array: call, SMS and contact.
		 */
		View[] buttons = new View[3];

		ViewHolder(View row, View.OnClickListener menuListener) {
			tvName = (TextView) row.findViewById(R.id.tv_item_name);
			tvNumber = (TextView) row.findViewById(R.id.tv_item_number);
			llMenu = row.findViewById(R.id.ll_item_menu);
			int[] ids = { R.id.btn_item_call, R.id.btn_item_sms, R.id.btn_item_contact };
			for (int i = 0; i < ids.length; i++) {
				buttons[i] = row.findViewById(ids[i]);
				buttons[i].setOnClickListener(menuListener);
			}
			// getView reads this tag back when the row is recycled, so it must be set before the
			// holder is used.
			row.setTag(this);
		}

		void bind(CharSequence name, CharSequence number, Object bean, boolean checked) {
			tvName.setText(name);
			tvNumber.setText(number);
			// GONE rather than INVISIBLE, so unchecked rows take no space for the bar.
			llMenu.setVisibility(checked ? View.VISIBLE : View.GONE);
			// Tags are rewritten on every bind, because a recycled row would otherwise hand the
			// previous position's bean to the listener.
			for (View button : buttons)
				button.setTag(bean);
		}
	}
}
