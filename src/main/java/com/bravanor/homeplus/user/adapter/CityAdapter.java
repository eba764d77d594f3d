package com.bravanor.homeplus.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.PinyinUtils;
import com.bravanor.homeplus.widget.stickylist.StickyListHeadersListView;

/**
 * City names sorted by pinyin; the first city of each initial shows that initial above it.
 */
public class CityAdapter extends AbstractBaseAdapter<String> implements StickyListHeadersListView.StickyListHeadersAdapter {

	public CityAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public String getHeaderText(int position) {
		return PinyinUtils.getInstance().getAlpha(getItem(position)).substring(0, 1);
	}

	@Override
	public IViewHolder<String> getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.account_city_item;
	}

	private class ViewHolder implements IViewHolder<String> {
		TextView header;
		TextView cityName;

		@Override
		public void initViews(View view, int position) {
			header = (TextView) view.findViewById(R.id.account_city_header);
			cityName = (TextView) view.findViewById(R.id.account_city_name);
		}

		@Override
		public void updateData(String city, int position) {
			String letter = getHeaderText(position);
			header.setText(letter);
			header.setVisibility(position == 0 || !letter.equals(getHeaderText(position - 1)) ? View.VISIBLE : View.GONE);
			cityName.setText(city);
		}
	}
}
