/*
 * Shows the study screen: onCreate inflates the layout, sets the navigation bar's middle title and
 * makes its left node close the activity, and getNavigationBar hands that same bar to
 * BaseActivity.
 */
package com.bravanor.homeplus.study;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.widget.NavigationBar;

public class StudyActivity extends BaseActivity{
	private NavigationBar mHomeTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);
		
		// The bar is looked up in the inflated layout, so this must come after setContentView;
		// getNavigationBar returns null until it runs.
		mHomeTitleBar = (NavigationBar)findViewById(R.id.home_title_bar);
		mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "政务学习");
		mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				StudyActivity.this.finish();
			}
		});
	}

	@Override
	public NavigationBar getNavigationBar() {
		return mHomeTitleBar;
	}
}
