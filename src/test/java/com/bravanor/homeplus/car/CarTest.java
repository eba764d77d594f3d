/*
 * Walks the car-care booking on a logged-in stub server. commit() opens CarActivity, moves to
 * StoreActivity, picks a store and reaches CommitActivity. The booking test then fills in the car,
 * reaches MaintainActivity and commits, and checks the row the server stored, the confirmation
 * screen and the orders list. Each hop goes through open(), which asserts the started intent's
 * target before building that screen from the intent. StoreActivity is handed back in a
 * one-element array so the caller can later check that it finished along with the rest of the
 * flow.
 */
package com.bravanor.homeplus.car;

import static com.bravanor.homeplus.AppTestSupport.next;
import static com.bravanor.homeplus.AppTestSupport.text;
import static com.bravanor.homeplus.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Booking car care from CarActivity to CarOkActivity, and the user's orders; then CommitActivity's rule. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {

    /**
     * Reads the intent the previous screen started, fails unless it names the expected class, and
     * builds that screen from it. If no intent was started, the null intent fails here with a
     * NullPointerException.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return AppTestSupport.open(screen, intent);
    }

    /** CarActivity, then StoreActivity's first store: CommitActivity. */
    static CommitActivity commit(StoreActivity[] store) throws Exception {
        CarActivity car = Robolectric.buildActivity(CarActivity.class).setup().get();
        assertEquals(View.GONE, car.findViewById(R.id.unavailable).getVisibility());
        car.findViewById(R.id.car_order).performClick();
        store[0] = open(car, StoreActivity.class);
        ListView stores = (ListView) store[0].findViewById(R.id.brand_list);
        AppTestSupport.waitFor(() -> stores.getCount() == 3);
        assertEquals("雁塔区", text(stores.getAdapter().getView(0, null, stores), R.id.store_district));
        // Clicking position 0 must start nothing; only position 1 leads on to CommitActivity.
        stores.performItemClick(null, 0, 0);
        assertNull(next(store[0]));
        stores.performItemClick(null, 1, 1);
        return open(store[0], CommitActivity.class);
    }

    @Test
    public void bookingStoresTheOrderAndListsIt() throws Exception {
        StubServer server = AppTestSupport.serverAndLogin("13800000001", "8");
        UserOrdersActivity none = Robolectric.buildActivity(UserOrdersActivity.class).setup().get();
        // Before any booking the empty-orders view is shown, so the orders list starts out empty
        // for this user.
        AppTestSupport.waitFor(() -> none.findViewById(R.id.car_no_order_parent).getVisibility() == View.VISIBLE);

        StoreActivity[] store = new StoreActivity[1];
        CommitActivity commit = commit(store);
        type(commit, R.id.car_model, "朗逸");
        type(commit, R.id.car_year, "2018");
        commit.findViewById(R.id.commit_next).performClick();
        MaintainActivity maintain = open(commit, MaintainActivity.class);
        assertEquals("雁塔汽车养护中心", text(maintain, R.id.store_name));
        maintain.findViewById(R.id.commit_order).performClick();
        assertEquals("请填写保养项目", ShadowToast.getTextOfLatestToast());
        type(maintain, R.id.maintain_content, "更换机油");
        maintain.findViewById(R.id.commit_order).performClick();
        // Waiting on isFinishing covers the asynchronous commit. By then StoreActivity and
        // CommitActivity are finishing as well, so the whole booking chain closes together.
        AppTestSupport.waitFor(maintain::isFinishing);
        assertTrue(store[0].isFinishing() && commit.isFinishing());

        // The first stored order must hold orderType "2" as a string and userId 1 as a number.
        // Phone, real name and car number were never typed in, so their values come from the
        // logged-in user.
        Map<String, Object> order = server.store.table("orders").get(0);
        assertEquals("2", order.get("orderType"));
        assertEquals(1, order.get("userId"));
        for (String[] f : new String[][] { { "carOrderModel", "朗逸" }, { "carOrderYear", "2018" },
                { "carPhone", "13800000001" }, { "realName", "张三" }, { "carNumber", "陕A12345" },
                { "carOrderMaintain", "更换机油" }, { "storeName", "雁塔汽车养护中心" } }) {
            // The field name is passed as the failure message, so a mismatch names the column that
            // differs.
            assertEquals(f[0], f[1], order.get(f[0]));
        }
        CarOkActivity ok = open(maintain, CarOkActivity.class);
        // The confirmation screen shows the same orderNo that is held in the stored row.
        assertEquals(order.get("orderNo"), text(ok, R.id.ok_order_num));

        UserOrdersActivity orders = Robolectric.buildActivity(UserOrdersActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.user_orders_list);
        AppTestSupport.waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(order.get("orderNo"), text(row, R.id.order_no));
        // The row's call button dials the store's number, 02988881001, not the user's phone.
        row.findViewById(R.id.order_call).performClick();
        assertEquals("tel:02988881001", next(orders).getDataString());
    }

    @Test
    public void commitFillsTheUserAndRefusesMissingFields() throws Exception {
        AppTestSupport.serverAndLogin("13800000001", "8");
        // A fresh array is passed because this test never checks the store screen afterwards.
        CommitActivity commit = commit(new StoreActivity[1]);
        assertEquals("13800000001", text(commit, R.id.car_phone));
        assertEquals("张三", text(commit, R.id.car_real_name));
        assertEquals("陕A12345", text(commit, R.id.car_number));
        // Phone, name and plate were already filled in from the user. Only the model is typed and
        // the year is left empty, so next must refuse with a toast and start no screen.
        type(commit, R.id.car_model, "朗逸");
        commit.findViewById(R.id.commit_next).performClick();
        assertEquals("请将车辆信息填写完整", ShadowToast.getTextOfLatestToast());
        assertNull(next(commit));
    }
}
