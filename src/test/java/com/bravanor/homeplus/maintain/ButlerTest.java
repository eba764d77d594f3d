/*
 * Drives the maintenance screen through Robolectric against the stub server. In the first case, a
 * tap on the call button disables it and commits an order, and the stored order row is then
 * checked. The alert screen that starts afterwards swallows the back key and finishes on its own
 * once the clock advances. In the second case, the commit handler answers null, and the test
 * expects the button to be enabled again with no screen started.
 */
package com.bravanor.homeplus.maintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The network butler order and AlertActivity; then a server error. */
@RunWith(RobolectricTestRunner.class)
public class ButlerTest {

    @Test
    public void orderIsStoredAndTheAlertClosesItself() throws Exception {
        StubServer server = AppTestSupport.serverAndLogin("13800000001", "1");
        HomePlusMaintainActivity activity = AppTestSupport.openFromHome(R.id.butlerImage, HomePlusMaintainActivity.class);
        View button = activity.findViewById(R.id.call_professor_button);
        assertEquals(View.GONE, activity.findViewById(R.id.unavailable).getVisibility());
        button.performClick();
        assertFalse(button.isEnabled());
        // The started activity is the sign that the order round trip ended, so the orders table is
        // read only after it appears.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Map<String, Object> order = server.store.table("orders").get(0);
        assertEquals("1", order.get("orderType"));
        assertEquals("13800000001", order.get("carPhone"));
        assertEquals("张三", order.get("realName"));

        Intent intent = AppTestSupport.next(activity);
        // The alert is built from the very intent the maintenance screen started, so it sees that
        // intent's extras.
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        assertTrue(((AnimationDrawable) alert.findViewById(R.id.anim_image).getBackground()).isRunning());
        // onKeyDown returning true means the back press is consumed and does not close the alert.
        assertTrue(alert.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // After 4000 ms the alert is still open, and after 6000 ms in total it is finishing, so
        // its self-close delay lies between those two times.
        AppTestSupport.clock(4000);
        assertFalse(alert.isFinishing());
        AppTestSupport.clock(2000);
        assertTrue(alert.isFinishing());
    }

    @Test
    public void aServerErrorTurnsTheButtonOnAgain() throws Exception {
        StubServer server = AppTestSupport.serverAndLogin("13800000001", "1");
        HomePlusMaintainActivity activity = Robolectric.buildActivity(HomePlusMaintainActivity.class).setup().get();
        View button = activity.findViewById(R.id.call_professor_button);
        // A handler that returns null gives the client a failed commit, and the button turning
        // enabled again is what the wait below looks for.
        server.handle("/api/order/commit", req -> null);
        button.performClick();
        assertFalse(button.isEnabled());
        AppTestSupport.waitFor(button::isEnabled);
        // null from next means no activity was started after the failure.
        assertEquals(null, AppTestSupport.next(activity));
    }
}
