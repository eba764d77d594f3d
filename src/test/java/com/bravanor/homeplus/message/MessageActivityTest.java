/*
 * Exercises the chat screen, and the same chat hosted as a fragment, against the stub server, as a
 * resident or as the shop depending on the phone passed in. Each case builds the screen, waits for
 * the adapter to fill, then acts through its views. Where a listener has no view path, the case
 * reaches it by reflection on a private field. Outcomes are checked both in the adapter and in the
 * server's messages table through sent. chat sets the server field that sent reads, so sent only
 * works after chat in the same test.
 */
package com.bravanor.homeplus.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.message.adapter.MessageAdapter;
import com.bravanor.homeplus.message.fragment.MessageFragment;
import com.bravanor.homeplus.message.model.Message;
import com.bravanor.homeplus.setting.SettingActivity;
import com.bravanor.homeplus.stub.StubServer;
import com.bravanor.homeplus.widget.RecordButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** A chat between a resident and the seeded shop, from either side. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	/**
	 * Set by chat and read by sent; it stays null until chat runs.
	 */
	private StubServer	server;

	MessageActivity chat(String phone, String codes, String toId) throws Exception {
		server = AppTestSupport.serverAndLogin(phone, codes);
		// toId picks the other party, while msgType and nickName are the same for every chat built
		// here.
		Intent intent = new Intent().putExtra("toId", toId).putExtra("msgType", "2").putExtra("nickName", "好邻居超市");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		// The content field is given focus up front; the fragment case repeats this step by hand
		// before its send.
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.message_content));
		return activity;
	}

	public static MessageAdapter adapter(MessageActivity activity) {
		return (MessageAdapter) AppTestSupport.<Message>adapter(
				((PullToRefreshListView) activity.findViewById(R.id.message_List)).getRefreshableView());
	}

	/** The server's message from fromId with that content, or null. */
	Map<String, Object> sent(Object fromId, String field, String value) {
		// Only rows from fromId are scanned, and the first whose field equals value is returned;
		// calling equals on value also keeps a row without the field from matching.
		for (Map<String, Object> m : server.store.where("messages", "fromUserId", fromId)) {
			if (value.equals(m.get(field))) {
				return m;
			}
		}
		return null;
	}

	static void send(MessageActivity activity, String text) {
		((EditText) activity.findViewById(R.id.message_content)).setText(text);
		activity.findViewById(R.id.message_send).performClick();
	}

	static PopupWindow latestPop() {
		// The application's most recent popup, used here for the voice recorder and for the shop's
		// quick replies.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void residentSeesHistoryLoadsOlderAndSendsTextAndVoice() throws Exception {
		MessageActivity activity = chat("13800000001", "1,4", "3");
		MessageAdapter messages = adapter(activity);
		// The first page holds 10 messages, and its last id is kept as the baseline before older
		// ones load.
		AppTestSupport.waitFor(() -> messages.getCount() == 10);
		String firstId = messages.getLastId();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.message_List);
		// The refresh listener is private to the pull-to-refresh base, so it is fetched by
		// reflection and called directly instead of simulating a drag.
		Field refresh = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		refresh.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) refresh.get(list)).onRefresh(list);
		AppTestSupport.waitFor(() -> messages.getCount() > 10);
		// Older messages carry smaller ids, so after the refresh the last id must fall below the
		// baseline.
		assertTrue(Long.parseLong(messages.getLastId()) < Long.parseLong(firstId));

		send(activity, "要一箱牛奶");
		// The text is already in the adapter right after the click, while the wait below covers
		// the row reaching the server.
		assertEquals("要一箱牛奶", messages.getItem(messages.getCount() - 1).getMessageContent());
		AppTestSupport.waitFor(() -> sent(1, "messageContent", "要一箱牛奶") != null);
		// fromUserId 1 is the logged-in resident, and toUserId must equal the chat's toId of 3.
		assertEquals("3", String.valueOf(sent(1, "messageContent", "要一箱牛奶").get("toUserId")));

		send(activity, "");
		assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.message_voice).performClick();
		RecordButton record = (RecordButton) latestPop().getContentView().findViewById(R.id.chat_record_button);
		// Recording is bypassed: a small file is written to the cache dir and handed to the
		// recorder's private finish listener, as if a recording had ended.
		Field listener = RecordButton.class.getDeclaredField("listener");
		listener.setAccessible(true);
		File voice = new File(activity.getCacheDir(), "voice-test.amr");
		Files.write(voice.toPath(), new byte[] { 35, 33, 65, 77, 82 });
		((RecordButton.OnFinishedRecordListener) listener.get(record)).onFinishedRecord(voice.getPath());
		// msgCategory 2 marks the voice entry, both in the adapter and in the stored row.
		assertEquals("2", messages.getItem(messages.getCount() - 1).getMsgCategory());
		AppTestSupport.waitFor(() -> sent(1, "msgCategory", "2") != null);
		// The uploaded file is fetched from the server store by the row's path and compared byte
		// for byte with what was written.
		byte[] stored = server.store.getFile((String) sent(1, "msgCategory", "2").get("path"));
		assertTrue(Arrays.equals(new byte[] { 35, 33, 65, 77, 82 }, stored));
	}

	@Test
	public void residentWithoutAddressIsSentToTheProfile() throws Exception {
		// This resident has no address, so the tip is visible and opens SettingActivity with
		// settingType 1, the profile page.
		MessageActivity activity = chat("13800000002", "4", "3");
		View tips = activity.findViewById(R.id.message_tips);
		assertEquals(View.VISIBLE, tips.getVisibility());
		tips.performClick();
		Intent setting = AppTestSupport.next(activity);
		assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
		assertEquals(1, setting.getIntExtra("settingType", 0));
	}

	@Test
	public void shopSeesTheAddressAndSendsItAndQuickReplies() throws Exception {
		MessageActivity activity = chat("13800000003", "4", "1");
		TextView info = (TextView) activity.findViewById(R.id.message_user_info);
		// The address arrives asynchronously, so the text is polled until it starts with it; the
		// address button then sends a question built from that address.
		AppTestSupport.waitFor(() -> info.getText().toString().startsWith("1号楼2单元301室"));
		activity.findViewById(R.id.message_send_address).performClick();
		AppTestSupport.waitFor(() -> sent(3, "messageContent", "请问是送到1号楼2单元301室吗？") != null);

		activity.findViewById(R.id.message_shop_msg).performClick();
		// Position 1 of the quick-reply list is tapped, and its text must reach the server as a
		// message from the shop, user 3.
		ListView replies = (ListView) latestPop().getContentView().findViewById(R.id.chat_shop_message_list);
		shadowOf(replies).performItemClick(1);
		AppTestSupport.waitFor(() -> sent(3, "messageContent", "好的，马上给您送过去") != null);
	}

	@Test
	public void failedSendShowsItsMarkWhichOpensTheDialog() throws Exception {
		// With toId 99 the sent message sits at position 0, so no earlier messages are shown, and
		// its send must end with the fail flag set.
		MessageActivity activity = chat("13800000001", "4", "99");
		MessageAdapter messages = adapter(activity);
		send(activity, "你好");
		AppTestSupport.waitFor(() -> messages.getItem(0).isSendFail());
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.message_List)).getRefreshableView();
		// getView is called with no recycled view to get a fresh row that reflects the fail flag.
		View fail = messages.getView(0, null, list).findViewById(R.id.message_send_fail);
		assertEquals(View.VISIBLE, fail.getVisibility());
		fail.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's cancel button closes it.
		dialog.findViewById(R.id.date_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withoutCode4TheChatShowsTheOverlayAndTakesNoMessage() throws Exception {
		MessageActivity activity = chat("13800000001", "1,2", "3");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.unavailable).getVisibility());
		// A message broadcast from the other party is delivered while the overlay is up; the case
		// has no assertion after it, so it passes as long as handling it throws nothing.
		activity.sendBroadcast(new Intent("com.bravanor.homeplus.message.action").setPackage(activity.getPackageName())
				.putExtra("messageContent", "{\"fromUserId\":\"3\",\"messageContent\":\"在吗\"}"));
		AppTestSupport.idle(0);
	}

	@Test
	public void offlineSendIsRefused() throws Exception {
		MessageActivity activity = chat("13800000001", "4", "3");
		MessageAdapter messages = adapter(activity);
		AppTestSupport.waitFor(() -> messages.getCount() == 10);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the send stop at a toast, and the count staying at 10
		// shows nothing was added locally.
		shadowOf(cm).setActiveNetworkInfo(null);
		send(activity, "在吗");
		assertEquals("您的设备未连接网络，请先连接网络", ShadowToast.getTextOfLatestToast());
		assertEquals(10, messages.getCount());
	}

	/** A MessageFragment on the chat with toId, in a plain host. */
	static MessageFragment fragment(String toId) {
		// A bare Activity hosts the fragment, so the chat works without MessageActivity around it.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MessageFragment fragment = new MessageFragment();
		Bundle args = new Bundle();
		args.putString("toId", toId);
		args.putString("msgType", "2");
		fragment.setArguments(args);
		// commitNow attaches the fragment synchronously, so getView can be used as soon as this
		// returns.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	@Test
	public void fragmentShowsTheChatInItsHost() throws Exception {
		StubServer server = AppTestSupport.serverAndLogin("13800000001", "4");
		MessageFragment fragment = fragment("3");
		Activity host = fragment.getActivity();
		ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.message_List)).getRefreshableView();
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() >= 10);

		// Stopping the server makes the next send fail.
		server.stop();
		EditText content = (EditText) fragment.getView().findViewById(R.id.message_content);
		content.setText("你好");
		// As in chat, the input is focused before the send, here on the plain host activity.
		shadowOf(host).setCurrentFocus(content);
		fragment.getView().findViewById(R.id.message_send).performClick();
		MessageAdapter messages = (MessageAdapter) AppTestSupport.<Message>adapter(list);
		// last is fixed before the wait, so it keeps pointing at the message just added.
		int last = messages.getCount() - 1;
		AppTestSupport.waitFor(() -> messages.getItem(last).isSendFail());
		messages.getView(last, null, list).findViewById(R.id.message_send_fail).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fragmentShowsAShortHouseNumberWithoutTheAddress() throws Exception {
		StubServer server = AppTestSupport.serverAndLogin("13800000003", "4");
		// User 1's houseNumber becomes the two-part 5,1 before the fragment loads, and the info
		// line then holds only the name and three spaces.
		server.store.find("users", "id", 1).put("houseNumber", "5,1");
		TextView info = (TextView) fragment("1").getView().findViewById(R.id.message_user_info);
		AppTestSupport.waitFor(() -> info.getText().length() > 0);
		assertEquals("张三   ", info.getText().toString());
	}
}
