package com.bravanor.homeplus.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.message.model.Contact;
import com.bravanor.homeplus.square.activity.NeighborNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16: the conversations of a user, to a chat or to the neighbour news. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	@Test
	public void listsConversationsWithUnreadCountsAndOpensThem() throws Exception {
		AppTestSupport.server();
		AppTestSupport.login("13800000001", "123456");
		ContactActivity activity = Robolectric.buildActivity(ContactActivity.class,
				new Intent().putExtra("msgType", "2")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.message_listview);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).populateItems();
		TextView count = (TextView) list.getChildAt(0).findViewById(R.id.chat_contact_num);
		assertEquals("2", count.getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());

		shadowOf(list).performItemClick(0);
		Intent chat = AppTestSupport.next(activity);
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("3", chat.getStringExtra("toId"));
		assertEquals("好邻居超市", chat.getStringExtra("nickName"));
		assertEquals("0", ((Contact) list.getAdapter().getItem(0)).getNewMessageNum());

		shadowOf(list).performItemClick(1);
		Intent news = AppTestSupport.next(activity);
		assertEquals(NeighborNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("1", news.getStringExtra("id"));
	}
}
