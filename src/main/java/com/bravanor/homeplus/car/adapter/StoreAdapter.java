/*
 * Lists care stores where district header entries and store entries share one row layout. Each row
 * shows either its district name or its store name and address, chosen per item by
 * Store.isDistrict().
 */
package com.bravanor.homeplus.car.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.car.model.Store;

/**
 * Stores listed under their district rows.
 */
public class StoreAdapter extends AbstractBaseAdapter<Store> {

	public StoreAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public IViewHolder<Store> getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.services_store_item;
	}

	private class ViewHolder implements IViewHolder<Store> {
		TextView district;
		View storeParent;
		TextView storeName;
		TextView storeAddress;

		@Override
		public void initViews(View view, int position) {
			district = (TextView) view.findViewById(R.id.store_district);
			storeParent = view.findViewById(R.id.store_parent);
			storeName = (TextView) view.findViewById(R.id.store_name);
			storeAddress = (TextView) view.findViewById(R.id.store_address);
		}

		@Override
		public void updateData(Store store, int position) {
			// Both visibilities are set on every bind, since a recycled row may last have shown
			// the other kind; a district item hides store_parent and shows store_district.
			district.setVisibility(store.isDistrict() ? View.VISIBLE : View.GONE);
			storeParent.setVisibility(store.isDistrict() ? View.GONE : View.VISIBLE);
			district.setText(store.getDistrictName());
			storeName.setText(store.getStoreName());
			storeAddress.setText(store.getStoreAddress());
		}
	}
}
