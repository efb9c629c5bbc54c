/*
 * Refreshes MainActivity's adapters when SaveCallApplication broadcasts that the call log or the
 * contacts were reloaded. It reads the new data from SaveCallApplication's shared lists and checks
 * the activity's current tab, search text and dialed digits.
 */
package com.galriria.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galriria.common.utils.CallLogUtil;
import com.galriria.entity.CallLogDataBean;
import com.galriria.entity.ZLTContact;
import com.galriria.helper.T9Filter;

import java.util.List;

/**
 * 通话记录或联系人重新加载后刷新主界面的列表
 */
public class ContactCallLogUpdateReceiver extends BroadcastReceiver {
	private MainActivity activity;

	public ContactCallLogUpdateReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SaveCallApplication.ACTION_CALLLOG_UPDATE.equals(intent.getAction())) {
			// allCallLogData 已换成新列表，未接来电列表需重新读取
			SaveCallApplication.missedCallLogData = null;
			List<CallLogDataBean> list = SaveCallApplication.allCallLogData;
			if (activity.rb_calllog_missed.isChecked()) {
				try {
					SaveCallApplication.missedCallLogData = CallLogUtil.getAllGroupCallLog("3");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The missed tab shows the freshly read list; otherwise the full log is shown.
				list = SaveCallApplication.missedCallLogData;
			}
			// -1 clears the expanded row, since positions from the old list no longer apply.
			activity.adapterCalllog.setCurChecked(-1);
			activity.adapterCalllog.setListData(list);
			activity.adapterCalllog.notifyDataSetChanged();
		} else if (SaveCallApplication.ACTION_CONTACT_UPDATE.equals(intent.getAction())) {
			// 有搜索内容时保留搜索结果
			if (activity.et_search_contact.getText().length() == 0) {
				// The all-contacts tab shows the grouped contacts, and the other tab shows
				// saveCallUser.
				activity.adapterContacts.setContacts(activity.rb_contact_all.isChecked()
						? SaveCallApplication.groupContactListData : SaveCallApplication.saveCallUser);
				activity.adapterContacts.notifyDataSetChanged();
			}
			String key = activity.tv_dial_telnum.getText().toString();
			// With digits on the dial pad, the T9 matches are recomputed against the new contact
			// list for the same key. A filter exception is printed and the adapter is still
			// refreshed.
			if (key.length() > 0) {
				try {
					List<ZLTContact> filterList = T9Filter.filterContact(SaveCallApplication.contactListData, key);
					activity.adapterDialFilter.setListDataAndFilter(filterList, key);
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.adapterDialFilter.notifyDataSetChanged();
			}
		}
	}
}
