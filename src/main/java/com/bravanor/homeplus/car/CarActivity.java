/*
 * Shows the 汽车养护 screen by setting its layout and titling the navigation bar, which
 * getNavigationBar hands to BaseActivity helpers.
 */
package com.bravanor.homeplus.car;

import android.os.Bundle;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * Hosts CarFragment (in its layout).
 */
public class CarActivity extends BaseActivity {
	private NavigationBar mHomeTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_car_activity);

		// Looked up only after setContentView, since the bar lives in that layout.
		mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "汽车养护");
	}

	@Override
	public NavigationBar getNavigationBar() {
		return mHomeTitleBar;
	}
}
