/*
 * Displays one notice handed over by the list. onCreate sets up the navigation bar with a back
 * action, reads the Notice from the launching intent and copies its title, creation date and
 * content into three text views.
 */
package com.bravanor.homeplus.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.notice.model.Notice;
import com.bravanor.homeplus.widget.NavigationBar;

public class NoticeDetailActivity extends BaseActivity {
	private NavigationBar homeTitleBar;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);

		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "详情");
		
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The key "Notice" must match the one NoticeFragment passes to putExtra; the Serializable
		// extra is cast back to Notice.
		Notice notice = (Notice) getIntent().getSerializableExtra("Notice");
		
		TextView title = (TextView) findViewById(R.id.notice_more_title);
		TextView date = (TextView) findViewById(R.id.notice_date);
		TextView content =(TextView) findViewById(R.id.notice_more_content);
		
		title.setText(notice.getNoticeTitle());
		// The raw creDate string is shown as is, unlike the list row, which splits it into a year
		// and a month.
		date.setText(notice.getCreDate());
		content.setText(notice.getNoticeContent());
	}
	
	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}
}
