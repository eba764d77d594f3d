/*
 * Registers an account for the phone number in the Cst.PHONE_NUMBER extra. The user enters a
 * nickname, the password twice, and a community chosen through CityActivity or the
 * community-change broadcast. A successful register reply triggers an immediate login with the
 * same phone and password through loginListener. A successful login saves the user JSON and token
 * and moves on to RegisterGenderActivity.
 */
package com.bravanor.homeplus.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.user.model.Community;
import com.bravanor.homeplus.user.response.UserResponse;
import com.bravanor.homeplus.user.service.UserService;
import com.bravanor.homeplus.widget.NavigationBar;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private UserService userService;
	private EditText nickNameEdit, pwdEdit, rePwdEdit;
	/**
	 * userName comes from the intent and pwd is captured on each Next click; requestListener
	 * reuses both for the follow-up login.
	 */
	private String userName, pwd;
	/**
	 * Stays null until a picker result or broadcast supplies one, and a non-null community with id
	 * 0 still counts as not chosen.
	 */
	private Community community;
	private NavigationBar homeTitleBar;
	private TextView communityEdit;
	/**
	 * Package-private and overwritten by each register reply, including null when parsing fails.
	 */
	UserResponse userResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		nickNameEdit = (EditText) findViewById(R.id.reg_nickName);
		userName = getIntent().getStringExtra(Cst.PHONE_NUMBER);
		findViewById(R.id.reg_next).setOnClickListener(this);

		pwdEdit = (EditText) findViewById(R.id.reg_phone_pwd);
		rePwdEdit = (EditText) findViewById(R.id.reg_phone_repwd);
		communityEdit = (TextView) findViewById(R.id.reg_community);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar
				.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, getString(R.string.reg));
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		userService = new UserService(this);
		communityEdit.setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(communityReceiver, new IntentFilter("com.bravanor.homeplus.ACTION_USER_CHANGE_COMMUNITY"));
	}

	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			dismissProgressDialog();
			LogUtil.debug("RegisterActivity", "注册>>>" + json);
			userResponse = JacksonUtil.toObject(json, UserResponse.class);
			if (userResponse != null) {
				if (Status.OK.equals(userResponse.getStatus())) {
					// Log in right away with the new account
					try {
						// The dialog is shown again because it was dismissed at the top of this
						// callback.
						showProgressDialog();
						userService.login(userName, pwd, false, loginListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The server message is shown whatever the status, including on OK while the login
				// request is already running.
				if (!StringUtil.isNullOrEmpty(userResponse.getMessage())) {
					showMessage(userResponse.getMessage(), 1000);
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			dismissProgressDialog();
			LogUtil.debug("RegisterActivity", "注册>>>" + errorMessage);
			showMessage(errorMessage, 1000);
		}
	};

	private StringResponseListener loginListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			dismissProgressDialog();
			LogUtil.debug("RegisterActivity", "登录>>>");
			UserResponse userRespose = JacksonUtil.toObject(json,
					UserResponse.class);
			if (userRespose != null) {
				if (Status.OK.equals(userRespose.getStatus())) {
					LogUtil.debug("RegisterActivity", "登录>>>"
							+ userRespose.getData().getUserName());
					App.isRefreshFunctionCode = true;
					App.isRefreshSquare = true;
					// Unlike LoginActivity, no App.reset runs and no tracked activities are
					// closed; only this screen finishes.
					SharedUtil.putString(RegisterActivity.this, "user", json);
					SharedUtil.putString(RegisterActivity.this, "token",
							userRespose.getToken());
					Intent intent = new Intent(RegisterActivity.this,
							RegisterGenderActivity.class);
					startActivity(intent);
					RegisterActivity.this.finish();
				} else {
					App.isRefreshFunctionCode = false;
					App.isRefreshSquare = false;
					showMessage(userRespose.getMessage(), 1000);
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			dismissProgressDialog();
			App.isRefreshFunctionCode = false;
			App.isRefreshSquare = false;
			showMessage("注册失败", 1000);
			LogUtil.debug("RegisterActivity", "注册出错>>" + errorMessage);
		}
	};

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_next:
			pwd = pwdEdit.getText().toString();
			String rePwd = rePwdEdit.getText().toString();
			if (StringUtil.isNullOrEmpty(pwd)
					|| StringUtil.isNullOrEmpty(rePwd)) {
				showMessage("请您填写密码", 1000);
				break;
			}

			if (!pwd.equals(rePwd)) {
				showMessage("两次输入密码不同，请重新输入", 1000);
				break;
			}

			String nickName = nickNameEdit.getText().toString();
			if (StringUtil.isNullOrEmpty(nickName)) {
				showMessage("请您填写昵称", 1000);
				break;
			}

			// Checked last, after passwords and nickname, so messages appear in field order.
			if (community == null || community.getCommunityId() == 0) {
				showMessage("请您选择小区", 1000);
				break;
			}

			try {
				showProgressDialog();
				userService.register(community.getCommunityId(), userName,
						nickName, pwd, requestListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.reg_community:
			Intent intent = new Intent(this, CityActivity.class);
			// Request code 100 must match the check in onActivityResult and the code the receiver
			// passes.
			startActivityForResult(intent, 100);
			break;
		}
	}

	private BroadcastReceiver communityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast goes through the same path as a picker result, so its intent must
			// carry a Serializable "community" extra.
			onActivityResult(100, RESULT_OK, intent);
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(communityReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not examined: a null intent ends here, and any non-null one with
		// request code 100 is read.
		if (data == null) {
			return;
		}
		if (100 == requestCode) {
			community = (Community) data.getSerializableExtra("community");
			// A missing extra sets community to null, so the form requires a new pick before Next
			// passes.
			if (community != null) {
				communityEdit.setText(community.getCommunityName());
			}
		}

	}

}
