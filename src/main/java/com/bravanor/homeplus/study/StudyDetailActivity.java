/*
 * Shows one study item in full: onCreate sets up the navigation bar with a close action, reads the
 * Notice passed under the "Notice" extra, and copies its title, creation date and content into
 * three text views.
 */
package com.bravanor.homeplus.study;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.notice.model.Notice;
import com.bravanor.homeplus.widget.NavigationBar;

public class StudyDetailActivity extends BaseActivity{
	private NavigationBar homeTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_detail);
		
		homeTitleBar = (NavigationBar)this.findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "详情");
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
			@Override
			public void onClick(View view){
				StudyDetailActivity.this.finish();
			}
		});
		
		// The starting intent must carry a Notice under "Notice", as StudyFragment's item click
		// does; without it notice is null and the setText calls below throw.
		Notice notice = (Notice)this.getIntent().getSerializableExtra("Notice");
		TextView title = (TextView)this.findViewById(R.id.notice_more_title);
		TextView date = (TextView)this.findViewById(R.id.notice_date);
		TextView content = (TextView)this.findViewById(R.id.notice_more_content);
		
		title.setText(notice.getNoticeTitle());
		date.setText(notice.getCreDate());
		content.setText(notice.getNoticeContent());
		
	}
	
	@Override
	public NavigationBar getNavigationBar(){
		return homeTitleBar;
	}
}
