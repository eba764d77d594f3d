/*
 * Runs LoadingActivity on the stub server and checks where the start leads. It goes to
 * WelcomeActivity without a login, and to HomeActivity with a login or after the server or network
 * fails. The two update paths are set through the versions row. Time is moved with clock(), so
 * each delay is pinned between two steps, and nextScreen() reads the activity's next started
 * intent as a class name. For the forced update, the started DownloadService is created by hand
 * and its notification, file and install intent are checked. For the optional update, an about
 * notification is posted and the start still carries on.
 */
package com.bravanor.homeplus.home;

import static com.bravanor.homeplus.AppTestSupport.clock;
import static com.bravanor.homeplus.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.home.service.DownloadService;
import com.bravanor.homeplus.setting.SettingActivity;
import com.bravanor.homeplus.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** The start through LoadingActivity, with and without an update. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Returns null when nothing was started, so a test can assert that a delay has not yet run
     * out.
     */
    static String nextScreen(Activity activity) {
        Intent next = next(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Edits the server's first versions row in place, so the next version check in the same test
     * sees the new latest and lowest values.
     */
    private static void versions(StubServer server, int latest, int lowest) {
        Map<String, Object> row = server.store.table("versions").get(0);
        row.put("latestVersion", latest);
        row.put("lowestVersion", lowest);
    }

    @Test
    public void startGoesToWelcomeOrHomeOrAfterAnErrorToHome() throws Exception {
        StubServer server = AppTestSupport.server();
        Activity fresh = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Each poll moves the clock by 100 ms, so the timed step after loading gets to run and the
        // activity finishes.
        AppTestSupport.waitFor(() -> { clock(100); return fresh.isFinishing(); });
        assertEquals(WelcomeActivity.class.getName(), nextScreen(fresh));

        AppTestSupport.login("13800000001", "123456");
        Activity loggedIn = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        AppTestSupport.waitFor(() -> { clock(100); return loggedIn.isFinishing(); });
        assertEquals(HomeActivity.class.getName(), nextScreen(loggedIn));

        server.stop();
        Activity noServer = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // With the server stopped the request fails and a toast appears. 2900 ms later nothing has
        // started, and 200 ms more brings HomeActivity, so the fallback delay lies between 2900
        // and 3100 ms.
        AppTestSupport.waitFor(() -> "无法链接服务器，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        clock(2900);
        assertEquals(null, nextScreen(noServer));
        clock(200);
        assertEquals(HomeActivity.class.getName(), nextScreen(noServer));
    }

    @Test
    public void withoutNetworkTheStartWaitsThreeSecondsForHome() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the start report no connection straight away, checked right
        // after setup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals("您的设备未连接网络，请先连接网络", ShadowToast.getTextOfLatestToast());
        // 3100 ms is just past the three-second wait, so HomeActivity must have started by now.
        clock(3100);
        assertEquals(HomeActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void forcedUpdateDownloadsTheWholeFileAndOffersIt() {
        StubServer server = AppTestSupport.server();
        // Latest 2 and lowest 2 make this a forced update here, which is why the dialog hides its
        // cancel button.
        versions(server, 2, 2);
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(DownloadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records the started service, so the test creates DownloadService itself
        // to make the download run.
        Robolectric.buildService(DownloadService.class).create();
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了已知问题，提升了稳定性",
                ((TextView) dialog.getWindow().findViewById(R.id.message_dialog_centerText)).getText().toString());
        assertEquals(View.GONE, dialog.getWindow().findViewById(R.id.message_dialog_cancel).getVisibility());

        // Accepting the update finishes the loading screen. The download then ends with
        // notification 2, whose intent installs the saved APK.
        dialog.getWindow().findViewById(R.id.message_dialog_ok).performClick();
        assertTrue(activity.isFinishing());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor(() -> shadowOf(notifications).getNotification(2) != null);
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "homeplus.apk");
        // The file on disk must have the same byte count as the served file, so a partial download
        // fails here.
        assertEquals(server.store.getFile("/files/homeplus.apk").length, apk.length());
        Intent install = shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void optionalUpdatePostsTheAboutNoticeAndGoesOn() {
        // With lowest 1 below latest 2 the update is optional: notification 1 opens
        // SettingActivity with settingType 3, and the start carries on.
        versions(AppTestSupport.server(), 2, 1);
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        Notification notice = shadowOf(notifications).getNotification(1);
        Intent about = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(SettingActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(3, about.getIntExtra("settingType", 0));
        // 1100 ms later the normal path leads to WelcomeActivity, since no login was made.
        clock(1100);
        assertEquals(WelcomeActivity.class.getName(), nextScreen(activity));
    }
}
