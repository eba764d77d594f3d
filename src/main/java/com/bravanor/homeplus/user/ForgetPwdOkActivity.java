/*
 * Confirms a password reset. Both the confirm button and Back call App.closeActivity. The button
 * then opens login through App.toLogin, and Back only finishes this screen.
 */
package com.bravanor.homeplus.user;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.widget.NavigationBar;

public class ForgetPwdOkActivity extends BaseActivity {

	private App app;

	private NavigationBar mHomeTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_ok);
		app = (App) getApplication();
		app.addActivity(this);
		mHomeTitleBar = (NavigationBar) this.findViewById(R.id.home_title_bar);
		mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "忘记密码");
		findViewById(R.id.car_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app.closeActivity();
				App.toLogin(ForgetPwdOkActivity.this);
			}
		});
	}

	@Override
	public NavigationBar getNavigationBar() {
		return mHomeTitleBar;
	}

	@Override
	public void onBackPressed() {
		app.closeActivity();
		finish();
	}
}
