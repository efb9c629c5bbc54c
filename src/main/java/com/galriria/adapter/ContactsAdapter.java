/*
 * Adapts a list of ZLTContact to rows from list_item_contacts, with name and number. A letter
 * header is shown only on the first row of each run of equal initials, so the list should be
 * grouped by initial for each letter to appear once. getView compares each row's initial with the
 * row before it, so headers need no stored state.
 */
package com.galriria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriria.entity.ZLTContact;
import com.galriria.ui.R;

import java.util.List;

/**
 * Contact rows (name, number); the first row of each initial letter shows the letter above it.
 */
public class ContactsAdapter extends BaseAdapter {

	Context context;
	List<ZLTContact> contacts;

	public ContactsAdapter(Context context, List<ZLTContact> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	public List<ZLTContact> getContacts() {
		return contacts;
	}

	public void setContacts(List<ZLTContact> contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the first character of firstSpell, or "#" when firstSpell is null or empty. For
	 * example, "li" gives "l" and "" gives "#".
	 */
	private static String initial(ZLTContact contact) {
		return TextUtils.isEmpty(contact.firstSpell) ? "#" : contact.firstSpell.substring(0, 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_contacts, null);
			holder = new ViewHolder();
			holder.tvAlpha = (TextView) convertView.findViewById(R.id.tv_contact_alpha);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_contact_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZLTContact contact = contacts.get(position);
		String alpha = initial(contact);
		holder.tvAlpha.setText(alpha);
		// The header shows at position 0 and wherever the initial differs from the previous row.
		// For firstSpells "li", "liu", "ma", the rows show l, hidden, m. The comparison is
		// case-sensitive, so "L" and "l" count as different groups.
		holder.tvAlpha.setVisibility(position > 0 && alpha.equals(initial(contacts.get(position - 1))) ? View.GONE : View.VISIBLE);
		holder.tvName.setText(contact.displayName);
		holder.tvNumber.setText(contact.phoneNumber);
		return convertView;
	}

	class ViewHolder {
		/**
		 * tvAlpha is the letter header; getView sets its visibility on every bind, so recycled
		 * rows never keep a stale header.
		 */
		TextView tvAlpha, tvName, tvNumber;
	}
}
