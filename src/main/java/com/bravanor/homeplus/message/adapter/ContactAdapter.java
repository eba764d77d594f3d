/*
 * Fills chat_contact_item rows with each conversation's partner name, last message, its time and
 * unread count. The view holder first finds the four text views, then writes an item into them.
 */
package com.bravanor.homeplus.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.message.model.Contact;

/** The conversations: partner, last message, its time and the unread count (hidden at none). */
public class ContactAdapter extends AbstractBaseAdapter<Contact> {

	public ContactAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public IViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.chat_contact_item;
	}

	/**
	 * Holds a row's views, so an item is written into them without looking the views up again.
	 */
	private class ViewHolder implements IViewHolder<Contact> {
		TextView	name;
		TextView	content;
		TextView	time;
		TextView	num;

		@Override
		public void initViews(View rootView, int position) {
			name = (TextView) rootView.findViewById(R.id.chat_contact_name);
			content = (TextView) rootView.findViewById(R.id.chat_contact_content);
			time = (TextView) rootView.findViewById(R.id.chat_contact_time);
			num = (TextView) rootView.findViewById(R.id.chat_contact_num);
		}

		@Override
		public void updateData(Contact item, int position) {
			name.setText(item.getMessageName());
			content.setText(item.getMessageContent());
			time.setText(item.getMessageTime());
			String count = item.getNewMessageNum();
			// The badge shows only for a real count: "3" shows it, while null, "" and "0" hide it.
			boolean unread = !StringUtil.isNullOrEmpty(count) && !"0".equals(count);
			num.setVisibility(unread ? View.VISIBLE : View.GONE);
			// The text is set even when the badge is hidden, so a reused row never keeps an older
			// count.
			num.setText(count);
		}
	}
}
