/*
 * Checks the account screens' input checks, the messages the server sends back, and how screens
 * react to the community-change broadcast. Each screen is opened with AppTestSupport.open and
 * driven by typing and clicking, and each check reads the latest toast. Only the verification test
 * starts a server.
 */
package com.bravanor.homeplus.user;

import static com.bravanor.homeplus.AppTestSupport.click;
import static com.bravanor.homeplus.AppTestSupport.next;
import static com.bravanor.homeplus.AppTestSupport.open;
import static com.bravanor.homeplus.AppTestSupport.text;
import static com.bravanor.homeplus.AppTestSupport.type;
import static com.bravanor.homeplus.user.AccountJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.WelcomeActivity;
import com.bravanor.homeplus.user.model.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules under the account jobs: input checks, the server's messages and the community broadcast. */
@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest {

    /**
     * Broadcasts a community change with id 2 and the given name. It then idles the main looper so
     * that registered receivers run before the caller checks the screen.
     */
    private static void pick(String name) {
        Community community = new Community();
        community.setCommunityId(2);
        community.setCommunityName(name);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.bravanor.homeplus.ACTION_USER_CHANGE_COMMUNITY").putExtra("community", community));
        AppTestSupport.idle(0);
    }

    /**
     * Clicks the button and expects its message as the latest toast.
     */
    private static void assertMessage(Activity activity, int button, String message) {
        click(activity, button);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginButtonNeedsElevenDigitsAndSixCharacters() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // A 10-digit phone keeps login disabled even with a 6-character password. 11 digits enable
        // it, and a 5-character password disables it again.
        type(login, R.id.login_phone, "1380000000");
        type(login, R.id.login_pwd, "123456");
        assertFalse(login.findViewById(R.id.login_login).isEnabled());
        type(login, R.id.login_phone, "13800000001");
        assertTrue(login.findViewById(R.id.login_login).isEnabled());
        type(login, R.id.login_pwd, "12345");
        assertFalse(login.findViewById(R.id.login_login).isEnabled());
    }

    @Test
    public void registerChecksPasswordsNicknameAndCommunity() {
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra(Cst.PHONE_NUMBER, "13900000001"));
        // Register checks one thing per click in a fixed order: password, matching repeat,
        // nickname, then community. Each step fills in only what the previous message asked for.
        assertMessage(register, R.id.reg_next, "请您填写密码");
        type(register, R.id.reg_phone_pwd, "abcdef");
        type(register, R.id.reg_phone_repwd, "abcdeg");
        assertMessage(register, R.id.reg_next, "两次输入密码不同，请重新输入");
        type(register, R.id.reg_phone_repwd, "abcdef");
        assertMessage(register, R.id.reg_next, "请您填写昵称");
        type(register, R.id.reg_nickName, "王五");
        assertMessage(register, R.id.reg_next, "请您选择小区");
        // Once the broadcast arrives, the community name shows on the screen.
        pick("幸福小区");
        assertEquals("幸福小区", text(register, R.id.reg_community));
    }

    @Test
    public void buildingUnitAndDoorGoTogether() {
        RegisterInfoActivity info = open(RegisterInfoActivity.class, new Intent());
        assertMessage(info, R.id.reg_info_next, "请选择您所居住的小区");
        pick("幸福小区");
        assertEquals("幸福小区", text(info, R.id.reg_community));
        // After a community is chosen, the first number alone or the door number alone still gets
        // the same message, so both must be filled.
        assertMessage(info, R.id.reg_info_next, "请将您居住的单元楼号门牌号填写完整");
        type(info, R.id.reg_community_num, "3");
        assertMessage(info, R.id.reg_info_next, "请将您居住的单元楼号门牌号填写完整");
        type(info, R.id.reg_community_num, "");
        type(info, R.id.reg_community_door_num, "501");
        assertMessage(info, R.id.reg_info_next, "请将您居住的单元楼号门牌号填写完整");
    }

    @Test
    public void newPasswordMustBeTypedTwiceAlike() {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent().putExtra("mobile", "13800000002"));
        type(forget, R.id.forget_pwd, "654321");
        // Typing only one password gives the incomplete message, and a repeat that differs gives
        // the mismatch message.
        assertMessage(forget, R.id.forget_pwd_next, "请将密码填写完整");
        type(forget, R.id.forget_repwd, "654320");
        assertMessage(forget, R.id.forget_pwd_next, "两次密码输入不相同，请重新输入");
    }

    @Test
    public void verificationShowsTheServersMessages() {
        AppTestSupport.server();
        RegisterPhoneActivity register = open(RegisterPhoneActivity.class, new Intent());
        type(register, R.id.account_phone, "13800000001");
        click(register, R.id.account_get_code);
        // With no Cst.FROM extra, asking for a code for an already registered phone shows the
        // server's message.
        waitToast("该手机号已注册");
        // With Cst.FROM set to 0 and a wrong code, the next button shows the server's message and
        // starts no activity.
        RegisterPhoneActivity recover = open(RegisterPhoneActivity.class, new Intent().putExtra(Cst.FROM, 0));
        type(recover, R.id.account_phone, "13800000001");
        type(recover, R.id.account_code, "000000");
        click(recover, R.id.account_phone_next);
        waitToast("验证码错误");
        assertNull(next(recover));
    }

    @Test
    public void welcomeTakesOnlyTheCommunityOfItsOwnTryNow() {
        // Cleared so the final check proves the broadcast set nothing.
        App.communityId = null;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.wel_to_main_page_text_view);
        click(welcome, R.id.wel_reg_button);
        // The two clicks start two activities, and both intents are taken off the queue so that
        // only a later start would show up.
        next(welcome);
        next(welcome);
        pick("幸福小区");
        // After the broadcast, no activity starts and App.communityId stays null.
        assertNull(next(welcome));
        assertNull(App.communityId);
    }
}
