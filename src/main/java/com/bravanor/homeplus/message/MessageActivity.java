/*
 * Runs one chat with the partner in the "toId" extra on the "msgType" channel. initView wires the
 * views and, depending on the user profile stored as JSON, may show the address tip or the shop
 * tools. initData loads the newest page only if function code "4" passes; otherwise mAdapter stays
 * null. Pulling down asks for older records after the adapter's last id. sendMessage shows a
 * message at once and then hands it to MessageService, and MessageReceiver adds incoming
 * broadcasts from the same partner. While the screen is resumed, the static App.isShowNotification
 * and App.toUserId name this chat; onPause and onDestroy reset them.
 */
package com.bravanor.homeplus.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.NetUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.common.utils.ToastUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.message.adapter.MessageAdapter;
import com.bravanor.homeplus.message.response.MessageResponse;
import com.bravanor.homeplus.message.service.MessageDBService;
import com.bravanor.homeplus.message.service.MessageService;
import com.bravanor.homeplus.setting.SettingActivity;
import com.bravanor.homeplus.user.response.UserResponse;
import com.bravanor.homeplus.widget.MessageVoicePop;
import com.bravanor.homeplus.widget.MsgFailDialog;
import com.bravanor.homeplus.widget.NavigationBar;
import com.bravanor.homeplus.widget.RecordButton;
import com.bravanor.homeplus.widget.ShopMessagePop;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
	private NavigationBar					mHomeTitleBar;
	private MessageAdapter					mAdapter;
	private PullToRefreshListView			msgListView;
	private Button							sendMsg;
	private EditText						msgContentEdit;
	/** 商家快捷消息入口 */
	private View							shopMsgView;
	private View							messageVoice;
	/** 商家查看的顾客信息 */
	private View							userInfoView;
	/** 发送消息的父view */
	private View							msgContentParentView;
	/** 提示用户填写地址 */
	private View							tipsView;
	private TextView						userInfoText;
	private String							customerAddress;
	private View							customerAddressView;
	private ShopMessagePop					messagePop;
	private MessageVoicePop					messageVoicePop;
	private MsgFailDialog					failDialog;
	private MessageService					messageService;
	private MessageDBService				messageDBService;
	private String							toUserId;	// 聊天对象
	private String							fromUserId;
	private String							messageType;
	private String							userType;
	private String							toNickName;
	private String							fromNickName;
	private String							avatar;
	/** 是否刷新标志 */
	private boolean							isRefresh			= false;
	private MessageReceiver					messageReceiver;
	/**
	 * This backing list is handed to the adapter in initData.
	 */
	private List<com.bravanor.homeplus.message.model.Message>	mDataArrays			= new ArrayList<com.bravanor.homeplus.message.model.Message>();
	/**
	 * Serves both the first load and pull-to-refresh; isRefresh tells the adapter which one. The
	 * refresh spinner is stopped first so it ends even when the body is empty.
	 */
	private StringResponseListener			requestListener		= new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			msgListView.onRefreshComplete();
			LogUtil.debug("MessageListActivity", "消息列表》》》》" + json);
			if (!StringUtil.isNullOrEmpty(json)) {
				MessageResponse messageListResponse = JacksonUtil.toObject(json,
						MessageResponse.class);
				if (Status.OK.equals(messageListResponse.getStatus())) {
					mAdapter.updateData(isRefresh, messageListResponse.getData());
					// Scrolls to the last row after each load, so the newest message stays in
					// view.
					msgListView.getRefreshableView().setSelection(msgListView
							.getRefreshableView().getCount() - 1);
				} else if (Status.TO_LOGIN.equals(messageListResponse.getStatus())) {
					App.toLogin(MessageActivity.this);
				} else {
					ToastUtil.showLongToast(getApplicationContext(), messageListResponse.getMessage());
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			msgListView.onRefreshComplete();
			LogUtil.debug("MessageActivity", "发送消息报错>>>" + errorMessage);
		}
	};

	/**
	 * Used only for shop users (see initView). Its result fills the customer banner through
	 * showUserInfo.
	 */
	private StringResponseListener	userInfoListener	= new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			msgListView.onRefreshComplete();
			LogUtil.debug("MessageListActivity", "顾客信息" + json);
			if (!StringUtil.isNullOrEmpty(json)) {
				UserResponse userRespose = JacksonUtil.toObject(json, UserResponse.class);
				if (Status.OK.equals(userRespose.getStatus())) {
					showUserInfo(userRespose);
				} else {
					ToastUtil.showLongToast(getApplicationContext(), userRespose.getMessage());
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			LogUtil.debug("MessageActivity", "顾客信息>>>" + errorMessage);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity_layout);

		// These three extras come from the contact list; the current user's id, avatar, type and
		// nickname come from App.
		toUserId = getIntent().getStringExtra("toId");
		messageType = getIntent().getStringExtra("msgType");
		App app = (App) getApplication();
		fromUserId = app.getCurrentUserId();
		avatar = app.getAvatar();
		userType = app.getUserType();
		toNickName = getIntent().getStringExtra("nickName");
		fromNickName = app.getNickName();
		messageService = new MessageService(this);
		messageDBService = new MessageDBService(this);
		initView();

		// Without function code "4", no history is loaded and the "unavailable" overlay is shown.
		// Setting even a null click listener makes a view clickable, so the overlay takes the
		// touches meant for the views under it.
		if (FunctionCodeUtil.checkFunctionCode(this, "4")) {
			initData();
		} else {
			View unavailableView = findViewById(R.id.unavailable);
			unavailableView.setVisibility(View.VISIBLE);
			unavailableView.setOnClickListener(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered once, on the first resume; onDestroy unregisters it.
		if (messageReceiver == null) {
			messageReceiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.bravanor.homeplus.message.action");
			registerReceiver(messageReceiver, filter);
		}

		// While this chat is in front, App records its partner and turns notifications off.
		App.isShowNotification = false;
		App.toUserId = toUserId;
	}

	@Override
	public NavigationBar getNavigationBar() {
		return mHomeTitleBar;
	}

	private void showUserInfo(UserResponse userRespose) {
		// houseNumber is a comma-separated address. With at least three parts, for example
		// "3,2,501", customerAddress becomes "3号楼2单元501室". That value is the only source of the
		// address question sent from the address button.
		String houseNumber = userRespose.getData().getHouseNumber();
		tipsView.setVisibility(View.GONE);
		userInfoView.setVisibility(View.VISIBLE);
		String userName = userRespose.getData().getUserName();
		String text = "";
		// With no address outside the repair channel "1", the address button is made invisible,
		// though it keeps its space in the layout.
		if (StringUtil.isNullOrEmpty(houseNumber) && !"1".equals(messageType)) {
			text = userName + "   这个用户还没留下地址信息";
			customerAddressView.setVisibility(View.INVISIBLE);
		} else {
			String realName = userRespose.getData().getRealName();
			if (!StringUtil.isNullOrEmpty(realName)) {
				text = realName + "   ";
			}
			String[] houseNumberArray = houseNumber.split(",");
			// With fewer than three parts, the text holds only the real name (or stays empty), and
			// customerAddress is not set.
			if (houseNumberArray != null && houseNumberArray.length > 2) {
				customerAddress = houseNumberArray[0] + "号楼" + houseNumberArray[1] + "单元"
						+ houseNumberArray[2] + "室";
				text = customerAddress + "     " + userName + "\n别忘了和用户核对送货地址哦！";
			}
		}
		userInfoText.setText(text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
		App.isShowNotification = true;
		App.toUserId = null;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Notifications come back as soon as the screen leaves the foreground, not only when it is
		// destroyed.
		App.isShowNotification = true;
		App.toUserId = null;
	}

	public void initView() {
		messageVoice = findViewById(R.id.message_voice);
		messageVoice.setOnClickListener(this);
		customerAddressView = findViewById(R.id.message_send_address);
		customerAddressView.setOnClickListener(this);
		msgContentParentView = findViewById(R.id.message_send_parent);
		shopMsgView = findViewById(R.id.message_shop_msg);
		shopMsgView.setOnClickListener(this);
		userInfoView = findViewById(R.id.message_user_info_parent);
		userInfoText = (TextView) findViewById(R.id.message_user_info);
		tipsView = findViewById(R.id.message_tips);
		tipsView.setOnClickListener(this);
		msgContentEdit = (EditText) findViewById(R.id.message_content);

		mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);

		// 设置标题栏显示的具体的消息通道
		if (!StringUtil.isNullOrEmpty(messageType)) {
			// Channel "2" titles the screen with the partner's nickname and gives a shopping hint
			// to users who are not shops. Channel "1" (repair) hides the quick-message and voice
			// entries.
			if ("2".equals(messageType)) {
				mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, toNickName);
				if (!"2".equals(userType)) {
					msgContentEdit.setHint("告诉店家你想要什么，买多少，送哪里");
				}
			} else if ("5".equals(messageType)) {
				mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "通知");
			} else if ("1".equals(messageType)) {
				shopMsgView.setVisibility(View.GONE);
				messageVoice.setVisibility(View.GONE);
				mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "物业报修");
				msgContentEdit.setHint("输入门牌号，并描述报修的内容");
			}
		}
		// The left button is routed to onClick, which finishes the activity.
		mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);

		msgListView = (PullToRefreshListView) findViewById(R.id.message_List);
		sendMsg = (Button) findViewById(R.id.message_send);
		sendMsg.setOnClickListener(this);

		// Pulling works only from the top. Each pull passes the adapter's last id as the cursor
		// for the next page.
		msgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		msgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				messageService.messageRecord(toUserId, fromUserId, messageType, mAdapter.getLastId(), requestListener);
			}
		});

		// The stored profile decides the user type here, and this local userType hides the field
		// taken from App. Type "1" shows the address tip only when no house number is stored. Type
		// "2" creates the quick-message popup, which the shop button needs. Outside channel "1",
		// type "2" also requests the customer's info and shows the shop button.
		String userInfo = SharedUtil.getString(this, "user");
		if (!StringUtil.isNullOrEmpty(userInfo)) {
			UserResponse userRespose = JacksonUtil.toObject(userInfo, UserResponse.class);
			if (userRespose != null) {
				String houseNumber = userRespose.getData().getHouseNumber();
				String userType = userRespose.getData().getUserType();
				if (!StringUtil.isNullOrEmpty(userType)) {
					if ("1".equals(userType)) {
						if (StringUtil.isNullOrEmpty(houseNumber)) {
							tipsView.setVisibility(View.VISIBLE);
						} else {
							tipsView.setVisibility(View.GONE);
						}
					} else if ("2".equals(userType)) {
						messagePop = new ShopMessagePop(this);
						if (!"1".equals(messageType)) {
							messageService.userInfo(toUserId, userInfoListener);
							shopMsgView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		messageVoicePop = new MessageVoicePop(this);
		// A finished recording is sent as category "2", with empty text and the audio file path.
		messageVoicePop.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

			@Override
			public void onFinishedRecord(String audioPath) {
				LogUtil.debug("onFinishedRecord", "audioPath>>" + audioPath);
				com.bravanor.homeplus.message.model.Message msg = new com.bravanor.homeplus.message.model.Message();
				msg.setMessageContent("");
				msg.setMsgCategory("2");
				msg.setPath(audioPath);
				sendMessage(msg);
			}
		});
	}

	public void initData() {
		mAdapter = new MessageAdapter(this, mDataArrays);
		mAdapter.setMessageType(messageType);
		msgListView.setAdapter(mAdapter);
		isRefresh = false;
		// An empty last id asks for the newest page; isRefresh is false so the adapter treats it
		// as the first load.
		messageService.messageRecord(toUserId, fromUserId, messageType, "", requestListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.message_send:// 发送消息
				// The network check comes first, then the empty-text check; either one stops the
				// send with a short message. Typed text is sent as category "1".
				if (!NetUtil.isNetworkConnected(this)) {
					showMessage("您的设备未连接网络，请先连接网络", 1000);
					break;
				}
				com.bravanor.homeplus.message.model.Message msg = new com.bravanor.homeplus.message.model.Message();
				String content = msgContentEdit.getText().toString();
				if (StringUtil.isNullOrEmpty(content)) {
					showMessage("不能发送空消息", 1000);
					break;
				}
				msg.setMessageContent(content);
				msg.setMsgCategory("1");
				sendMessage(msg);
				break;
			case R.id.message_shop_msg:// 商家快捷消息
				// Both popups get the handler below, which turns their messages into keyboard
				// reopening or text sends.
				messagePop.showAsDropDown(msgContentParentView, handler);
				hideKeyboard();
				break;
			case R.id.message_voice:
				messageVoicePop.showAsDropDown(msgContentParentView, handler);
				hideKeyboard();
				break;
			case R.id.message_tips:// 跳转到地址编辑界面
				Intent intent = new Intent(this, SettingActivity.class);
				intent.putExtra("settingType", 1);
				startActivity(intent);
				break;
			case R.id.message_send_address:
				// The button does nothing until showUserInfo has built a three-part address.
				if (!StringUtil.isNullOrEmpty(customerAddress)) {
					com.bravanor.homeplus.message.model.Message msgVo = new com.bravanor.homeplus.message.model.Message();
					msgVo.setMessageContent("请问是送到" + customerAddress + "吗？");
					msgVo.setMsgCategory("1");
					sendMessage(msgVo);
				}
				break;
			// This id comes from failDialog, which uses this activity as its click listener.
			case R.id.date_dialog_cancel:
				failDialog.cancel();
				break;
			case R.id.message_send_fail:
				// The failure dialog is created on the first tap and reused after that.
				if (failDialog == null) {
					failDialog = new MsgFailDialog(this);
					failDialog.setOnClickListener(this);
				}
				failDialog.show();
				break;
			case R.id.navigation_left_node:// 结束当前界面，返回上一个界面
				finish();
				break;
			default:
				break;
		}
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(msgContentEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void openKeyboard() {
		LogUtil.debug("openKeyboard", "打开软键盘");
		// Simulating a click on the input field is how the keyboard is brought back.
		msgContentEdit.performClick();
	}

	private Handler	handler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 5 reopens the keyboard. Any other what treats obj as the text of a category "1"
			// message to send.
			if (msg.what == 5) {
				openKeyboard();
			} else {
				String content = (String) msg.obj;
				com.bravanor.homeplus.message.model.Message msgVo = new com.bravanor.homeplus.message.model.Message();
				msgVo.setMessageContent(content);
				msgVo.setMsgCategory("1");
				MessageActivity.this.sendMessage(msgVo);
			}
		}
	};

	/**
	 * 发送消息
	 * 
	 * @param msg 要发送的消息
	 */
	private void sendMessage(com.bravanor.homeplus.message.model.Message msg) {
		// Fills in the sender, receiver, channel and time, then adds the message to the adapter
		// before any network call, so it shows at once. An UnsupportedEncodingException is only
		// printed, and the message stays on screen.
		msg.setMessageTime(getDate());
		msg.setMessageIc(avatar);
		msg.setComMeg(false);
		msg.setToUserId(toUserId);
		msg.setFromUserId(fromUserId);
		msg.setMessageType(messageType);
		msg.setMessageName(fromNickName);
		mAdapter.updateData(msg);// 即时更新用户界面
		msgContentEdit.setText("");
		msgListView.getRefreshableView().setSelection(msgListView.getRefreshableView().getCount() - 1);
		try {
			messageService.sendMessage(msg);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private String getDate() {
		// Month and day, a line break, then 24-hour time, in the device's default time zone; a new
		// formatter is made on each call.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日\nHH:mm");
		return format.format(new Date());
	}

	/** 广播接受 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Broadcasts with no extras, with empty "messageContent", or with JSON that does not
			// parse are dropped.
			if (bundle != null) {
				String action = intent.getAction();
				String content = intent.getStringExtra("messageContent");
				if (!StringUtil.isNullOrEmpty(content)) {
					com.bravanor.homeplus.message.model.Message msg = (com.bravanor.homeplus.message.model.Message) JacksonUtil
							.toObject(content, com.bravanor.homeplus.message.model.Message.class);
					// A payload that is no message, or a chat that never loaded, takes nothing.
					if (msg == null || mAdapter == null) {
						return;
					}

					LogUtil.debug("MessageReceiver", "getFromUserId===" + msg.getFromUserId());

					// Only broadcasts with this action whose sender is the current partner are
					// shown; messages from other users are ignored on this screen.
					if ("com.bravanor.homeplus.message.action".equals(action)
							&& toUserId.equals(msg.getFromUserId())) {
						mAdapter.updateData(msg);
						msgListView.getRefreshableView().setSelection(msgListView
								.getRefreshableView().getCount() - 1);
					}
				}
			}
		}
	}

}
