package com.bravanor.homeplus.stub;

import static org.junit.Assert.assertEquals;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.user.response.UserResponse;
import com.bravanor.homeplus.user.service.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's account rules as the app's UserService meets them. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	private UserService userService;
	private String answer;

	private final StringResponseListener listener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			answer = json;
		}

		@Override
		public void onError(String errorMessage) {
			answer = "error " + errorMessage;
		}
	};

	@Before
	public void setUp() {
		AppTestSupport.server();
		userService = new UserService(RuntimeEnvironment.getApplication());
	}

	private <T> T await(Class<T> type) {
		AppTestSupport.waitFor(() -> answer != null);
		T response = JacksonUtil.toObject(answer, type);
		answer = null;
		return response;
	}

	@Test
	public void loginDecodesThePasswordAndTellsUnknownPhonesAndWrongPasswords() throws Exception {
		userService.login("13800000001", "123456", false, listener);
		UserResponse ok = await(UserResponse.class);
		assertEquals(Status.OK, ok.getStatus());
		assertEquals("阳光花园", ok.getCommunityName());
		assertEquals("张三", ok.getData().getNickName());

		userService.login("13800000001", "1234567", false, listener);
		UserResponse wrong = await(UserResponse.class);
		assertEquals(Status.FAIL, wrong.getStatus());
		assertEquals("密码错误", wrong.getMessage());

		userService.login("13900000000", "123456", false, listener);
		assertEquals(Status.STATUS_504, await(UserResponse.class).getStatus());
	}

	@Test
	public void requestsNeedAValidTokenWhichLogoutEnds() throws Exception {
		userService.userInfo("3", listener);
		assertEquals(Status.TO_LOGIN, await(BaseResponse.class).getStatus());

		AppTestSupport.login("13800000001", "123456");
		userService.userInfo("3", listener);
		assertEquals(Status.OK, await(BaseResponse.class).getStatus());

		userService.loginOut(listener);
		await(BaseResponse.class);
		userService.userInfo("3", listener);
		assertEquals(Status.TO_LOGIN, await(BaseResponse.class).getStatus());
	}
}
