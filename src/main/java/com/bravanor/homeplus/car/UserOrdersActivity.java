/*
 * Shows the current user's maintenance appointments from the server and lets them call the store
 * for an order. onCreate builds the views in initWidget, then requests the orders from
 * UrlCst.USER_ORDERS through CarService. requestListener either fills OrderAdapter or reveals the
 * no-orders view. The adapter gets this activity as its click listener, and onClick dials the
 * phone number carried in the clicked view's tag.
 */
package com.bravanor.homeplus.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.car.adapter.OrderAdapter;
import com.bravanor.homeplus.car.model.UserOrder;
import com.bravanor.homeplus.car.response.UserOrdersResponse;
import com.bravanor.homeplus.car.service.CarService;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.widget.NavigationBar;

import java.util.List;

/**
 * 我的保养预约
 * 
 */
public class UserOrdersActivity extends BaseActivity implements OnClickListener {

	private NavigationBar homeTitleBar;
	private ListView orderList;
	private View noOrders;
	private OrderAdapter orderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_orders_layout);

		initWidget();
		new CarService(this).userOrders(UrlCst.USER_ORDERS, requestListener);
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	private void initWidget() {
		noOrders = findViewById(R.id.car_no_order_parent);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "我的养护预约");
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		orderList = (ListView) findViewById(R.id.user_orders_list);
		orderAdapter = new OrderAdapter(this);
		// Clicks from the adapter's views arrive in onClick below, which reads the store phone
		// from the view's tag.
		orderAdapter.setOnClickListener(this);
		orderList.setAdapter(orderAdapter);
	}

	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			LogUtil.debug("BrandActivity", "查询预约单>>>" + response);
			UserOrdersResponse orderResponse = JacksonUtil.toObject(response,
					UserOrdersResponse.class);
			if (orderResponse != null) {
				if (Status.OK.equals(orderResponse.getStatus())) {
					List<UserOrder> userOrders = orderResponse.getData();
					// With a null or empty list, the no-orders view is shown and the method
					// returns early, so any server message is skipped in this case.
					if (userOrders == null || userOrders.isEmpty()) {
						noOrders.setVisibility(View.VISIBLE);
						return;
					}
					// Orders are appended to the adapter's existing data and the list is then
					// refreshed.
					orderAdapter.getData().addAll(userOrders);
					orderAdapter.notifyDataSetChanged();
				} else if (Status.TO_LOGIN.equals(orderResponse.getStatus())) {
					App.toLogin(UserOrdersActivity.this);
				}

				// For a non-empty list, or for any other status, a non-empty server message is
				// shown.
				if (!StringUtil.isNullOrEmpty(orderResponse.getMessage())) {
					showMessage(orderResponse.getMessage(),
							1000);
				}
			} else {
				// A response that cannot be parsed is treated the same as having no orders.
				noOrders.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onError(String errorMessage) {
			LogUtil.debug("BrandActivity", "查询预约单errorMessage>>>"
					+ errorMessage);
			// On a network error the raw message is shown and the no-orders view stays hidden.
			showMessage(errorMessage, 1000);
		}
	};

	@Override
	public void onClick(View v) {
		// A view without a tag is ignored. A tag whose text is empty shows the missing-phone
		// notice instead of starting a call.
		if ((v.getTag()) != null) {
			String storePhone = v.getTag().toString();
			if (StringUtil.isNullOrEmpty(storePhone)) {
				showMessage("该门店未预留电话，我们会尽快完善，谢谢",
						1000);
			} else {
				Intent tel = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + storePhone));
				startActivity(tel);
			}
		}
	}
}
