/*
 * Lets the user set a new password for the phone number passed in the "mobile" extra. The new
 * password is entered twice and must match before UserService.forgetPwd is called with
 * requestListener. The JSON reply is parsed into a BaseResponse. Status.OK opens
 * ForgetPwdOkActivity and closes this screen, and any other status shows the server's message. A
 * transport error shows the generic error string.
 */
package com.bravanor.homeplus.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.user.service.UserService;
import com.bravanor.homeplus.widget.NavigationBar;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private UserService userService;
	private NavigationBar homeTitleBar;
	private App app;
	private EditText pwdEdit, repwdEdit;
	/**
	 * Phone number read once from the intent and sent unchanged with the new password;
	 * getStringExtra gives null when the extra is absent.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		app = (App) getApplication();
		// Adds this screen to the App's activity list, as every screen in this package does.
		app.addActivity(this);
		mobile = getIntent().getStringExtra("mobile");
		findViewById(R.id.forget_pwd_next).setOnClickListener(this);
		pwdEdit = (EditText) findViewById(R.id.forget_pwd);
		repwdEdit = (EditText) findViewById(R.id.forget_repwd);
		userService = new UserService(this);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "找回密码");
		// Left-node clicks go to this activity's onClick, where the navigation_left_node case
		// finishes the screen.
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);
	}

	/**
	 * A field initializer, so the listener exists from construction, before onCreate can wire a
	 * click that uses it.
	 */
	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			LogUtil.debug("ForgetPwdActivity", "忘记密码>>>" + json);
			// A null or empty body, or one that toObject cannot turn into a BaseResponse, ends
			// here with no message to the user.
			if (!StringUtil.isNullOrEmpty(json)) {
				BaseResponse baseResponse = JacksonUtil.toObject(json,
						BaseResponse.class);
				if (baseResponse != null) {
					if (Status.OK.equals(baseResponse.getStatus())) {
						Intent intent = new Intent(ForgetPwdActivity.this,
								ForgetPwdOkActivity.class);
						startActivity(intent);
						// Finishing means Back from the success screen does not return to this
						// form.
						finish();
					} else {
						showMessage(baseResponse.getMessage(), 1000);
					}
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			showMessage(getString(R.string.error_message), 1000);
			LogUtil.debug("ForgetPwdActivity", "忘记密码错误>>>" + errorMessage);
		}
	};

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd_next:
			String pwd = pwdEdit.getText().toString();
			String repwd = repwdEdit.getText().toString();
			// Only emptiness and equality are checked here, with no minimum length like the
			// 6-character rule on the login screen.
			if (StringUtil.isNullOrEmpty(pwd)
					|| StringUtil.isNullOrEmpty(repwd)) {
				showMessage("请将密码填写完整", 1000);
				break;
			}
			if (!pwd.equals(repwd)) {
				showMessage("两次密码输入不相同，请重新输入", 1000);
				break;
			}
			try {
				userService.forgetPwd(mobile, pwd, requestListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.navigation_left_node:
			finish();
			break;
		default:
			break;
		}
	}
}
