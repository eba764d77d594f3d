/*
 * Runs the login screen: two text watchers enable the button, and a click repeats the checks and
 * calls UserService.login with requestListener. On Status.OK the refresh flags are set and
 * App.reset runs. The raw JSON and the token are saved through SharedUtil, the tracked activities
 * are closed, and HomeActivity opens. STATUS_504 hands the typed phone and password to
 * RegisterPhoneActivity with FROM 2. Other statuses and errors clear both refresh flags and show a
 * message. The register and forgot-password links open the same RegisterPhoneActivity with FROM 1
 * and 0.
 */
package com.bravanor.homeplus.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.user.response.UserResponse;
import com.bravanor.homeplus.user.service.UserService;
import com.bravanor.homeplus.widget.NavigationBar;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private UserService userService;
	private EditText userNameEdit, pwdEdit;
	private Button loginButton;
	private NavigationBar navigationBar;
	private App app;
	private ImageView showPasswordIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		app = (App) getApplication();
		app.addActivity(this);
		navigationBar = (NavigationBar) findViewById(R.id.home_title_bar);
		navigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "登陆");
		findViewById(R.id.login_forgetpwd).setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_login);
		// Starts disabled because the watchers only run after an edit, so an untouched form keeps
		// the grey button.
		loginButton.setEnabled(false);
		loginButton.setBackgroundResource(R.drawable.waiting_button_bg);
		loginButton.setOnClickListener(this);
		userService = new UserService(this);
		userNameEdit = (EditText) findViewById(R.id.login_phone);
		pwdEdit = (EditText) findViewById(R.id.login_pwd);
		findViewById(R.id.registerLabel).setOnClickListener(this);
		showPasswordIcon = (ImageView) findViewById(R.id.show_password_icon);
		showPasswordIcon.setOnClickListener(this);

		pwdEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		// The eye_opened image goes with masked text; onClick swaps the drawable and the
		// transformation method together so they stay paired.
		showPasswordIcon.setBackgroundResource(R.drawable.eye_opened);

		// The login button is enabled only for an 11-digit phone number and a password of at least 6 characters
		userNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, the phone "1234567890" (10 digits) with the password "abcdef" keeps
				// the button off, and one more digit turns it on.
				if (StringUtil.isNullOrEmpty(s.toString())
						|| StringUtil.isNullOrEmpty(pwdEdit.getText()
								.toString())
						|| s.toString().length() != 11
						|| pwdEdit.getText().toString().length() < 6) {
					loginButton.setEnabled(false);
					loginButton.setBackgroundResource(R.drawable.waiting_button_bg);
				} else {
					loginButton.setEnabled(true);
					loginButton.setBackgroundResource(R.drawable.btn_reg_bg);
				}
			}
		});

		// The same rule applied from the password side, so whichever field is edited last decides
		// the button state.
		pwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtil.isNullOrEmpty(s.toString())
						|| StringUtil.isNullOrEmpty(userNameEdit.getText()
								.toString())
						|| s.toString().length() < 6
						|| userNameEdit.getText().toString().length() != 11) {
					loginButton.setEnabled(false);
					loginButton.setBackgroundResource(R.drawable.waiting_button_bg);
				} else {
					loginButton.setEnabled(true);
					loginButton.setBackgroundResource(R.drawable.btn_reg_bg);
				}
			}
		});
	}

	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			// Dismissed first so every path below, including a reply that does not parse, hides
			// the dialog.
			dismissProgressDialog();
			LogUtil.debug("LoginActivity", "登录>>>");
			UserResponse userRespose = JacksonUtil.toObject(json,
					UserResponse.class);
			// A null result from toObject leaves the form as it was, with no message.
			if (userRespose != null) {
				if (Status.OK.equals(userRespose.getStatus())) {
					LogUtil.debug("LoginActivity", "登录>>>"
							+ userRespose.getData().getUserName());
					App.isRefreshFunctionCode = true;
					App.isRefreshSquare = true;

					App.reset();
					// The whole response JSON is stored under "user", and the token from it is
					// stored separately under "token".
					SharedUtil.putString(LoginActivity.this, "user", json);
					SharedUtil.putString(LoginActivity.this, "token",
							userRespose.getToken());
					// This screen leaves the App list before closeActivity runs, and it is
					// finished explicitly after HomeActivity starts.
					app.deleteActivity(LoginActivity.this);
					app.closeActivity();
					Intent intent = new Intent(LoginActivity.this,
							HomeActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
				} else if (Status.STATUS_504.equals(userRespose.getStatus())) {
					// FROM 2 carries the typed phone and password to phone verification, and this
					// screen stays open under it.
					Intent intent = new Intent(LoginActivity.this,
							RegisterPhoneActivity.class);
					intent.putExtra("phoneNumber", userNameEdit.getText()
							.toString());
					intent.putExtra("password", pwdEdit.getText().toString());
					intent.putExtra(Cst.FROM, 2);
					startActivity(intent);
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
			showMessage(getString(R.string.error_message), 1000);
			LogUtil.error("LoginActivity", "登录报错>>>" + errorMessage);
		}
	};

	@Override
	public NavigationBar getNavigationBar() {
		return navigationBar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_password_icon:
			TransformationMethod method = pwdEdit.getTransformationMethod();
			// Toggles on whether the password is currently shown. Each branch moves the cursor to
			// the end of the text so typing continues there.
			if (method instanceof HideReturnsTransformationMethod) {
				pwdEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				showPasswordIcon.setBackgroundResource(R.drawable.eye_opened);
				pwdEdit.setSelection(pwdEdit.getText().length());
			} else {
				pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				showPasswordIcon.setBackgroundResource(R.drawable.eye_closed);
				pwdEdit.setSelection(pwdEdit.getText().length());
			}
			break;
		case R.id.login_login:
			String userName = userNameEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();
			if (StringUtil.isNullOrEmpty(userName)) {
				showMessage("请填写手机号码", 1000);
				break;
			}
			// This repeats the watcher rule as a second guard. A 12-digit number would pass this
			// check, but the watcher keeps the button disabled for it.
			if (userName.length() < 11) {
				showMessage("手机号不足11位，请重新输入", 1000);
				break;
			}
			if (StringUtil.isNullOrEmpty(pwd)) {
				showMessage("请填写密码", 1000);
				break;
			}
			if (pwd.length() < 6) {
				showMessage("密码不能少于6位，请重新输入", 1000);
				break;
			}

			try {
				showProgressDialog();
				// The third argument is true here, while the automatic login after registration
				// passes false.
				userService.login(userName, pwd, true, requestListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.registerLabel:
			// Phone verification opened for registration
			Intent intent = new Intent(this, RegisterPhoneActivity.class);
			intent.putExtra(Cst.FROM, 1);
			startActivity(intent);
			break;
		case R.id.login_forgetpwd:
			// Phone verification opened for password recovery
			Intent forgetPwdIntent = new Intent(this, RegisterPhoneActivity.class);
			forgetPwdIntent.putExtra(Cst.FROM, 0);
			startActivity(forgetPwdIntent);
			break;

		}
	}

}
