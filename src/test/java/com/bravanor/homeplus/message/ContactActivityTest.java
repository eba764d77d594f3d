/*
 * Checks the conversation list reached from the Me tab for two accounts. For the shop account,
 * only the second customer row shows its unread count, and a tap opens a chat with that customer.
 * For the resident, the notice row's tap opens the neighbour news item and leaves its unread count
 * at 0. conversationsFromMe and tap are the shared steps; each conversationsFromMe call logs a
 * different phone in, so the second half runs as another user on the same server.
 */
package com.bravanor.homeplus.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.message.model.Contact;
import com.bravanor.homeplus.square.activity.NeighborNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The conversations of a user, from the Me tab's 消息 row, to a chat or to the neighbour news. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	/** Logs phone in, opens the Me tab and taps its 消息 row: the conversations once count rows have arrived. */
	static ListView conversationsFromMe(String phone, String title, int count) throws Exception {
		AppTestSupport.login(phone, "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.click(home, R.id.home_menu_me);
		// The short idle lets the switch to the Me tab run before its row is clicked.
		AppTestSupport.idle(50);
		AppTestSupport.click(home, R.id.me_message);
		ContactActivity activity = AppTestSupport.open(ContactActivity.class, AppTestSupport.next(home));
		assertEquals(title, AppTestSupport.text(activity, R.id.navigation_middle_node));
		ListView list = (ListView) activity.findViewById(R.id.message_listview);
		// The adapter fills asynchronously, so the count is polled first; populateItems then lays
		// out the rows so getChildAt returns views.
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == count);
		shadowOf(list).populateItems();
		return list;
	}

	static Intent tap(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		// The list's context is the ContactActivity, so the intent it started is read from there.
		return AppTestSupport.next((Activity) list.getContext());
	}

	@Test
	public void aShopListsItsCustomersAndAResidentItsNoticesWithTheNeighbourNews() throws Exception {
		AppTestSupport.server();
		ListView customers = conversationsFromMe("13800000003", "顾客消息", 2);
		assertEquals(View.GONE, customers.getChildAt(0).findViewById(R.id.chat_contact_num).getVisibility());
		assertEquals(View.VISIBLE, customers.getChildAt(1).findViewById(R.id.chat_contact_num).getVisibility());
		Intent chat = tap(customers, 0);
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		// The shop's first conversation is with user 1, so the chat intent's toId is 1.
		assertEquals("1", chat.getStringExtra("toId"));
		assertEquals("张三", chat.getStringExtra("nickName"));

		ListView notices = conversationsFromMe("13800000001", "通知", 1);
		Intent news = tap(notices, 0);
		assertEquals(NeighborNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("1", news.getStringExtra("id"));
		// After the tap, the notice row's unread count reads 0.
		assertEquals("0", ((Contact) notices.getAdapter().getItem(0)).getNewMessageNum());
	}
}
