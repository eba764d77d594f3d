/*
 * Opens the neighbour news screen for item id "1" as a logged-in user and checks its paging and
 * its link to a post detail. The list is paged through SquareTest.pull. A first page of 20 grows
 * to 24 on a pull up. A second pull up finds nothing more and switches the list to pull-from-start
 * only. A pull down then reloads 20 items and allows both directions again.
 */
package com.bravanor.homeplus.square;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.square.activity.DetailsSquareActivity;
import com.bravanor.homeplus.square.activity.NeighborNewsActivity;
import com.bravanor.homeplus.square.model.SquareMessageItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The neighbour news of a conversation item, paged, to the post's detail. */
@RunWith(RobolectricTestRunner.class)
public class NeighborNewsTest {

    @Test
    public void newsPageOnPullUpAndOpenTheDetail() throws Exception {
        AppTestSupport.server();
        AppTestSupport.login("13800000001", "123456");
        Intent intent = new Intent().setClassName("com.bravanor.homeplus", NeighborNewsActivity.class.getName()).putExtra("id", "1");
        NeighborNewsActivity activity = Robolectric.buildActivity(NeighborNewsActivity.class, intent).setup().get();
        PullToRefreshListView list = SquareTest.list(activity, R.id.neighnewsList);
        AbstractBaseAdapter<SquareMessageItem> news = SquareTest.adapter(list);
        AppTestSupport.waitFor(() -> news.getCount() == 20);
        assertEquals("好邻居超市", news.getItem(0).getNickName());
        SquareTest.pull(list, true);
        AppTestSupport.waitFor(() -> news.getCount() == 24);
        SquareTest.pull(list, true);
        // With no further page, the list stops offering pull up, and the count stays at 24.
        AppTestSupport.waitFor(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(24, news.getCount());
        SquareTest.pull(list, false);
        // The pull down replaces the items with the first page rather than adding to them.
        AppTestSupport.waitFor(() -> list.getMode() == PullToRefreshBase.Mode.BOTH);
        assertEquals(20, news.getCount());

        ListView listView = list.getRefreshableView();
        // ListView positions count header views, so adapter index 3 is shifted by the header count
        // before the click listener gets it.
        int position = listView.getHeaderViewsCount() + 3;
        View row = news.getView(3, null, listView);
        listView.getOnItemClickListener().onItemClick(listView, row, position, position);
        Intent detail = AppTestSupport.next(activity);
        assertEquals(DetailsSquareActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the news item's post id as a string extra.
        assertEquals(String.valueOf(news.getItem(3).getPostId()), detail.getStringExtra("squareItem"));
    }
}
