/*
 * Runs the Me tab and SettingActivity against the stub server. settingType picks the page: 1
 * profile, 2 password, 3 about and 4 barcode, with 0 a menu that opens pages 1 to 3. setting logs
 * the first seeded user in and builds a page, and loggedOut asks the server directly whether a
 * token still works. Cases cover saving the profile, the password rules and a successful change,
 * the update check with its download, saving the barcode, and quitting. Quitting clears the stored
 * user and ends the token on the server.
 */
package com.bravanor.homeplus.setting;

import static com.bravanor.homeplus.AppTestSupport.click;
import static com.bravanor.homeplus.AppTestSupport.next;
import static com.bravanor.homeplus.AppTestSupport.text;
import static com.bravanor.homeplus.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.FilePathUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.home.service.DownloadService;
import com.bravanor.homeplus.stub.StubServer;
import com.bravanor.homeplus.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The Me tab and the settings pages, then the rules of the password change. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Whether the server stand-in still takes token (it answers 401 once the user logged out). */
    private static boolean loggedOut(StubServer server, String token) {
        try {
            // The POST goes to the user info endpoint with otherUserId 1 and the token, and a
            // reply containing "401" counts as logged out.
            HttpURLConnection c = (HttpURLConnection) new URL(server.getRootUrl() + "/api/user/info").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("otherUserId=1&token=" + token).getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"401\"");
            }
        } catch (Exception e) {
            // Any I/O failure is rethrown unchecked, so it ends the test and is not read as false.
            throw new IllegalStateException(e);
        }
    }

    private static SettingActivity setting(int type) throws Exception {
        AppTestSupport.login("13800000001", "123456");
        // settingType chooses which page the activity shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("settingType", type);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void meShowsTheUserOpensEachEntryAndQuits() throws Exception {
        StubServer server = AppTestSupport.server();
        AppTestSupport.login("13800000001", "123456");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The token is read before quitting so the server can be asked about it afterwards.
        String token = SharedUtil.getString(activity, "token");
        click(activity, R.id.home_menu_me);
        AppTestSupport.idle(50);
        assertEquals("13800000001", text(activity, R.id.me_username));
        assertEquals("西安/阳光花园", text(activity, R.id.me_address));
        int[] entries = { R.id.me_modify_userinfo, R.id.me_modify_pwd, R.id.me_about, R.id.home_plus_barcode };
        // The entries map in order to settingType 1 to 4, so entry i must start a page of type i +
        // 1.
        for (int i = 0; i < entries.length; i++) {
            click(activity, entries[i]);
            assertEquals(i + 1, next(activity).getIntExtra("settingType", 0));
        }
        click(activity, R.id.my_order);
        // The order link ends with uid 1, the logged-in user's id.
        assertTrue(next(activity).getStringExtra("url").endsWith("/mobileh5/orders.html?uid=1"));
        click(activity, R.id.me_quit);
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        // Quitting clears the stored user at once, and the token is polled because the server side
        // is checked by repeated requests.
        assertNull(SharedUtil.getString(activity, "user"));
        AppTestSupport.waitFor(() -> loggedOut(server, token));
    }

    @Test
    public void profileEditSavesToServerAndStoredUserAndBackAsks() throws Exception {
        StubServer server = AppTestSupport.server();
        SettingActivity activity = setting(1);
        assertEquals("张三", text(activity, R.id.home_real_name));
        assertEquals("陕A12345", text(activity, R.id.home_car_number));
        // The building, unit and door fields are joined with commas to compare against 1,2,301.
        assertEquals("1,2,301", text(activity, R.id.home_building) + "," + text(activity, R.id.home_unit) + ","
                + text(activity, R.id.home_door));
        type(activity, R.id.home_car_number, "陕A54321");
        type(activity, R.id.home_door, "302");
        click(activity, R.id.home_save);
        // The stored user is polled until 302 has replaced 301, which shows the save reached local
        // storage; the server row is checked for the new car number.
        AppTestSupport.waitFor(() -> SharedUtil.getString(activity, "user").contains("1,2,302"));
        assertEquals("陕A54321", server.store.find("users", "id", 1).get("carNumber"));

        // Back on the edited page asks whether to discard, and the activity finishes only after
        // the positive button.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否放弃编辑资料?", String.valueOf(shadowOf(dialog).getMessage()));
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordChangeAppliesOnServerAndTheNewOneLogsIn() throws Exception {
        AppTestSupport.server();
        SettingActivity activity = setting(2);
        type(activity, R.id.setting_old_pwd, "123456");
        type(activity, R.id.setting_new_pwd, "654321");
        type(activity, R.id.setting_renew_pwd, "654321");
        click(activity, R.id.setting_save);
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("密码修改成功"));
        // Local state is cleared before logging in again, and a non-empty token shows the new
        // password was accepted.
        SharedUtil.clear(activity);
        AppTestSupport.login("13800000001", "654321");
        assertTrue(SharedUtil.getString(activity, "token").length() > 0);
    }

    @Test
    public void passwordPageLeftBeforeTheAnswerTakesItQuietly() throws Exception {
        StubServer server = AppTestSupport.server();
        CountDownLatch left = new CountDownLatch(1);
        // The handler blocks on the latch, so the answer arrives only after the page is destroyed;
        // passing without error is the check.
        server.handle("/api/user/modifyPswd", req -> {
            left.await();
            return StubServer.ok();
        });
        AppTestSupport.login("13800000001", "123456");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("settingType", 2)).setup();
        SettingActivity activity = controller.get();
        type(activity, R.id.setting_old_pwd, "123456");
        type(activity, R.id.setting_new_pwd, "654321");
        type(activity, R.id.setting_renew_pwd, "654321");
        click(activity, R.id.setting_save);
        controller.pause().stop().destroy();
        left.countDown();
        AppTestSupport.waitForALaterRequest();
    }

    @Test
    public void passwordChangeRules() throws Exception {
        AppTestSupport.server();
        SettingActivity activity = setting(2);
        // Each case gives old, new and confirm values and the expected toast. Five-character
        // fields fail and six-character ones pass these checks. The last case passes the local
        // checks and is refused by the server, since the current password is 123456.
        String[][] cases = {
                { "", "654321", "654321", "请将数据填写完整" },
                { "12345", "654321", "654321", "旧密码长度必须大于6位" },
                { "123456", "65432", "654321", "新密码长度必须大于6位" },
                { "123456", "654321", "65432", "确认新密码长度必须大于6位" },
                { "123456", "654321", "654322", "新密码和确认密码不相同，请重新输入" },
                { "1234567", "654321", "654321", "原密码错误" },
        };
        for (String[] c : cases) {
            type(activity, R.id.setting_old_pwd, c[0]);
            type(activity, R.id.setting_new_pwd, c[1]);
            type(activity, R.id.setting_renew_pwd, c[2]);
            click(activity, R.id.setting_save);
            // The same page is reused for every case, and showedToast matches any toast shown so
            // far, not only the latest.
            AppTestSupport.waitFor(() -> ShadowToast.showedToast(c[3]));
        }
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() throws Exception {
        StubServer server = AppTestSupport.server();
        SettingActivity activity = setting(3);
        assertEquals("关于家加", text(activity, R.id.navigation_middle_node));
        assertTrue(text(activity, R.id.home_about_version).endsWith("1.0"));
        click(activity, R.id.home_about_update);
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("已是最新版本"));

        // A copy of the first version row with latestVersion 2 is inserted, so the next check no
        // longer reports the app as up to date.
        Map<String, Object> version = new HashMap<>(server.store.table("versions").get(0));
        version.put("latestVersion", 2);
        server.store.insert("versions", version);
        click(activity, R.id.home_about_update);
        // The check's progress dialog is skipped, and the wait ends on the update prompt.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        // The download service is created before the positive button is pressed; the apk appearing
        // in the external downloads folder ends the test.
        Robolectric.buildService(DownloadService.class).create();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "homeplus.apk");
        AppTestSupport.waitFor(apk::exists);
    }

    @Test
    public void barcodeMenuSavesThePicture() throws Exception {
        AppTestSupport.server();
        SettingActivity activity = setting(4);
        File file = new File(FilePathUtil.getDefaultImagePath(activity), "home_plus_barcode.png");
        // The file is deleted first, so its length afterwards reflects this save only.
        file.delete();
        click(activity, R.id.navigation_right_node1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's delete_item view serves here as the download entry, as its text shows.
        TextView download = (TextView) popup.getContentView().findViewById(R.id.delete_item);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(file.length() > 0);
    }

    @Test
    public void withoutTypeTheSettingsMenuOpensPagesAndQuitsThroughTheServer() throws Exception {
        StubServer server = AppTestSupport.server();
        // Type 0 shows the menu page.
        SettingActivity activity = setting(0);
        String token = SharedUtil.getString(activity, "token");
        int[] entries = { R.id.setting_user, R.id.setting_pwd, R.id.setting_about };
        for (int i = 0; i < entries.length; i++) {
            click(activity, entries[i]);
            assertEquals(i + 1, next(activity).getIntExtra("settingType", 0));
        }
        click(activity, R.id.setting_quit);
        // Quitting from the menu finishes the page, starts the login screen and clears the user.
        // The token is already refused when checked once here, where the Me tab case polls.
        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertNull(SharedUtil.getString(activity, "user"));
        assertTrue(loggedOut(server, token));
    }
}
