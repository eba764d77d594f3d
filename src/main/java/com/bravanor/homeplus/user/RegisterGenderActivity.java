package com.bravanor.homeplus.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.user.model.User;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * Registration step after the account exists: the gender picked goes on to RegisterInfoActivity.
 */
public class RegisterGenderActivity extends BaseActivity implements View.OnClickListener {
	private NavigationBar homeTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_register_gender);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "选择性别");
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);
		findViewById(R.id.account_gender_male).setOnClickListener(this);
		findViewById(R.id.account_gender_female).setOnClickListener(this);
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.navigation_left_node) {
			finish();
			return;
		}
		User user = new User();
		// "1" male, "2" female
		user.setGender(v.getId() == R.id.account_gender_male ? "1" : "2");
		Intent intent = new Intent(this, RegisterInfoActivity.class);
		intent.putExtra(Cst.USER, user);
		startActivity(intent);
		finish();
	}
}
