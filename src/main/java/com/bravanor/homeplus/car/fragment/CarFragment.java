/*
 * Builds the car-service tab. It reads the cached community JSON stored under Cst.FUNCTION_CODE
 * and shows the service panel only when the community's comma-separated function codes contain
 * "8". Otherwise it hides that panel and shows an unavailable notice with a description text. The
 * panel's two buttons open the store list and the user's orders.
 */
package com.bravanor.homeplus.car.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanor.homeplus.R;
import com.bravanor.homeplus.car.StoreActivity;
import com.bravanor.homeplus.car.UserOrdersActivity;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.home.response.CommunityResponse;

public class CarFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreateView and used by onClick as the source of each Intent.
	 */
	private Activity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_fragment_layout, null);
		context = getActivity();
		view.findViewById(R.id.car_order).setOnClickListener(this);
		view.findViewById(R.id.car_look_order).setOnClickListener(this);

		// Stays false when nothing parses from the cache (toObject yields null), when the code
		// list is null or empty, or when no entry matches.
		boolean isAvailable = false;
		String json = SharedUtil.getString(context, Cst.FUNCTION_CODE);
		CommunityResponse communityResponse = JacksonUtil.toObject(json, CommunityResponse.class);
		if (communityResponse != null) {
			String codes = communityResponse.getCommunity().getFunctionCodes();
			if (!StringUtil.isNullOrEmpty(codes)) {
				String[] array = codes.split(",");
				for (String s : array) {
					// Each entry is trimmed, so "3, 8" matches as well as "3,8". The loop stops at
					// the first match.
					if ("8".equals(s.trim())) {
						isAvailable = true;
						break;
					}
				}
			}
		}

		View unavailableView = view.findViewById(R.id.unavailable);
		View carServiceView = view.findViewById(R.id.relativeLayout);
		// Exactly one of the two views is left visible, whichever branch runs.
		if (!isAvailable) {
			carServiceView.setVisibility(View.GONE);
			unavailableView.setVisibility(View.VISIBLE);

			TextView descTv = (TextView) view.findViewById(R.id.desc);
			descTv.setText(StringUtil.toDBC(getString(R.string.car_service_desc)));
		} else {
			unavailableView.setVisibility(View.GONE);
			carServiceView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.car_order:
				Intent intent = new Intent(context, StoreActivity.class);
				startActivity(intent);
				break;
			case R.id.car_look_order:
				Intent ordersIntent = new Intent(context, UserOrdersActivity.class);
				startActivity(ordersIntent);
				break;
		}
	}
}
