package com.bravanor.homeplus.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravanor.homeplus.R;

/**
 * A panel under the chat's send bar with the shop's quick replies: a tapped reply goes to the handler as msg.obj,
 * the keyboard button as what 5. MessageVoicePop is the same panel with a record button.
 */
public class ShopMessagePop extends PopupWindow {
	private Handler	handler;

	public ShopMessagePop(Context context) {
		this(context, R.layout.chat_shop_message_pop);
		final String[] replies = context.getResources().getStringArray(R.array.chat_shop_messages);
		ListView list = (ListView) getContentView().findViewById(R.id.chat_shop_message_list);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, replies));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				send(0, replies[position]);
			}
		});
	}

	protected ShopMessagePop(Context context, int layout) {
		super(LayoutInflater.from(context).inflate(layout, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		getContentView().findViewById(R.id.chat_pop_keyboard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(5, null);
			}
		});
	}

	public void showAsDropDown(View anchor, Handler handler) {
		this.handler = handler;
		showAsDropDown(anchor);
	}

	private void send(int what, Object obj) {
		dismiss();
		handler.obtainMessage(what, obj).sendToTarget();
	}
}
