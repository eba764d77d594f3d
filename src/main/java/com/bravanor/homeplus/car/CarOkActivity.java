/*
 * Confirmation screen for a car-care booking. It reads the OrderReq passed under Cst.ORDER_REQ and
 * shows its order number and the store's name, then titles the bar.
 */
package com.bravanor.homeplus.car;

import android.os.Bundle;
import android.widget.TextView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.car.request.OrderReq;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * 预约成功: the committed order's number and store.
 */
public class CarOkActivity extends BaseActivity {

	private NavigationBar homeTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_car_ok);

		OrderReq orderReq = (OrderReq) getIntent().getSerializableExtra(Cst.ORDER_REQ);
		((TextView) findViewById(R.id.ok_order_num)).setText(orderReq.getOrderNum());
		((TextView) findViewById(R.id.ok_store_name)).setText(orderReq.getStore().getStoreName());

		// The bar must be assigned before setNavigationTitle, which reaches it through
		// getNavigationBar().
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		setNavigationTitle("预约成功");
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}
}
