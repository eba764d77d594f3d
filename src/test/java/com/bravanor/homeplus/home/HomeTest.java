/*
 * Checks HomeActivity against the stub server. home() optionally logs in and sets
 * App.isRefreshFunctionCode before building the activity. The first test follows the logged-in
 * screen through the banner pager, each function tile, the two bottom tabs and the double back
 * press. The second shows what happens without a login, and the third closes the screen before its
 * delayed city picker would open. Each click is checked by reading the next intent the activity
 * started.
 */
package com.bravanor.homeplus.home;

import static com.bravanor.homeplus.AppTestSupport.next;
import static com.bravanor.homeplus.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.buy.HomePlusBuyActivity;
import com.bravanor.homeplus.car.CarActivity;
import com.bravanor.homeplus.home.adapter.AdViewAdapter;
import com.bravanor.homeplus.home.model.PropertyInfo;
import com.bravanor.homeplus.maintain.PropertyRepairActivity;
import com.bravanor.homeplus.notice.NoticeActivity;
import com.bravanor.homeplus.user.CityActivity;
import com.bravanor.homeplus.user.LoginActivity;
import com.bravanor.homeplus.user.fragment.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The static flag on App is set before setup, so it is already in effect while the activity is
     * created. It stays set for the rest of the test.
     */
    static HomeActivity home(boolean login) throws Exception {
        if (login) {
            AppTestSupport.login("13800000001", "123456");
        }
        App.isRefreshFunctionCode = true;
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void homeShowsCommunityBannersTilesTabsAndExits() throws Exception {
        AppTestSupport.server();
        HomeActivity activity = home(true);
        // The counter reads position plus one over the banner count, so "1/3" means three banners
        // arrived and the first one is current.
        AppTestSupport.waitFor(() -> "1/3".equals(text(activity, R.id.banner_count)));
        assertEquals("阳光花园", text(activity, R.id.navigation_middle_node));
        assertEquals("社区春季义诊", text(activity, R.id.banner_title));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.ad_banner);
        // Moving to index 1 turns the counter into "2/3" and the title into the second banner's
        // title.
        pager.setCurrentItem(1);
        assertEquals("2/3", text(activity, R.id.banner_count));
        assertEquals("物业费缴纳通知", text(activity, R.id.banner_title));
        ((AdViewAdapter) pager.getAdapter()).getData().get(1).performClick();
        // The banner views are taken straight from the adapter, and clicking the second one opens
        // a web page whose url ends with the services page path.
        assertTrue(next(activity).getStringExtra("url").endsWith("/mobileh5/services.html"));

        activity.findViewById(R.id.announcementImage).performClick();
        assertEquals(NoticeActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.maintainImage).performClick();
        Intent services = next(activity);
        assertEquals(WebContainerActivity.class.getName(), services.getComponent().getClassName());
        assertTrue(services.getStringExtra("url").endsWith("/mobileh5/services.html"));
        activity.findViewById(R.id.repairImage).performClick();
        Intent repair = next(activity);
        assertEquals(PropertyRepairActivity.class.getName(), repair.getComponent().getClassName());
        // The repair tile passes the PropertyInfo loaded for the community, so the phone it
        // carries is the property's number.
        assertEquals("02988886666", ((PropertyInfo) repair.getSerializableExtra("PropertyInfo")).getPropertyPhone());
        activity.findViewById(R.id.paintImage).performClick();
        assertEquals(HomePlusBuyActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.studyImage).performClick();
        assertEquals(CarActivity.class.getName(), next(activity).getComponent().getClassName());

        activity.findViewById(R.id.home_menu_me).performClick();
        // Switching tabs gets 50 ms of looper time before the title and fragments are read.
        AppTestSupport.idle(50);
        assertEquals("我的", text(activity, R.id.navigation_middle_node));
        // Each fragment must be visible only if it is the MeFragment, and hidden otherwise.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            assertEquals(f instanceof MeFragment, !f.isHidden());
        }
        activity.findViewById(R.id.home_menu).performClick();
        assertEquals("阳光花园", text(activity, R.id.navigation_middle_node));

        // The first back press only warns with a toast and leaves the activity running; a second
        // press right after it finishes the activity.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutLoginTheCityPickerOpensAndTabsAndTilesNeedALogin() throws Exception {
        AppTestSupport.server();
        HomeActivity activity = home(false);
        // Without a login the city picker opens after a delay, so 600 ms of looper time is run
        // before the started intent is read.
        AppTestSupport.idle(600);
        assertEquals(CityActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.home_menu_me).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        // A tile that needs a login shows a toast and sends the user to LoginActivity instead of
        // opening its screen.
        activity.findViewById(R.id.repairImage).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void homeLeftBeforeTheCityPickerOpensOpensNothing() throws Exception {
        AppTestSupport.server();
        App.isRefreshFunctionCode = true;
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The activity is destroyed inside the 600 ms window, and nothing is started afterwards,
        // so the delayed city picker does not outlive the screen.
        controller.pause().stop().destroy();
        AppTestSupport.idle(600);
        assertNull(next(controller.get()));
    }
}
