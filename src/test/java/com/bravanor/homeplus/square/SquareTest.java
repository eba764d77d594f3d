/*
 * Tests the posts list both on the home tab and in SquareActivity, and provides helpers that the
 * other square tests share. freshTab logs in and waits for the function code before choosing the
 * tab. list and adapter reach the inner ListView's adapter, pull fires the list's refresh
 * callbacks directly, and row inflates a fresh row for a position. The tests cover paging, praise
 * toggling, deleting one's own post, opening a detail, posting and reloading, the unavailable
 * overlay for another community, and a double tap on the title.
 */
package com.bravanor.homeplus.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.square.activity.DetailsSquareActivity;
import com.bravanor.homeplus.square.activity.PostMessageActivity;
import com.bravanor.homeplus.square.activity.SquareActivity;
import com.bravanor.homeplus.square.model.SquareItem;
import com.bravanor.homeplus.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The posts list on the home tab 新鲜事 and in SquareActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    /** Logs in, opens Home until its community info is stored, then the tab 新鲜事. */
    static HomeActivity freshTab(String phone) throws Exception {
        AppTestSupport.login(phone, "123456");
        // Makes Home fetch the function code again, so the wait below has something to wait for.
        App.isRefreshFunctionCode = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tab is clicked only once the function code is saved in preferences.
        AppTestSupport.waitFor(() -> !StringUtil.isNullOrEmpty(SharedUtil.getString(home, Cst.FUNCTION_CODE)));
        home.findViewById(R.id.home_menu_fresh).performClick();
        return home;
    }

    static PullToRefreshListView list(Activity activity, int id) {
        return (PullToRefreshListView) activity.findViewById(id);
    }

    /**
     * The adapter belongs to the inner ListView returned by getRefreshableView, not to the
     * pull-to-refresh wrapper.
     */
    static <T> AbstractBaseAdapter<T> adapter(PullToRefreshListView list) {
        return AppTestSupport.adapter(list.getRefreshableView());
    }

    /** What a pull up (or down) of the list calls. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView list, boolean up) throws Exception {
        // The listener sits in a private field of PullToRefreshBase and is read by reflection, so
        // the callback runs without any touch gesture. A renamed field throws
        // NoSuchFieldException, and an unset listener gives a NullPointerException on the call.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    static View row(PullToRefreshListView list, int position) {
        // Each call inflates a new row with no view to reuse, so the row shows the adapter item as
        // it is at call time. After a change, the row must be fetched again.
        return adapter(list).getView(position, null, list.getRefreshableView());
    }

    /**
     * Scans in order for the post id and returns -1 when the post is not in the adapter; the
     * delete test waits for that -1.
     */
    static int indexOf(AbstractBaseAdapter<SquareItem> adapter, int postId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getPostId() == postId) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void homeTabPagesPraisesDeletesOpensAndPosts() throws Exception {
        StubServer server = AppTestSupport.server();
        HomeActivity home = freshTab("13800000001");
        PullToRefreshListView list = list(home, R.id.square_listview);
        AbstractBaseAdapter<SquareItem> adapter = adapter(list);
        AppTestSupport.waitFor(() -> adapter.getCount() == 20);
        // Newest first: the first page of 20 starts at post 25.
        assertEquals(25, adapter.getItem(0).getPostId());
        pull(list, true);
        AppTestSupport.waitFor(() -> adapter.getCount() == 25);
        // The pull up brings the last 5 posts, and with nothing left the list allows
        // pull-from-start only.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        // Row 2 is post 23, not yet praised, with one praise. A click makes it 2 and stores a
        // second praise, and a click on a freshly built row brings it back to 1.
        CheckBox praise = (CheckBox) row(list, 2).findViewById(R.id.square_item_praise);
        assertFalse(praise.isChecked());
        assertEquals("1", praise.getText().toString());
        praise.performClick();
        AppTestSupport.waitFor(() -> "1".equals(adapter.getItem(2).getHasPraise()));
        assertEquals("2", adapter.getItem(2).getPraiseCount());
        assertEquals(2, server.store.where("praises", "postId", 23).size());
        CheckBox again = (CheckBox) row(list, 2).findViewById(R.id.square_item_praise);
        assertTrue(again.isChecked());
        again.performClick();
        AppTestSupport.waitFor(() -> "0".equals(adapter.getItem(2).getHasPraise()));
        assertEquals("1", adapter.getItem(2).getPraiseCount());

        // The operate icon is hidden on row 1 and clickable on row 0, whose menu starts with 删除.
        // Choosing it removes post 25 from both the adapter and the store.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.operate_icon).getVisibility());
        row(list, 0).findViewById(R.id.operate_icon).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除", shadowOf(menu).getItems()[0]);
        shadowOf(menu).clickOnItem(0);
        AppTestSupport.waitFor(() -> indexOf(adapter, 25) == -1);
        assertNull(server.store.find("posts", "id", 25));

        // With post 25 gone, row 0 is post 24, and tapping it starts the detail with "24".
        row(list, 0).performClick();
        Intent detail = AppTestSupport.next(home);
        assertEquals(DetailsSquareActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("24", detail.getStringExtra("squareItem"));

        // The right button starts PostMessageActivity, and a successful post finishes it with
        // RESULT_OK. Handing that result to home reloads the list with the new post on top.
        home.findViewById(R.id.navigation_right_node1).performClick();
        Intent postIntent = AppTestSupport.next(home);
        assertEquals(PostMessageActivity.class.getName(), postIntent.getComponent().getClassName());
        PostMessageActivity post = Robolectric.buildActivity(PostMessageActivity.class, postIntent).setup().get();
        ((EditText) post.findViewById(R.id.posts_post_content)).setText("新来的邻居，请多关照");
        post.findViewById(R.id.navigation_right_node1).performClick();
        AppTestSupport.waitFor(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        shadowOf(home).receiveResult(postIntent, Activity.RESULT_OK, null);
        AppTestSupport.waitFor(() -> adapter.getCount() > 0 && "新来的邻居，请多关照".equals(adapter.getItem(0).getContent()));
    }

    @Test
    public void communityWithoutCode5ShowsTheOverlayAndSendsNothing() throws Exception {
        StubServer server = AppTestSupport.server();
        // Moves user 1 to community "2" and records every list request; the test expects none to
        // be sent.
        server.store.find("users", "id", 1).put("communityId", "2");
        List<String> asked = new ArrayList<>();
        server.handle("/api/square/list", req -> {
            asked.add(req.path());
            return StubServer.ok();
        });
        HomeActivity home = freshTab("13800000001");
        AppTestSupport.waitForALaterRequest();
        assertEquals(List.of(), asked);
        // Instead, the overlay shows, the list stays empty, nothing is saved under "square" and
        // the post button is gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.unavailable).getVisibility());
        assertEquals(0, adapter(list(home, R.id.square_listview)).getCount());
        assertTrue(StringUtil.isNullOrEmpty(SharedUtil.getString(home, "square")));
        assertEquals(View.GONE, home.findViewById(R.id.navigation_right_node1).getVisibility());
    }

    @Test
    public void squareActivityListsAndDoubleTapOnTitleScrollsUp() throws Exception {
        AppTestSupport.server();
        freshTab("13800000001");
        SquareActivity activity = Robolectric.buildActivity(SquareActivity.class).setup().get();
        PullToRefreshListView list = list(activity, R.id.square_listview);
        AbstractBaseAdapter<SquareItem> adapter = adapter(list);
        AppTestSupport.waitFor(() -> adapter.getCount() == 20);
        ListView listView = list.getRefreshableView();
        // Scrolls down and lets the looper run, so the first visible position moves off 0.
        listView.setSelection(15);
        AppTestSupport.idle(100);
        assertTrue(listView.getFirstVisiblePosition() > 0);
        View title = activity.findViewById(R.id.navigation_middle_node);
        // Two taps on the title bring the list back to the top.
        title.performClick();
        title.performClick();
        AppTestSupport.waitFor(() -> listView.getFirstVisiblePosition() == 0);
    }
}
