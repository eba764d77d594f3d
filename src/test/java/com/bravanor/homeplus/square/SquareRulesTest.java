/*
 * Checks that a pull down on the home tab's posts list reloads from the first page and allows
 * pulling up again. After a first page of 20 and a pull up to 25, post 25 is removed from the
 * store. A real reload then shows 20 items headed by post 24, and the list mode is BOTH again.
 */
package com.bravanor.homeplus.square;

import static org.junit.Assert.assertEquals;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.square.model.SquareItem;
import com.bravanor.homeplus.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule the posts list rests on: a pull down reloads the first page and lets pulling up go on again. */
@RunWith(RobolectricTestRunner.class)
public class SquareRulesTest {

    @Test
    public void pullDownReloadsTheFirstPageAndPullingUpAgain() throws Exception {
        StubServer server = AppTestSupport.server();
        HomeActivity home = SquareTest.freshTab("13800000001");
        PullToRefreshListView list = SquareTest.list(home, R.id.square_listview);
        AbstractBaseAdapter<SquareItem> adapter = SquareTest.adapter(list);
        AppTestSupport.waitFor(() -> adapter.getCount() == 20);
        SquareTest.pull(list, true);
        AppTestSupport.waitFor(() -> adapter.getCount() == 25);
        // Removing the top post straight from the store tells a reload apart from a list kept in
        // memory.
        server.store.table("posts").removeIf(p -> ((Number) p.get("id")).intValue() == 25);
        SquareTest.pull(list, false);
        AppTestSupport.waitFor(() -> adapter.getCount() == 20 && adapter.getItem(0).getPostId() == 24);
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
    }
}
