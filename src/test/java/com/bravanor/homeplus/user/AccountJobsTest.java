/*
 * Drives the account screens under Robolectric against the StubServer from
 * AppTestSupport.server(), asserting which screen each step's intent targets and, afterwards, what
 * the stub's Store holds or what a fresh login reports. Screens are opened one at a time with
 * open() and chained through the helpers. verify fetches a code from the stub's "codes" table once
 * the code-sent toast appears, and pickCommunity walks a city list into a community list. Several
 * steps read or set static app state that outlives a single screen: UrlCst.ROOT_URL,
 * App.communityId, App.isRefreshSquare, and the "user" and "token" preferences.
 */
package com.bravanor.homeplus.user;

import static com.bravanor.homeplus.AppTestSupport.click;
import static com.bravanor.homeplus.AppTestSupport.clock;
import static com.bravanor.homeplus.AppTestSupport.next;
import static com.bravanor.homeplus.AppTestSupport.open;
import static com.bravanor.homeplus.AppTestSupport.text;
import static com.bravanor.homeplus.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.home.LoadingActivity;
import com.bravanor.homeplus.home.WelcomeActivity;
import com.bravanor.homeplus.stub.StubServer;
import com.bravanor.homeplus.user.model.Community;
import com.bravanor.homeplus.user.response.UserResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Welcome, login, registration, password recovery and the community change from home. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    static void assertScreen(Class<?> screen, Intent intent) {
        // Compares fully qualified class names, so the intent must name an explicit component; an
        // implicit intent makes getComponent() return null and the check fails with a
        // NullPointerException rather than an assertion message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static Intent waitNext(Activity activity) {
        // The one-element array lets the lambda keep the intent it saw, since a lambda may only
        // capture effectively final locals; waitFor stops on the first non-null result of next,
        // which is then returned.
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = next(activity)) != null);
        return next[0];
    }

    static void waitToast(String text) {
        // Only the latest toast counts, and the wait goes on while no toast has been shown, since
        // equals(null) is false.
        AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From an open CityActivity: the city, then the community, then Done; answers the city screen. */
    static CommunityActivity pickCommunity(CityActivity city, String cityName, String communityName) {
        ListView cities = (ListView) city.findViewById(R.id.city_list);
        int c = 0;
        // Compares each row's item with cityName, so the city adapter's items are expected to be
        // the names themselves.
        while (!cityName.equals(cities.getAdapter().getItem(c))) {
            c++;
        }
        // Position and id are both passed as the row index; the click must start the community
        // screen with the chosen name as the "cityName" extra.
        cities.performItemClick(null, c, c);
        Intent intent = next(city);
        assertEquals(cityName, intent.getStringExtra("cityName"));
        CommunityActivity community = open(CommunityActivity.class, intent);
        ListView list = (ListView) community.findViewById(R.id.community_list);
        // The community list fills after the screen opens, so the clicks wait until at least one
        // row exists.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Community item = (Community) list.getAdapter().getItem(i);
            // District rows are headers and are skipped; every matching community row is clicked,
            // not only the first.
            if (!item.isDistrict() && communityName.equals(item.getCommunityName())) {
                list.performItemClick(null, i, i);
            }
        }
        // Done is pressed only after the loop, so it confirms whichever matching row was clicked
        // last.
        click(community, R.id.navigation_right_node1);
        return community;
    }

    static String code(StubServer server, String phone) {
        // Reads the code the stub's getCode handler last stored for this phone, a zero-padded
        // six-digit string such as "004211" for a random 4211.
        return String.valueOf(server.store.find("codes", "phone", phone).get("code"));
    }

    /** Phone verification on an open RegisterPhoneActivity; answers the next screen's intent. */
    static Intent verify(StubServer server, RegisterPhoneActivity activity, String phone) {
        type(activity, R.id.account_phone, phone);
        click(activity, R.id.account_get_code);
        // 验证码已发送 is the getCode handler's success message, so waiting for it lets the request
        // finish before code() reads the row.
        waitToast("验证码已发送");
        type(activity, R.id.account_code, code(server, phone));
        click(activity, R.id.account_phone_next);
        return waitNext(activity);
    }

    static String loginStatus(String phone, String pwd) throws Exception {
        // The status is read back from the JSON saved under "user" after the attempt.
        // aForgottenPasswordIsReplaced expects Status.FAIL for a wrong password, so that JSON must
        // hold the failing answer too.
        AppTestSupport.login(phone, pwd);
        String json = SharedUtil.getString(RuntimeEnvironment.getApplication(), "user");
        return JacksonUtil.toObject(json, UserResponse.class).getStatus();
    }

    @Test
    public void welcomeOpensItsScreensSetsTheServerAndTriesACommunity() {
        StubServer server = AppTestSupport.server();
        LoadingActivity loading = open(LoadingActivity.class, new Intent());
        // The loading screen finishes on its own; each poll advances the clock by 100 so its delay
        // can pass.
        AppTestSupport.waitFor(() -> { clock(100); return loading.isFinishing(); });
        Intent toWelcome = next(loading);
        assertScreen(WelcomeActivity.class, toWelcome);
        // Points the app at an address other than the stub's, so the later equality checks show
        // that the logo dialog replaced it; updateAPIUrl recomputes derived URLs such as
        // COMMUNITY_LIST.
        UrlCst.ROOT_URL = "http://127.0.0.1:1";
        UrlCst.updateAPIUrl();
        WelcomeActivity welcome = open(WelcomeActivity.class, toWelcome);
        click(welcome, R.id.wel_reg_button);
        assertScreen(RegisterPhoneActivity.class, next(welcome));
        click(welcome, R.id.wel_login_button);
        assertScreen(LoginActivity.class, next(welcome));

        click(welcome, R.id.wel_logo);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("127.0.0.1:" + server.getPort());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(0);
        assertEquals(server.getRootUrl(), UrlCst.ROOT_URL);
        // The derived list URL must follow the new root, with the same path CommunityApi serves.
        assertEquals(server.getRootUrl() + "/api/community/list", UrlCst.COMMUNITY_LIST);

        // Entering without logging in goes through the city picker. After the pick, the welcome
        // screen itself starts HomeActivity, and both welcome and city must be finishing.
        click(welcome, R.id.wel_to_main_page_text_view);
        CityActivity city = open(CityActivity.class, next(welcome));
        pickCommunity(city, "西安", "阳光花园");
        AppTestSupport.idle(50);
        Intent toHome = next(welcome);
        assertScreen(HomeActivity.class, toHome);
        // The pick must leave App.communityId at "1", the id 阳光花园 has in the stub's data.
        assertEquals("1", App.communityId);
        assertTrue(welcome.isFinishing());
        assertTrue(city.isFinishing());
        HomeActivity home = open(HomeActivity.class, toHome);
        // The home title shows the chosen community only once its data loads, hence the wait.
        AppTestSupport.waitFor(() -> "阳光花园".equals(text(home, R.id.navigation_middle_node)));
    }

    @Test
    public void loginErrorsUnknownPhoneAndSuccess() {
        AppTestSupport.server();
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_phone, "13800000001");
        type(login, R.id.login_pwd, "654321");
        click(login, R.id.login_login);
        // A known phone with a wrong password gets the stub login's failure message, which the app
        // shows as a toast.
        waitToast("密码错误");

        // The password field still holds 654321. An unregistered phone gets code "504" from the
        // stub, and the app moves to phone verification with FROM 2 and the phone filled in.
        type(login, R.id.login_phone, "13912345678");
        click(login, R.id.login_login);
        Intent verify = waitNext(login);
        assertScreen(RegisterPhoneActivity.class, verify);
        assertEquals(2, verify.getIntExtra(Cst.FROM, -1));
        RegisterPhoneActivity phone = open(RegisterPhoneActivity.class, verify);
        assertEquals("13912345678", text(phone, R.id.account_phone));

        // The same login screen is reused for the successful login; its answer is saved, so "user"
        // holds the nickName 张三 and "token" the token the stub issued.
        type(login, R.id.login_phone, "13800000001");
        type(login, R.id.login_pwd, "123456");
        click(login, R.id.login_login);
        assertScreen(HomeActivity.class, waitNext(login));
        assertTrue(SharedUtil.getString(login, "user").contains("\"nickName\":\"张三\""));
        assertFalse(SharedUtil.getString(login, "token").isEmpty());
    }

    @Test
    public void aNewPhoneRegistersThroughAllStepsAndCanLogIn() throws Exception {
        StubServer server = AppTestSupport.server();
        String phone = "13900000001";
        // FROM 1 takes verification on to RegisterActivity with the phone in PHONE_NUMBER, unlike
        // FROM 0 in aForgottenPasswordIsReplaced, which leads to ForgetPwdActivity with "mobile".
        RegisterPhoneActivity verify = open(RegisterPhoneActivity.class,
                new Intent().putExtra(Cst.FROM, 1));
        Intent toRegister = verify(server, verify, phone);
        assertEquals(phone, toRegister.getStringExtra(Cst.PHONE_NUMBER));

        RegisterActivity register = open(RegisterActivity.class, toRegister);
        type(register, R.id.reg_nickName, "王五");
        type(register, R.id.reg_phone_pwd, "abcdef");
        type(register, R.id.reg_phone_repwd, "abcdef");
        click(register, R.id.reg_community);
        // The community is picked on a city screen that the register screen starts; the chosen
        // name must come back into reg_community before Next is pressed.
        pickCommunity(open(CityActivity.class, next(register)), "西安", "幸福小区");
        AppTestSupport.waitFor(() -> "幸福小区".equals(text(register, R.id.reg_community)));
        click(register, R.id.reg_next);
        Intent toGender = waitNext(register);
        assertScreen(RegisterGenderActivity.class, toGender);

        RegisterGenderActivity gender = open(RegisterGenderActivity.class, toGender);
        // Choosing female moves straight on to the info screen, which must carry the community
        // name over.
        click(gender, R.id.account_gender_female);
        RegisterInfoActivity info = open(RegisterInfoActivity.class, next(gender));
        assertEquals("幸福小区", text(info, R.id.reg_community));
        type(info, R.id.reg_realName, "王小五");
        type(info, R.id.reg_carnum, "陕A00001");
        // Building, unit and door are stored joined by commas in that order, giving "3,2,501"
        // below.
        type(info, R.id.reg_community_num, "3");
        type(info, R.id.reg_community_unity, "2");
        type(info, R.id.reg_community_door_num, "501");
        click(info, R.id.reg_info_next);
        assertScreen(HomeActivity.class, waitNext(info));

        // These checks read the stub's users row rather than the app: female is stored as "2" and
        // 幸福小区 has id 2. String.valueOf makes the id check hold whether the row keeps text or a
        // number.
        Map<String, Object> user = server.store.find("users", "userName", phone);
        assertEquals("王五", user.get("nickName"));
        assertEquals("2", user.get("gender"));
        assertEquals("王小五", user.get("realName"));
        assertEquals("陕A00001", user.get("carNumber"));
        assertEquals("3,2,501", user.get("houseNumber"));
        assertEquals("2", String.valueOf(user.get("communityId")));
        // The password typed at registration must work for a fresh login.
        assertEquals(Status.OK, loginStatus(phone, "abcdef"));
    }

    @Test
    public void aForgottenPasswordIsReplaced() throws Exception {
        StubServer server = AppTestSupport.server();
        String phone = "13800000002";
        // FROM 0 leads from verification to the password reset screen.
        RegisterPhoneActivity verify = open(RegisterPhoneActivity.class, new Intent().putExtra(Cst.FROM, 0));
        Intent toForget = verify(server, verify, phone);
        assertScreen(ForgetPwdActivity.class, toForget);
        assertEquals(phone, toForget.getStringExtra("mobile"));

        ForgetPwdActivity forget = open(ForgetPwdActivity.class, toForget);
        type(forget, R.id.forget_pwd, "654321");
        type(forget, R.id.forget_repwd, "654321");
        click(forget, R.id.forget_pwd_next);
        ForgetPwdOkActivity ok = open(ForgetPwdOkActivity.class, waitNext(forget));
        click(ok, R.id.car_ok);
        assertScreen(LoginActivity.class, next(ok));
        // Confirming on the OK screen returns to login and must also finish the verification
        // screen opened at the start.
        assertTrue(verify.isFinishing());

        // The new password must log in, and the old one, 123456, must now fail.
        assertEquals(Status.OK, loginStatus(phone, "654321"));
        assertEquals(Status.FAIL, loginStatus(phone, "123456"));
    }

    @Test
    public void homeWithoutCommunityPicksOneSavesItAndReloads() throws Exception {
        StubServer server = AppTestSupport.server();
        // Relies on this user having no community, which sends the new home screen to the city
        // picker once the clock moves on by 700.
        AppTestSupport.login("13800000002", "123456");
        App.reset();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clock(700);
        Intent toCity = next(home);
        assertScreen(CityActivity.class, toCity);
        CityActivity city = open(CityActivity.class, toCity);
        // Without a community the city screen must not be left: its left navigation button is
        // hidden, and onKeyDown is expected to answer false for Back.
        assertEquals(View.GONE, city.findViewById(R.id.navigation_left_node).getVisibility());
        assertFalse(city.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        CommunityActivity community = pickCommunity(city, "西安", "幸福小区");
        AppTestSupport.waitFor(() -> community.isFinishing());
        // Picking must close both pickers and save the choice through the stub, whose users row
        // then holds communityId 2.
        assertTrue(city.isFinishing());
        assertEquals("2", String.valueOf(server.store.find("users", "userName", "13800000002").get("communityId")));
        AppTestSupport.waitFor(() -> "幸福小区".equals(text(home, R.id.navigation_middle_node)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCommunitySavedWithAServerMessageStillRefreshesTheLists() throws Exception {
        StubServer server = AppTestSupport.server();
        AppTestSupport.login("13800000002", "123456");
        // The modifyInfo answer becomes the saved login JSON with communityId 2 and a non-empty
        // message. The handler registered here must take the place of AccountApi's, whose answer
        // carries an empty message.
        Map<String, Object> answer = JacksonUtil.toObject(SharedUtil.getString(RuntimeEnvironment.getApplication(), "user"), Map.class);
        answer.put("communityId", "2");
        answer.put("message", "小区已更换");
        server.handle("/api/user/modifyInfo", req -> answer);
        App.reset();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clock(700);
        // Cleared after home has started, so the final check shows that saving the community set
        // it again.
        App.isRefreshSquare = false;
        CommunityActivity community = pickCommunity(open(CityActivity.class, next(home)), "西安", "幸福小区");
        AppTestSupport.waitFor(community::isFinishing);
        // A non-empty server message must not stop the refresh: it is shown as a toast, and
        // isRefreshSquare is still set.
        assertTrue(ShadowToast.showedToast("小区已更换"));
        assertTrue(App.isRefreshSquare);
    }
}
