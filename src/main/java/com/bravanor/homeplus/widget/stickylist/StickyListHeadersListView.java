package com.bravanor.homeplus.widget.stickylist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose rows fall under headers (their adapter names each row's header); the header of the first
 * visible row stays pinned on top, pushed up by the next one.
 */
public class StickyListHeadersListView extends ListView {
	private final TextView header;

	public interface StickyListHeadersAdapter {
		String getHeaderText(int position);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		header.setPadding(padding * 2, padding, padding, padding);
		header.setBackgroundColor(0xFFEEEEEE);
		header.setTextColor(0xFF666666);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof StickyListHeadersAdapter) || getChildCount() == 0) {
			return;
		}
		StickyListHeadersAdapter adapter = (StickyListHeadersAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		String text = adapter.getHeaderText(first);
		header.setText(text);
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, getWidth(), header.getMeasuredHeight());
		int offset = 0;
		View next = getChildAt(1);
		if (next != null && !text.equals(adapter.getHeaderText(first + 1))) {
			offset = Math.min(0, next.getTop() - header.getHeight());
		}
		canvas.save();
		canvas.translate(0, offset);
		header.draw(canvas);
		canvas.restore();
	}
}
