/*
 * Adapts a list of MsgRecent to conversation rows from list_item_recent: the name, the last
 * message, a formatted time and an unread badge. Rows are recycled through a ViewHolder tag.
 * setMsgInfoList only swaps the reference, so callers must call notifyDataSetChanged afterwards.
 */
package com.galriria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriria.entity.MsgRecent;
import com.galriria.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Recent conversations: name, last message, time and unread count.
 */
public class RecentListAdapter extends BaseAdapter {

	Context context;
	List<MsgRecent> msgInfoList;
	/**
	 * The pattern gives month-day and 24-hour time with no year, for example "03-07 14:05", in the
	 * default locale and time zone. One instance is shared by all rows; getView uses it on the UI
	 * thread.
	 */
	SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

	public RecentListAdapter(Context context, List<MsgRecent> msgInfoList) {
		this.context = context;
		this.msgInfoList = msgInfoList;
	}

	public void setMsgInfoList(List<MsgRecent> msgInfoList) {
		this.msgInfoList = msgInfoList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return msgInfoList == null ? 0 : msgInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_recent, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_recent_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_recent_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_recent_time);
			holder.tvUnread = (TextView) convertView.findViewById(R.id.tv_recent_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgRecent msg = msgInfoList.get(position);
		// Falls back to the partner field when showName is null or empty.
		holder.tvName.setText(TextUtils.isEmpty(msg.showName) ? msg.partner : msg.showName);
		holder.tvContent.setText(msg.content);
		// time is taken as milliseconds since the epoch, the unit Date(long) expects.
		holder.tvTime.setText(format.format(new Date(msg.time)));
		// String.valueOf keeps setText from treating the int as a resource id.
		holder.tvUnread.setText(String.valueOf(msg.unReadCount));
		// A count of zero hides the badge.
		holder.tvUnread.setVisibility(msg.unReadCount > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView tvName, tvContent, tvTime, tvUnread;
	}
}
