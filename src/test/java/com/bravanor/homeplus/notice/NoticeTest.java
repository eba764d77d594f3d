/*
 * Covers the list screens built on the noticeList layout and the services gated by function codes.
 * listPullAndOpen is the shared path for notices and studies. It waits for the seeded rows and
 * inserts a row into the server store. It then drags the list with synthetic touches through pull,
 * expects the new row on top, taps it and opens the detail screen named by the started intent.
 * Further cases check the overlays shown without the codes, the split of a row's date, that
 * refreshes end when offline, and that screens destroyed before their answer take it without
 * error.
 */
package com.bravanor.homeplus.notice;

import static com.bravanor.homeplus.AppTestSupport.next;
import static com.bravanor.homeplus.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.buy.HomePlusBuyActivity;
import com.bravanor.homeplus.car.CarActivity;
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.maintain.HomePlusMaintainActivity;
import com.bravanor.homeplus.message.MessageActivity;
import com.bravanor.homeplus.notice.model.Notice;
import com.bravanor.homeplus.square.activity.NeighborNewsActivity;
import com.bravanor.homeplus.stub.StubServer;
import com.bravanor.homeplus.study.StudyActivity;
import com.bravanor.homeplus.study.StudyDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** Notices and study items, then the function-code overlays of the services and the notice dates. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    static ListView list(Activity activity) {
        // The pull-to-refresh wrapper holds the real ListView, and rows and header offsets are
        // read from that inner list.
        return ((PullToRefreshListView) activity.findViewById(R.id.noticeList)).getRefreshableView();
    }

    static List<Notice> rows(ListView list) {
        List<Notice> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Items that are not Notice objects, such as headers the adapter exposes, are left out
            // of the count.
            if (list.getItemAtPosition(i) instanceof Notice) rows.add((Notice) list.getItemAtPosition(i));
        }
        return rows;
    }

    static View row(ListView list, int index) {
        // index counts data rows only, so the header count is added; with one header, index 0
        // renders adapter position 1.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        // The first event is a down, the last an up and the three between are moves, so y goes 10,
        // 40, 60, 300 and ends at 300. This makes a 290 px downward drag at x 100, with 20 ms
        // between events.
        float[] ys = { 10, 40, 60, 300, 300 };
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
    }

    /** On an open list screen: checks its first row, pulls, taps the first row: the detail screen it opens. */
    @SuppressWarnings("unchecked")
    static Activity listPullAndOpen(StubServer server, Activity activity, String table, int count,
            String first) throws Exception {
        ListView list = list(activity);
        AppTestSupport.waitFor(() -> rows(list).size() == count);
        View row = row(list, 0);
        assertEquals(first, text(row, R.id.notice_title));

        // The added row has a far-future date and goes straight into the table the screen reads,
        // and after the refresh it must be the first row.
        Map<String, Object> added = new LinkedHashMap<>();
        added.put("communityId", 1);
        added.put("noticeTitle", "新的一条");
        added.put("noticeContent", "刚刚发布");
        added.put("creDate", "2099/01/02");
        server.store.insert(table, added);
        // before is read after the insert but ahead of the pull, so the wait needs exactly one
        // more row.
        int before = rows(list).size();
        pull(activity.findViewById(R.id.noticeList));
        AppTestSupport.waitFor(() -> rows(list).size() == before + 1);
        assertEquals("新的一条", rows(list).get(0).getNoticeTitle());

        // Clicking at the header count selects the first data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent intent = next(activity);
        // The detail class comes from the intent, so one helper serves both the notice and the
        // study detail.
        return AppTestSupport.open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    @Test
    public void noticesListPullAndDetail() throws Exception {
        StubServer server = AppTestSupport.serverAndLogin("13800000001", "2");
        Activity detail = listPullAndOpen(server,
                Robolectric.buildActivity(NoticeActivity.class).setup().get(), "notices", 3, "停水通知");
        assertTrue(detail instanceof NoticeDetailActivity);
        assertEquals("新的一条", text(detail, R.id.notice_more_title));
        assertEquals("2099/01/02", text(detail, R.id.notice_date));
        assertEquals("刚刚发布", text(detail, R.id.notice_more_content));
    }

    @Test
    public void studyListPullAndDetail() throws Exception {
        StubServer server = AppTestSupport.serverAndLogin("13800000001", "3");
        Activity detail = listPullAndOpen(server,
                AppTestSupport.openFromHome(R.id.politicsImage, StudyActivity.class), "studies", 2, "垃圾分类指南");
        assertTrue(detail instanceof StudyDetailActivity);
        assertEquals("新的一条", text(detail, R.id.notice_more_title));
    }

    @Test
    public void withoutTheirCodesServicesShowTheOverlayAndSendNothing() throws Exception {
        // With only codes 4 and 5, each handler below records its path and answers ok, so any
        // request at all would show up in asked.
        StubServer server = AppTestSupport.serverAndLogin("13800000001", "4,5");
        List<String> asked = new ArrayList<>();
        for (String path : new String[] { "/api/notice/list", "/api/study/list", "/api/shop/categories", "/api/order/commit" }) {
            server.handle(path, req -> {
                asked.add(req.path());
                return StubServer.ok();
            });
        }
        for (Class<? extends Activity> screen : List.of(NoticeActivity.class, StudyActivity.class,
                HomePlusBuyActivity.class, CarActivity.class, HomePlusMaintainActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(screen.getName(), View.VISIBLE, activity.findViewById(R.id.unavailable).getVisibility());
            // The car screen also hides its main layout and keeps its description text.
            if (screen == CarActivity.class) {
                assertEquals(View.GONE, activity.findViewById(R.id.relativeLayout).getVisibility());
                assertTrue(text(activity, R.id.desc).startsWith("汽车养护服务"));
            }
            if (screen == HomePlusMaintainActivity.class) {
                // The maintenance button is clicked even under the overlay, so an order commit
                // would be recorded if one were sent.
                activity.findViewById(R.id.call_professor_button).performClick();
            }
        }
        // asked is checked only after waitForALaterRequest returns, and it must be empty.
        AppTestSupport.waitForALaterRequest();
        assertEquals(List.of(), asked);
    }

    @Test
    public void rowsSplitTheDateIntoYearAndMonthDay() throws Exception {
        AppTestSupport.serverAndLogin("13800000001", "2");
        Activity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = list(activity);
        AppTestSupport.waitFor(() -> rows(list).size() == 3);
        // Row 1 is the second seeded notice: its date is shown split into a year part and a
        // month/day part, and its more mark is hidden.
        View row = row(list, 1);
        assertEquals("2024", text(row, R.id.notice_year));
        assertEquals("04/02", text(row, R.id.notice_month));
        assertEquals("电梯年检", text(row, R.id.notice_title));
        assertEquals("1号楼电梯本周六上午年检,请走楼梯。", text(row, R.id.notice_content));
        assertEquals(View.GONE, row.findViewById(R.id.notice_more).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void offlineListsEndTheirRefresh() throws Exception {
        AppTestSupport.serverAndLogin("13800000001", "2,3,4,5");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, each list below is pulled and must not stay refreshing.
        shadowOf(cm).setActiveNetworkInfo(null);
        // One intent is given to all four screens; its chat extras serve MessageActivity.
        Intent chat = new Intent().putExtra("toId", "3").putExtra("msgType", "2");
        Object[][] screens = { { NoticeActivity.class, R.id.noticeList }, { StudyActivity.class, R.id.noticeList },
                { NeighborNewsActivity.class, R.id.neighnewsList }, { MessageActivity.class, R.id.message_List } };
        for (Object[] screen : screens) {
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0], chat).setup().get();
            PullToRefreshListView list = (PullToRefreshListView) activity.findViewById((Integer) screen[1]);
            pull(list);
            assertFalse(screen[0] + " still refreshing", list.isRefreshing());
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home square list is refreshed through its menu button instead of a pull.
        home.findViewById(R.id.home_menu_fresh).performClick();
        assertFalse(((PullToRefreshListView) home.findViewById(R.id.square_listview)).isRefreshing());
    }

    @Test
    public void screensLeftBeforeTheirAnswerTakeItQuietly() throws Exception {
        StubServer server = AppTestSupport.serverAndLogin("13800000001", "2,3,5,6");
        AtomicInteger answered = new AtomicInteger();
        CountDownLatch left = new CountDownLatch(1);
        for (String path : new String[] { "/api/notice/list", "/api/study/list", "/api/shop/categories", "/api/square/list" }) {
            // Each handler blocks on the latch, so no answer can arrive before every screen is
            // destroyed; each then counts itself and answers with a failure message.
            server.handle(path, req -> {
                left.await();
                answered.incrementAndGet();
                return StubServer.fail("稍后再试");
            });
        }
        for (Class<? extends Activity> screen : List.of(NoticeActivity.class, StudyActivity.class,
                HomePlusBuyActivity.class, HomeActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            if (screen == HomeActivity.class) {
                controller.get().findViewById(R.id.home_menu_fresh).performClick();
            }
            // Each screen is paused, stopped and destroyed while its request is still waiting.
            controller.pause().stop().destroy();
        }
        // Releasing the latch lets all four answer; the case passes if these late answers to
        // destroyed screens raise no error.
        left.countDown();
        AppTestSupport.waitFor(() -> answered.get() >= 4);
        AppTestSupport.waitForALaterRequest();
    }
}
