/*
 * Adapts a list of SubscribeBean to rows from list_item_pubsub, each showing the account name and
 * an unread badge. The badge shows only when the unread count is above zero. Recycled rows reuse a
 * ViewHolder stored as the row tag.
 */
package com.galriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriria.rmi.bean.SubscribeBean;
import com.galriria.ui.R;

import java.util.List;

/**
 * Subscription accounts: name and unread count.
 */
public class PubSubAdapter extends BaseAdapter {

	Context context;
	List<SubscribeBean> subscribes;

	public PubSubAdapter(Context context, List<SubscribeBean> subscribes) {
		this.context = context;
		this.subscribes = subscribes;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return subscribes == null ? 0 : subscribes.size();
	}

	@Override
	public Object getItem(int position) {
		return subscribes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_pubsub, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_pubsub_name);
			holder.tvUnread = (TextView) convertView.findViewById(R.id.tv_pubsub_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubscribeBean bean = subscribes.get(position);
		holder.tvName.setText(bean.getName());
		// String.valueOf is required because setText(int) would treat the count as a string
		// resource id and fail to find it.
		holder.tvUnread.setText(String.valueOf(bean.getUnReadCount()));
		// Counts of zero or below hide the badge entirely, so a recycled row never shows a stale
		// number.
		holder.tvUnread.setVisibility(bean.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView tvName, tvUnread;
	}
}
