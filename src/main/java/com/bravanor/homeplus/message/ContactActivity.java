/*
 * Shows the conversation list for the message type given in the "msgType" extra, and opens a
 * conversation when a row is tapped. onCreate sets the title, list and adapter, then starts one
 * MessageService request. requestListener adds the returned contacts to the adapter. A tapped row
 * has its unread count cleared locally, and then either NeighborNewsActivity or MessageActivity is
 * opened for it.
 */
package com.bravanor.homeplus.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.message.adapter.ContactAdapter;
import com.bravanor.homeplus.message.model.Contact;
import com.bravanor.homeplus.message.response.ContactResponse;
import com.bravanor.homeplus.message.service.MessageService;
import com.bravanor.homeplus.square.activity.NeighborNewsActivity;
import com.bravanor.homeplus.widget.NavigationBar;

public class ContactActivity extends BaseActivity {
	private NavigationBar	homeTitleBar;
	private ListView		messageList;
	private ContactAdapter	contactAdapter;
	private String			messageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_layout);

		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The extra may be missing. Only "2" and "0" change the title; any other value keeps the
		// title from the layout.
		messageType = getIntent().getStringExtra("msgType");
		if (!StringUtil.isNullOrEmpty(messageType)) {
			if ("2".equals(messageType)) {
				homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "顾客消息");
			} else if ("0".equals(messageType)) {
				homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "通知");
			}
		}

		messageList = (ListView) findViewById(R.id.message_listview);

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.debug("ContactActivity onItemClick", "onItemClick>>>" + position);
				// The adapter is created later in onCreate, but rows can only be tapped after
				// onCreate returns, so it is set by then.
				Contact contact = contactAdapter.getItem(position);
				// The unread count is reset only on the local item and the row is redrawn; nothing
				// here tells the server.
				contact.setNewMessageNum("0");
				contactAdapter.notifyDataSetChanged();
				// Type "6" rows open NeighborNewsActivity with the message id. Every other type
				// opens MessageActivity with the "msgType", "toId" and "nickName" extras that its
				// onCreate reads. The row's sender becomes the chat partner.
				if ("6".equals(contact.getMessageType())) {
					Intent intent = new Intent(ContactActivity.this, NeighborNewsActivity.class);
					intent.putExtra("id", contact.getMessageId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(ContactActivity.this, MessageActivity.class);
					intent.putExtra("msgType", contact.getMessageType());
					intent.putExtra("toId", contact.getFromUserId());
					intent.putExtra("nickName", contact.getMessageName());
					startActivity(intent);
				}
			}
		});

		contactAdapter = new ContactAdapter(this);
		messageList.setAdapter(contactAdapter);
		new MessageService(this).messageList(messageType, requestListener);
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	/**
	 * The field initializer runs before onCreate, so this listener is already non-null when the
	 * request is made.
	 */
	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			LogUtil.debug("MessageListActivity", "消息列表》》》》" + json);
			// A null or empty body is ignored, with no message shown to the user.
			if (!StringUtil.isNullOrEmpty(json)) {
				ContactResponse contactResponse = JacksonUtil.toObject(json,
						ContactResponse.class);
				if (Status.OK.equals(contactResponse.getStatus())) {
					// New contacts are appended to the existing data, not swapped in for it.
					contactAdapter.getData().addAll(contactResponse.getData());
					contactAdapter.notifyDataSetChanged();
				} else if (Status.TO_LOGIN.equals(contactResponse.getStatus())) {
					App.toLogin(ContactActivity.this);
				} else {
					showMessage(contactResponse.getMessage(), 1000);
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			showMessage(errorMessage, 1000);
			LogUtil.debug("MessageListActivity", "MessageListActivity errorMessage>>>>" + errorMessage);
		}
	};

}
