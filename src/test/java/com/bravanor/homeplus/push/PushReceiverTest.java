/*
 * Sends the push receiver's broadcast with a JSON or malformed payload and checks where the
 * message goes. When the sender is the open chat's party, the message is added to that chat's
 * adapter. Otherwise a notification is posted whose content intent targets the chat, the notice
 * list or the loading screen. message builds the payload, push delivers it and idles, and notice
 * checks and clears the notification and returns its target. A last case checks that starting
 * HomeActivity stores a clientId for user 1.
 */
package com.bravanor.homeplus.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.home.LoadingActivity;
import com.bravanor.homeplus.message.MessageActivity;
import com.bravanor.homeplus.message.MessageActivityTest;
import com.bravanor.homeplus.message.adapter.MessageAdapter;
import com.bravanor.homeplus.notice.NoticeActivity;
import com.bravanor.homeplus.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

/** The push SDK's broadcasts: messages to notices or to the open chat, the client id to the server. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private void push(String payload) {
		Intent intent = new Intent("com.igexin.sdk.action.homeplus").setPackage(app.getPackageName());
		// Action 10001 with the payload as UTF-8 bytes is the shape of broadcast these cases send.
		intent.putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		app.sendBroadcast(intent);
		// Idling 100 ms lets the receiver's work finish before any assertion.
		AppTestSupport.idle(100);
	}

	private static String message(String from, String type, String category, String content) {
		return "{\"fromUserId\":\"" + from + "\",\"messageName\":\"好邻居超市\",\"messageType\":\"" + type
				+ "\",\"msgCategory\":\"" + category + "\",\"messageContent\":\"" + content + "\",\"comMeg\":true}";
	}

	/** The posted notice's target, after checking its title and text. */
	private Intent notice(String text) {
		// Every check reads the same notification id; cancelAll clears it, so the next call sees
		// only the next push.
		Notification n = shadowOf(nm).getNotification(Notifier.NOTIFICATION_ID);
		assertEquals("家加", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		nm.cancelAll();
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void aMessageFromTheOpenChatJoinsItOthersPostANotice() throws Exception {
		AppTestSupport.serverAndLogin("13800000001", "4");
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class,
				new Intent().putExtra("toId", "3").putExtra("msgType", "2")).setup();
		MessageActivity chat = controller.get();
		MessageAdapter messages = MessageActivityTest.adapter(chat);
		AppTestSupport.waitFor(() -> messages.getCount() == 10);

		push(message("3", "2", "1", "牛奶到了"));
		// A message from user 3 while the chat with 3 is open posts no notification and is added
		// as item 10.
		assertEquals(0, shadowOf(nm).size());
		assertEquals("牛奶到了", messages.getItem(10).getMessageContent());

		push(message("2", "2", "1", "在吗"));
		// From user 2 a notification appears, opening MessageActivity with toId 2, and the open
		// chat keeps its 11 items.
		Intent target = notice("在吗");
		assertEquals(MessageActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("2", target.getStringExtra("toId"));
		assertEquals(11, messages.getCount());

		push("not json");
		// A payload that is not JSON still gives a generic notice, which opens LoadingActivity.
		assertEquals(LoadingActivity.class.getName(), notice("您有一条新消息").getComponent().getClassName());
		assertEquals(11, messages.getCount());
		controller.pause();
	}

	@Test
	public void noticesWithoutAnOpenChatTellTheirKindAndTheBroadcastAlwaysGoesOut() {
		// With no chat open, a category 2 message with empty content is announced by its kind, and
		// a type 5 message opens the notice list with its content as the text.
		push(message("3", "2", "2", ""));
		assertEquals(MessageActivity.class.getName(), notice("语音消息").getComponent().getClassName());
		push(message("0", "5", "1", "停水通知"));
		assertEquals(NoticeActivity.class.getName(), notice("停水通知").getComponent().getClassName());
		push("not json");
		assertEquals(LoadingActivity.class.getName(), notice("您有一条新消息").getComponent().getClassName());
		// The message action broadcast goes out once per push, the malformed one included, so
		// three are counted.
		assertEquals(3, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.bravanor.homeplus.message.action".equals(i.getAction())).count());
	}

	@Test
	public void homeStartBindsTheClientIdForTheUser() throws Exception {
		StubServer server = AppTestSupport.server();
		AppTestSupport.login("13800000001", "123456");
		// clientId starts as null, and the wait ends once HomeActivity's start has stored one for
		// the user.
		assertNull(server.store.find("users", "id", 1).get("clientId"));
		Robolectric.buildActivity(HomeActivity.class).setup();
		AppTestSupport.waitFor(() -> server.store.find("users", "id", 1).get("clientId") != null);
	}
}
