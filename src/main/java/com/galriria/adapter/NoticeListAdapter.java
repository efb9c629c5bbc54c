/*
 * Adapts a list of NoticeItemBean to rows from list_item_notice, each showing the notice title and
 * its content. A ViewHolder stored as the row tag lets recycled rows skip the view lookups.
 */
package com.galriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriria.rmi.bean.NoticeItemBean;
import com.galriria.ui.R;

import java.util.List;

/**
 * Notice rows: title and content.
 */
public class NoticeListAdapter extends BaseAdapter {

	Context context;
	List<NoticeItemBean> notices;

	public NoticeListAdapter(Context context, List<NoticeItemBean> notices) {
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return notices == null ? 0 : notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_notice, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notice_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content);
			// The holder is stored once here and read back in the else branch whenever the row is
			// reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every call, so a recycled row never keeps text from another
		// notice.
		holder.tvTitle.setText(notices.get(position).title);
		holder.tvContent.setText(notices.get(position).content);
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle, tvContent;
	}
}
