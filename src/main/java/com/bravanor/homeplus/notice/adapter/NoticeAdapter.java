/*
 * Binds Notice items to rows of the notice_item layout. AbstractBaseAdapter asks getViewHolder for
 * a holder and getLayoutResourceId for the row layout. The holder's initViews looks up the row's
 * views, and updateData fills them from one Notice. Each row shows a brief title and content, plus
 * a "more" section whose visibility follows the item's show flag.
 */
package com.bravanor.homeplus.notice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.notice.model.Notice;

public class NoticeAdapter extends AbstractBaseAdapter<Notice> {

	public NoticeAdapter(Context ctx) {
		super(ctx);
	}

	private int previousPosition = -1;

	@Override
	public IViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.notice_item;
	}

	private class ViewHolder implements IViewHolder<Notice> {

		TextView year;
		TextView month;
		TextView briefContent;
		TextView briefTitle;
		TextView content;
		TextView title;
		LinearLayout more;
		@Override
		public void initViews(View rootView, int position) {

			content = (TextView) rootView
					.findViewById(R.id.notice_more_content);
			title = (TextView) rootView.findViewById(R.id.notice_more_title);
			more = (LinearLayout) rootView.findViewById(R.id.notice_more);
			year = (TextView) rootView.findViewById(R.id.notice_year);
			month = (TextView) rootView.findViewById(R.id.notice_month);
			briefContent = (TextView) rootView.findViewById(R.id.notice_content);
			briefTitle = (TextView) rootView.findViewById(R.id.notice_title);
		}

		/**
		 * 更新数据
		 * 
		 * @param item
		 *            数据
		 * @param position
		 *            数据索引值
		 */
		@Override
		public void updateData(Notice item, int position) {
			
			// creDate is expected as three slash-separated parts: "Y/M/D" gives year "Y" and month
			// "M/D". With fewer than three parts, the index access throws
			// ArrayIndexOutOfBoundsException.
			String[] date = item.getCreDate().split("/");
			String mm = date[1]+"/"+date[2];
			// The split values are stored back on the Notice itself, not only shown in the row.
			item.setMonth(mm);
			item.setYear(date[0]);
			
			content.setText(item.getNoticeContent());
			
			title.setText(item.getNoticeTitle());
			year.setText(item.getYear());
			month.setText(item.getMonth());
			briefContent.setText(item.getNoticeContent());
			briefTitle.setText(item.getNoticeTitle());
			// When shown, the more section holds the full title and content; GONE hides it so that
			// it takes no space.
			if(item.isShow()){
				more.setVisibility(View.VISIBLE);
			}else{
				more.setVisibility(View.GONE);
			}
		}

	}

}
