/*
 * Binds Notice items to rows of the study list: the base adapter asks getViewHolder for a holder
 * per row and uses getLayoutResourceId for the row layout; the holder finds the row's text views
 * in initViews and fills them in updateData.
 */
package com.bravanor.homeplus.study.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.notice.model.Notice;

public class StudyAdapter extends AbstractBaseAdapter<Notice>{
	public StudyAdapter(Context ctx){
		super(ctx);
	}
	
	@Override
	public IViewHolder<Notice> getViewHolder(){
		return new ViewHolder();
	}
	
	@Override
	public int getLayoutResourceId(){
		return R.layout.study_item;
	}
	
	private class ViewHolder implements IViewHolder<Notice>{
		private TextView year;
		private TextView month;
		private TextView briefContent;
		private TextView briefTitle;
		
		@Override
		public void initViews(View view, int position){
			year = (TextView)view.findViewById(R.id.notice_year);
			month = (TextView)view.findViewById(R.id.notice_month);
			briefContent = (TextView)view.findViewById(R.id.notice_content);
			briefTitle = (TextView)view.findViewById(R.id.notice_title);
		}

		@Override
		public void updateData(Notice notice, int position){
			// creDate must have at least three slash-separated parts; for "y/m/d" it stores year
			// "y" and month "m/d" back on the Notice before showing them.
			String[] dateArray = notice.getCreDate().split("/");
			notice.setMonth(dateArray[1] + "/" + dateArray[2]);
			notice.setYear(dateArray[0]);
			
			year.setText(notice.getYear());
			month.setText(notice.getMonth());
			briefContent.setText(notice.getNoticeContent());
			briefTitle.setText(notice.getNoticeTitle());
		}
	}
}
