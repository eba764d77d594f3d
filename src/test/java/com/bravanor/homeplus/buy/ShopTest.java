/*
 * Drives the shop screens on Robolectric against a stub server. shops() logs in, opens
 * HomePlusBuyActivity, waits for its three categories, clicks the first one and builds
 * ShopListActivity from the intent that click starts, so each list test begins on a two-shop list.
 * The first test then works through the first row's pictures, phone and voice buttons, and the
 * second row's missing phone. The second test hands one row back to the adapter for another
 * position. The third replaces the categories answer with an HTML page.
 */
package com.bravanor.homeplus.buy;

import static com.bravanor.homeplus.AppTestSupport.next;
import static com.bravanor.homeplus.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.home.BigPicActivity;
import com.bravanor.homeplus.message.MessageActivity;
import com.bravanor.homeplus.stub.StubServer;
import com.bravanor.homeplus.user.ShopListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Shop categories, a category's shops, their pictures, phone and voice; then a reused row. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Shared setup for both list tests. It returns only once the list holds exactly two shops,
     * because the adapter fills after the server answer arrives and a count read earlier would be
     * zero.
     */
    static ShopListActivity shops() throws Exception {
        AppTestSupport.serverAndLogin("13800000001", "6");
        HomePlusBuyActivity buy = Robolectric.buildActivity(HomePlusBuyActivity.class).setup().get();
        GridView grid = (GridView) buy.findViewById(R.id.shop_category_gridview);
        AppTestSupport.waitFor(() -> grid.getCount() == 3);
        assertEquals("超市", text(grid.getAdapter().getView(0, null, grid), R.id.shop_category_name));
        // Position 0 is the category whose name was checked just above, so the started intent must
        // carry that same name.
        grid.performItemClick(null, 0, 0);
        Intent intent = next(buy);
        assertEquals("超市", intent.getStringExtra("shopTypeName"));
        ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.shop_List);
        AppTestSupport.waitFor(() -> list.getCount() == 2);
        assertEquals("超市", text(activity, R.id.navigation_middle_node));
        return activity;
    }

    @Test
    public void categoriesShopsPicturesPhoneAndVoice() throws Exception {
        ShopListActivity activity = shops();
        ListView list = (ListView) activity.findViewById(R.id.shop_List);
        View shop = list.getAdapter().getView(0, null, list);
        assertEquals("地址:阳光花园南门", text(shop, R.id.shop_address));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_pic_two).getVisibility());

        // Clicking the second picture opens the viewer with both paths and page 1 selected, which
        // is the index of the clicked picture in the list.
        shop.findViewById(R.id.shop_pic_two).performClick();
        Intent pics = next(activity);
        assertEquals(List.of("/files/square1.png", "/files/square2.png"), pics.getStringArrayListExtra("picPaths"));
        BigPicActivity big = Robolectric.buildActivity(BigPicActivity.class, pics).setup().get();
        assertEquals(1, ((ViewPager) big.findViewById(R.id.big_pic_pager)).getCurrentItem());

        shop.findViewById(R.id.shop_item_phone).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认拨打电话 02988880001?", String.valueOf(shadowOf(dialog).getMessage()));
        // idle(0) runs what the confirm click left queued on the main looper, so the ACTION_CALL
        // intent exists by the time it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(0);
        Intent call = next(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02988880001", call.getDataString());

        shop.findViewById(R.id.shop_item_voice).performClick();
        Intent voice = next(activity);
        assertEquals(MessageActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals("3", voice.getStringExtra("toId"));

        // Row 1 is a shop without a phone, so the click only shows a toast and starts no intent.
        View plain = list.getAdapter().getView(1, null, list);
        plain.findViewById(R.id.shop_item_phone).performClick();
        assertEquals("该商家未留下电话", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void aRowReusedFromAShopWithoutPicturesShowsPictures() throws Exception {
        ShopListActivity activity = shops();
        ListView list = (ListView) activity.findViewById(R.id.shop_List);
        // Position 1 has no pictures, so its row comes back with the first picture GONE. Passing
        // that same view as the convert view for position 0 checks that the adapter makes both
        // pictures visible again instead of keeping the hidden state.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.shop_pic_one).getVisibility());
        list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.shop_pic_one).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.shop_pic_two).getVisibility());
    }

    @Test
    public void anUnreadableCategoryAnswerShowsNoCategories() throws Exception {
        StubServer server = AppTestSupport.serverAndLogin("13800000001", "6");
        // Every categories request now gets an HTML page instead of the expected data, and the
        // screen must cope with it by showing an empty grid.
        server.handle("/api/shop/categories", req -> "<html>稍后再试</html>");
        HomePlusBuyActivity buy = Robolectric.buildActivity(HomePlusBuyActivity.class).setup().get();
        // The count is read only after waitForALaterRequest returns, so the HTML answer has had
        // time to be handled. Reading it at once would show 0 even if parsing worked.
        AppTestSupport.waitForALaterRequest();
        assertEquals(0, ((GridView) buy.findViewById(R.id.shop_category_gridview)).getCount());
    }
}
