/*
 * Adapter that shows each UserInvite as one row of list_item_invitelogs, with its creation time,
 * its earned points in a "已领取…积分" line and a "成功邀请" line holding the name that ContactUtil finds
 * for the invitee's phone. It reads the list it was given on every call, so rows that InviteLogs
 * appends to that same list appear after notifyDataSetChanged.
 */
package com.galriria.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriria.common.utils.ContactUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.rmi.bean.UserInvite;

import java.util.List;

public class InviteLogsAdapter extends BaseAdapter {

	Context context;
	/**
	 * Stored as passed in, not copied; a null list makes getCount throw, so callers must pass a
	 * list, even an empty one.
	 */
	List<UserInvite> userInvites;
	/**
	 * One holder field is shared by every getView call and reassigned each time, so it only refers
	 * to the row being bound during that call.
	 */
	ViewHolder viewHolder;

	public InviteLogsAdapter(Context context, List<UserInvite> userInvites) {
		super();
		this.context = context;
		this.userInvites = userInvites;
	}

	@Override
	public int getCount() {
		return userInvites.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		if (converView == null) {
			converView = LayoutInflater.from(context).inflate(R.layout.list_item_invitelogs, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_createTime = (TextView) converView.findViewById(R.id.tv_createTime);
			viewHolder.tv_earn = (TextView) converView.findViewById(R.id.tv_earn);
			viewHolder.tv_username = (TextView) converView.findViewById(R.id.tv_username);
			converView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder set as its tag when it was inflated, so
			// findViewById runs once per row view, not once per bind.
			viewHolder = (ViewHolder) converView.getTag();
		}
		viewHolder.tv_createTime.setText(userInvites.get(position).createTime);
		viewHolder.tv_earn.setText(StringUtil.processColor("已领取" + userInvites.get(position).earnIntegral + "积分", userInvites.get(position).earnIntegral, Color.RED));
		viewHolder.tv_username.setText("成功邀请" + ContactUtil.getUserNamebyPhoneNumber(context, userInvites.get(position).userPhone));
		return converView;
	}

	class ViewHolder {
		public TextView tv_createTime;
		public TextView tv_earn;
		public TextView tv_username;
	}
}
