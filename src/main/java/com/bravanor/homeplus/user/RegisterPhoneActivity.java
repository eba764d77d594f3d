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
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.user.service.UserService;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * Phone verification. Cst.FROM 1 (registration, the default) and 2 (an unknown phone at login) go on to
 * RegisterActivity, 0 (password recovery) to ForgetPwdActivity.
 */
public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener {
	private UserService userService;
	private NavigationBar homeTitleBar;
	private EditText phoneEdit, codeEdit;
	private int from;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_register_phone);
		application.addActivity(this);
		from = getIntent().getIntExtra(Cst.FROM, 1);
		phoneEdit = (EditText) findViewById(R.id.account_phone);
		phoneEdit.setText(getIntent().getStringExtra(Cst.PHONE_NUMBER));
		codeEdit = (EditText) findViewById(R.id.account_code);
		findViewById(R.id.account_get_code).setOnClickListener(this);
		findViewById(R.id.account_phone_next).setOnClickListener(this);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, from == 0 ? "找回密码" : getString(R.string.reg));
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);
		userService = new UserService(this);
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_get_code:
			showProgressDialog();
			// "2": the phone must have an account (recovery); "1": it must not have one yet.
			userService.getVerificationCode(from == 0 ? "2" : "1", phoneEdit.getText().toString(), codeListener);
			break;
		case R.id.account_phone_next:
			phoneNumber = phoneEdit.getText().toString();
			showProgressDialog();
			userService.checkCode(phoneNumber, codeEdit.getText().toString(), checkListener);
			break;
		case R.id.navigation_left_node:
			finish();
			break;
		default:
			break;
		}
	}

	private StringResponseListener codeListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			dismissProgressDialog();
			LogUtil.debug("RegisterPhoneActivity", "验证码>>>" + json);
			BaseResponse response = JacksonUtil.toObject(json, BaseResponse.class);
			if (response != null && !StringUtil.isNullOrEmpty(response.getMessage())) {
				showMessage(response.getMessage(), 1000);
			}
		}

		@Override
		public void onError(String errorMessage) {
			dismissProgressDialog();
			showMessage(getString(R.string.error_message), 1000);
		}
	};

	private StringResponseListener checkListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			dismissProgressDialog();
			LogUtil.debug("RegisterPhoneActivity", "校验验证码>>>" + json);
			BaseResponse response = JacksonUtil.toObject(json, BaseResponse.class);
			if (response == null) {
				return;
			}
			if (Status.OK.equals(response.getStatus())) {
				Intent intent;
				if (from == 0) {
					intent = new Intent(RegisterPhoneActivity.this, ForgetPwdActivity.class);
					intent.putExtra("mobile", phoneNumber);
				} else {
					intent = new Intent(RegisterPhoneActivity.this, RegisterActivity.class);
					intent.putExtra(Cst.PHONE_NUMBER, phoneNumber);
				}
				startActivity(intent);
			} else {
				showMessage(response.getMessage(), 1000);
			}
		}

		@Override
		public void onError(String errorMessage) {
			dismissProgressDialog();
			showMessage(getString(R.string.error_message), 1000);
		}
	};
}
