/*
 * Shows the community notice screen: it inflates the notice layout, titles the navigation bar
 * "小区通告" and makes its left node close the activity. The bar is kept in a field so that
 * getNavigationBar can return it to BaseActivity.
 */
package com.bravanor.homeplus.notice;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * 
 * 类名称：NoticeActivity</br>
 * 类描述：小区通告Activity</br>
 */
public class NoticeActivity extends BaseActivity {

	private NavigationBar homeTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity_layout);

		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "小区通告");
		
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	/**
	 * Returns the bar found in onCreate, so it is null until onCreate has run.
	 */
	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}
}
