/*
 * Shows the 轻松闪购 screen by setting its layout and titling the navigation bar, which
 * getNavigationBar hands to BaseActivity helpers.
 */
package com.bravanor.homeplus.buy;

import android.os.Bundle;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * Hosts ShopCategoryFragment (in its layout).
 */
public class HomePlusBuyActivity extends BaseActivity {
	private NavigationBar mHomeTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_buy_activity);

		// Looked up only after setContentView, since the bar lives in that layout.
		mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "轻松闪购");
	}

	@Override
	public NavigationBar getNavigationBar() {
		return mHomeTitleBar;
	}
}
