/*
 * Lists the user's car-care orders, one row each, showing order number, store, service and
 * creation date. Each row's call button gets the store's phone as its tag plus the shared click
 * listener. One listener thus serves every row and reads the number from the clicked view's tag.
 */
package com.bravanor.homeplus.car.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.car.model.UserOrder;

/**
 * The user's care orders; the call button carries the store's phone as its tag.
 */
public class OrderAdapter extends AbstractBaseAdapter<UserOrder> {

	/**
	 * Read during binding, so set it before rows are shown; rows bound earlier keep the old
	 * listener until rebound.
	 */
	private View.OnClickListener onClickListener;

	public OrderAdapter(Context ctx) {
		super(ctx);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public IViewHolder<UserOrder> getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.services_order_item;
	}

	private class ViewHolder implements IViewHolder<UserOrder> {
		TextView orderNo;
		TextView storeName;
		TextView maintain;
		TextView date;
		View call;

		@Override
		public void initViews(View view, int position) {
			orderNo = (TextView) view.findViewById(R.id.order_no);
			storeName = (TextView) view.findViewById(R.id.order_store_name);
			maintain = (TextView) view.findViewById(R.id.order_maintain);
			date = (TextView) view.findViewById(R.id.order_date);
			call = view.findViewById(R.id.order_call);
		}

		@Override
		public void updateData(UserOrder order, int position) {
			orderNo.setText(order.getOrderNo());
			storeName.setText(order.getStoreName());
			maintain.setText(order.getCarOrderMaintain());
			date.setText(order.getCreDate());
			// The tag is reset on every bind because recycled rows move between orders.
			call.setTag(order.getStorePhone());
			call.setOnClickListener(onClickListener);
		}
	}
}
