/*
 * Runs a chat screen for one conversation. onCreateView reads the peer id, message type and
 * nickname from the arguments and the current user from App, builds the views, and asks
 * MessageService for the message record; requestListener turns the JSON reply into adapter rows.
 * Typed text, voice recordings, strings posted to handler and the address question all pass
 * through sendMessage, which shows each message in the list before posting it. MessageReceiver is
 * registered in onActivityCreated and unregistered in onDestroyView, and it appends broadcast
 * messages only when they come from the current peer. Pulling down asks for more records, keyed by
 * the adapter's last id.
 */
package com.bravanor.homeplus.message.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bravanor.homeplus.message.model.Message;
import com.bravanor.homeplus.message.response.MessageResponse;
import com.bravanor.homeplus.message.service.MessageDBService;
import com.bravanor.homeplus.message.service.MessageService;
import com.bravanor.homeplus.setting.SettingActivity;
import com.bravanor.homeplus.user.response.UserResponse;
import com.bravanor.homeplus.widget.MessageVoicePop;
import com.bravanor.homeplus.widget.MsgFailDialog;
import com.bravanor.homeplus.widget.RecordButton;
import com.bravanor.homeplus.widget.ShopMessagePop;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageFragment extends Fragment implements View.OnClickListener {

    private MessageReceiver messageReceiver;
    private EditText msgContentEdit;
    private Button sendMsg;
    private View customerAddressView;
    private View messageVoice;
    private View shopMsgView;
    private View userInfoView;
    // 没有上传地址提示
    private View tipsView;
    private ListView msgListView;
    private PullToRefreshListView pullToRefreshView;
    private MessageVoicePop messageVoicePop;
    private ShopMessagePop messagePop;
    // 消息发送失败Dialog
    private MsgFailDialog failDialog;
    private View msgContentParentView;
    private TextView userInfoText;
    // 验证配送地址
    private String customerAddress;


    // 消息列表
    private MessageAdapter mAdapter;
    /**
     * The adapter is built over this list in initData, so rows added through the adapter and this
     * list are the same data.
     */
    private List<Message> mDataArrays = new ArrayList<Message>();
    // 要向哪个用户发消息
    private String toUserId;
    // 要向哪种消息类型发消息
    private String messageType;
    // 用户头像
    private String avatar;
    // 当前用户userId
    private String fromUserId;
    // 当前用户类型
    private String userType;
    private String toNickName;
    private String fromNickName;

    /**
     * Set at the start of onCreateView and used by every later step, including receiver
     * registration and unregistration.
     */
    private Activity context;
    private MessageService messageService;
    private MessageDBService messageDBService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.message_fragment_layout, null);
        context = getActivity();
        // When the check for function code "4" fails, only the unavailable cover is shown and no
        // other field is set, so mAdapter stays null. MessageReceiver checks for that null.
        // Setting a null click listener still makes the cover clickable, so it takes touches meant
        // for the views beneath it.
        if (!FunctionCodeUtil.checkFunctionCode(getActivity(), "4")) {
            View unavailable = contentView.findViewById(R.id.unavailable);
            unavailable.setVisibility(View.VISIBLE);
            unavailable.setOnClickListener(null);
        } else {
            // The arguments bundle must be present here, since getArguments() is dereferenced with
            // no check.
            this.toUserId = getArguments().getString("toId");
            this.messageType = getArguments().getString("msgType");
            App app = (App) context.getApplication();
            this.fromUserId = app.getCurrentUserId();
            this.avatar = app.getAvatar();
            this.userType = app.getUserType();
            this.toNickName = getArguments().getString("nickName");
            this.fromNickName = app.getNickName();

            messageService = new MessageService(context);
            messageDBService = new MessageDBService(context);

            this.initView(contentView);
            this.initData();
        }
        return contentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same receiver instance is reused, because onDestroyView must unregister exactly the
        // object registered here.
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bravanor.homeplus.message.action");
        // Registration happens even on the unavailable path, which keeps it balanced with the
        // unconditional unregister in onDestroyView.
        context.registerReceiver(messageReceiver, intentFilter);
        LogUtil.debug("onActivityCreated", "onAttach");
    }


    // 显示用户信息
    private void showUserInfo(UserResponse userRespose) {
        String userAddress = "";
        String houseNumber = userRespose.getData().getHouseNumber();
        tipsView.setVisibility(View.GONE);
        userInfoView.setVisibility(View.VISIBLE);
        String userName = userRespose.getData().getUserName();
        // With no house number the bar shows only the user name and a notice, and the address
        // button is hidden, except for message type "1", which goes on to the split below.
        if (StringUtil.isNullOrEmpty(houseNumber) && !"1".equals(messageType)) {
            userAddress = userName + "   " + "这个用户还没留下地址信息";
            customerAddressView.setVisibility(View.INVISIBLE);
        } else {
            String realName = userRespose.getData().getRealName();
            if(!StringUtil.isNullOrEmpty(realName)){
                userAddress = realName + "   ";
            }
            // A house number with at least three comma-separated parts is formatted, for example
            // "3,2,501" becomes "3号楼2单元501室". With fewer parts customerAddress stays unset and the
            // text holds just the real name.
            String[] address = houseNumber.split(",");
            if (address != null && address.length > 2) {
                customerAddress = address[0] + "号楼" + address[1] + "单元" + address[2] + "室";
                userAddress = customerAddress + "     " + userName + "\n别忘了和用户核对送货地址哦！";
            }
        }
        userInfoText.setText(userAddress);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the App-wide flags when the view goes away: notifications are shown again and
        // App.toUserId is cleared.
        context.unregisterReceiver(messageReceiver);
        App.isShowNotification = true;
        App.toUserId = null;
    }

    public void initView(View view) {
        this.messageVoice = view.findViewById(R.id.message_voice);
        messageVoice.setOnClickListener(this);

        this.customerAddressView = view.findViewById(R.id.message_send_address);
        customerAddressView.setOnClickListener(this);

        this.msgContentParentView = view.findViewById(R.id.message_send_parent);
        this.shopMsgView = view.findViewById(R.id.message_shop_msg);
        shopMsgView.setOnClickListener(this);

        this.userInfoView = view.findViewById(R.id.message_user_info_parent);
        this.userInfoText = (TextView) view.findViewById(R.id.message_user_info);

        this.tipsView = view.findViewById(R.id.message_tips);
        tipsView.setOnClickListener(this);

        this.msgContentEdit = (EditText) view.findViewById(R.id.message_content);
        // Picks the input hint by message type. Type "1" also hides the voice button, and type "5"
        // keeps the layout defaults.
        if(!StringUtil.isNullOrEmpty(messageType)){
            if("2".equals(messageType)){
                if(!"2".equals(userType)){
                    msgContentEdit.setHint("告诉店家你想要什么，买多少，送哪里");
                }
            }else if("5".equals(messageType)){
            }else if("1".equals(messageType)){
                messageVoice.setVisibility(View.GONE);
                msgContentEdit.setHint("输入门牌号，并描述报修的内容");
            }
        }
        // The same view id is looked up again below as pullToRefreshView; this line keeps its
        // inner ListView for adapter and selection calls.
        this.msgListView = ((PullToRefreshListView) view.findViewById(R.id.message_List)).getRefreshableView();
        this.sendMsg = (Button) view.findViewById(R.id.message_send);
        sendMsg.setOnClickListener(this);

        this.pullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.message_List);
        // Only pulling from the top triggers a refresh.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter's last id is sent as the paging key, while initData sends "" for the
                // first load. Both replies go to requestListener.
                String messageId = mAdapter.getLastId();
                LogUtil.debug("messageId", "messageId>>>>" + messageId);
                messageService.messageRecord(toUserId, fromUserId, messageType, messageId, requestListener);
            }
        });

        // 如果为主雇, 提示上传地址
        String userInfo = SharedUtil.getString(context, "user");
        // The stored "user" JSON decides the extra UI. Stored type "1" shows the address tip while
        // it has no house number. Stored type "2" creates the preset pop-up, and unless the chat
        // type is "1" it also requests the peer's info and shows the button that opens that
        // pop-up.
        if (!StringUtil.isNullOrEmpty(userInfo)) {
            UserResponse userRespose = JacksonUtil.toObject(userInfo, UserResponse.class);
            if (userRespose != null) {
                String houseNumber = userRespose.getData().getHouseNumber();
                // This local userType comes from the stored profile and shadows the field read
                // from App.
                String userType = userRespose.getData().getUserType();
                if (!StringUtil.isNullOrEmpty(userType)) {
                    if ("1".equals(userType)) {
                        if (StringUtil.isNullOrEmpty(houseNumber)) {
                            tipsView.setVisibility(View.VISIBLE);
                        } else {
                            tipsView.setVisibility(View.GONE);
                        }
                    } else if ("2".equals(userType)) {
                        messagePop = new ShopMessagePop(context);
                        if (!"1".equals(messageType)) {
                            messageService.userInfo(toUserId, userInfoListener);
                            shopMsgView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        messageVoicePop = new MessageVoicePop(context);
        // A finished recording becomes a message with empty text, category "2" and the audio file
        // path, and goes out like typed text.
        messageVoicePop.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                LogUtil.debug("onFinishedRecord", "audioPath>>" + audioPath);
                Message message = new Message();
                message.setMessageContent("");
                message.setMsgCategory("2");
                message.setPath(audioPath);
                sendMessage(message);
            }
        });
    }


    /**
     * Handles broadcasts whose "messageContent" extra holds a message as JSON.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String action = intent.getAction();
                String messageContent = intent.getStringExtra("messageContent");
                if (!StringUtil.isNullOrEmpty(messageContent)) {
                    Message message = JacksonUtil.toObject(messageContent, Message.class);
                    // A payload that is no message, or a chat that is unavailable, takes nothing.
                    if (message == null || mAdapter == null) {
                        return;
                    }
                    LogUtil.debug("MessageReceiver","getFromUserId===" + message.getFromUserId());
                    // The message is added only when the action matches and the sender is the peer
                    // of this chat. Messages from other users are dropped here.
                    if ("com.bravanor.homeplus.message.action".equals(action) && toUserId.equals(message.getFromUserId())) {
                        mAdapter.updateData(message);
                        // 选中最后一行
                        msgListView.setSelection(msgListView.getCount() - 1);
                    }
                }

            }
        }
    }

    public void initData() {
        mAdapter = new MessageAdapter(context, mDataArrays);
        // The adapter reports row clicks to this fragment, which is how R.id.message_send_fail
        // reaches onClick.
        mAdapter.setOnClickListener(this);
        mAdapter.setMessageType(messageType);
        msgListView.setAdapter(mAdapter);
        // An empty message id requests the first page, and the result is shown by requestListener.
        messageService.messageRecord(toUserId, fromUserId, messageType, "", requestListener);
    }

    @Override
    public void onClick(View v) {
        // Handles the send button, the two pop-up buttons, the address tip, the address question
        // and the send-failure dialog.
        switch (v.getId()) {
            case R.id.message_send: {
                // The network is checked before the text, so an offline user sees the network
                // notice even with an empty box.
                if (!NetUtil.isNetworkConnected(context)) {
                    ((BaseActivity) getActivity()).showMessage("您的设备未连接网络，请先连接网络", 1000);
                    return;
                }
                Message message = new Message();
                String msg = msgContentEdit.getText().toString();
                if (StringUtil.isNullOrEmpty(msg)) {
                    ((BaseActivity) getActivity()).showMessage("不能发送空消息", 1000);
                    return;
                }
                message.setMessageContent(msg);
                message.setMsgCategory("1");
                sendMessage(message);
                break;
            }
            case R.id.message_shop_msg:
                // messagePop exists only when the stored user type is "2", the only case in which
                // shopMsgView is made visible.
                messagePop.showAsDropDown(msgContentParentView, handler);
                hideKeyboard();
                break;
            case R.id.message_voice:
                messageVoicePop.showAsDropDown(msgContentParentView, handler);
                hideKeyboard();
                break;
            case R.id.message_tips:
                Intent intent = new Intent(context, SettingActivity.class);
                // settingType 1 opens the settings screen on the page where the address can be
                // entered.
                intent.putExtra("settingType", 1);
                startActivity(intent);
                break;
            case R.id.message_send_address:
                // customerAddress is set only by showUserInfo after a house number with three or
                // more parts; until then this button does nothing.
                if(!StringUtil.isNullOrEmpty(customerAddress)){
                    Message message = new Message();
                    message.setMessageContent("请问是送到" + customerAddress + "吗？");
                    message.setMsgCategory("1");
                    sendMessage(message);
                }
                break;
            // This is the cancel button of the failure dialog, which reaches here because the
            // dialog gets this fragment as its listener below.
            case R.id.date_dialog_cancel:
                failDialog.cancel();
                break;
            case R.id.message_send_fail:
                // The dialog is created once, on the first failure tap, and reused after that.
                if (failDialog == null) {
                    failDialog = new MsgFailDialog(context);
                    failDialog.setOnClickListener(this);
                }
                failDialog.show();
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(msgContentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void openKeyboard() {
        LogUtil.debug("openKeyboard", "打开软键盘");
        // Opens input by simulating a click on the text box, which runs when handler gets what ==
        // 5.
        msgContentEdit.performClick();
    }

    /**
     * Fills in time, avatar, ids, type and sender name. setComMeg(false) marks the message as
     * outgoing. The message is added to the list before the network call, so it shows whether or
     * not sending works, and an encoding failure is only printed.
     */
    private void sendMessage(Message message) {
        message.setMessageTime(getDate());
        message.setMessageIc(avatar);
        message.setComMeg(false);
        message.setToUserId(toUserId);
        message.setFromUserId(fromUserId);
        message.setMessageType(messageType);
        message.setMessageName(fromNickName);

        // 添加到页面显示
        mAdapter.updateData(message);
        // The box is cleared on every send, including voice, preset and address messages, which
        // did not come from it.
        msgContentEdit.setText("");
        // 选中最后一行
        msgListView.setSelection(msgListView.getCount() - 1);
        try {
            messageService.sendMessage(message);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private String getDate() {
        // Gives the month and day on the first line and the 24-hour time on the second, matching
        // the two-line time label.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日\nHH:mm");
        return simpleDateFormat.format(new Date());
    }

    // 获取顾客信息
    private StringResponseListener userInfoListener = new StringResponseListener() {

        @Override
        public void onResponse(String json) {
            // The refresh indicator is stopped here as well, though this request does not come
            // from a pull.
            pullToRefreshView.onRefreshComplete();
            LogUtil.debug("MessageListActivity", "顾客信息" + json);
            if (!StringUtil.isNullOrEmpty(json)) {
                UserResponse userRespose = JacksonUtil.toObject(json, UserResponse.class);
                if (Status.OK.equals(userRespose.getStatus())) {
                    showUserInfo(userRespose);
                } else {
                    ToastUtil.showLongToast(context, userRespose.getMessage());
                }
            }
        }

        @Override
        public void onError(String result) {
            pullToRefreshView.onRefreshComplete();
            LogUtil.debug("MessageActivity", "顾客信息>>>" + result);
        }
    };

    // 获取消息列表
    private StringResponseListener requestListener = new StringResponseListener() {

        @Override
        public void onResponse(String json) {
            pullToRefreshView.onRefreshComplete();
            LogUtil.debug("MessageListActivity", "消息列表》》》》" + json);
            if (!StringUtil.isNullOrEmpty(json)) {
                MessageResponse messageResponse = JacksonUtil.toObject(json, MessageResponse.class);
                // OK loads the records and scrolls to the end, TO_LOGIN means the session has
                // expired and sends the user to login, and any other status shows the server
                // message.
                if (Status.OK.equals(messageResponse.getStatus())) {
                    // Passes false with the whole data list to the adapter; how rows are merged is
                    // up to MessageAdapter.
                    mAdapter.updateData(false, messageResponse.getData());
                    msgListView.setSelection(msgListView.getCount() - 1);
                } else if (Status.TO_LOGIN.equals(messageResponse.getStatus())) {// 会话超时，跳转到登录
                    App.toLogin(context);
                } else {
                    ToastUtil.showLongToast(context, messageResponse.getMessage());
                }
            }
        }

        @Override
        public void onError(String result) {
            pullToRefreshView.onRefreshComplete();
            LogUtil.debug("MessageActivity", "发送消息报错>>>" + result);

        }
    };

    /**
     * Receives callbacks from the two pop-ups: what == 5 opens the keyboard, and any other message
     * must carry a String in obj, which is sent as a text message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 5) {
                openKeyboard();
            } else {
                String str = (String) msg.obj;
                Message message = new Message();
                message.setMessageContent(str);
                message.setMsgCategory("1");
                MessageFragment.this.sendMessage(message);
            }

        }
    };

}
