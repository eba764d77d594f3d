/*
 * Backs a list view with an in-memory list of items and recycles row views. getView inflates a row
 * only when no recycled view is given. For a new row, the subclass's IViewHolder finds the child
 * views once and is stored in the view's tag. Every call then binds the item at that position
 * through updateData.
 */
package com.bravanor.homeplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter whose rows are inflated from getLayoutResourceId() and bound by an IViewHolder. */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Callers change rows through getData(), which returns this same list, so
	 * notifyDataSetChanged() is needed afterwards for the list to redraw.
	 */
	private final List<T> data = new ArrayList<T>();

	public AbstractBaseAdapter(Context ctx) {
		mContext = ctx;
	}

	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IViewHolder<T> holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getLayoutResourceId(), parent, false);
			holder = getViewHolder();
			holder.initViews(convertView, position);
			convertView.setTag(holder);
		} else {
			// A recycled view carries the holder set when it was inflated, so no lookup of child
			// views is repeated.
			holder = (IViewHolder<T>) convertView.getTag();
		}
		holder.updateData(getItem(position), position);
		return convertView;
	}

	public abstract IViewHolder<T> getViewHolder();

	public abstract int getLayoutResourceId();

	/** Finds a row's views once and binds each item to them. */
	public interface IViewHolder<T> {
		void initViews(View view, int position);

		void updateData(T item, int position);
	}
}
