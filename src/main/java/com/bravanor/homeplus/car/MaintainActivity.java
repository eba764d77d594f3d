/*
 * Collects the maintenance items for an appointment order, shows the store already chosen on that
 * order, and submits it. onCreate reads the OrderReq passed under Cst.ORDER_REQ and registers the
 * page with App so that it can later be closed. The commit button writes the entered text into
 * that request and hands it to CarService with requestListener. On OK status the listener closes
 * the booking pages, stores the returned order number on the request and opens CarOkActivity. On
 * TO_LOGIN it sends the user to login. The store-phone button dials the store's number.
 */
package com.bravanor.homeplus.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.car.model.Store;
import com.bravanor.homeplus.car.request.OrderReq;
import com.bravanor.homeplus.car.response.CommitResponse;
import com.bravanor.homeplus.car.service.CarService;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.common.utils.ToastUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.widget.NavigationBar;

import java.util.List;

/**
 * 填写保养项目
 */
public class MaintainActivity extends BaseActivity implements OnClickListener {

	private NavigationBar homeTitleBar;
	private TextView storeName, storeAddress;
	private EditText maintainEdit;

	private OrderReq orderReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintain_layout);
		App app = (App) getApplication();
		// Registering here puts this page in the list that finishActivity walks after a successful
		// commit.
		app.addActivity(this);

		// This single request object carries the order state for the page: its store fills the
		// header, and the commit and phone actions both read or update it.
		orderReq = (OrderReq) getIntent().getSerializableExtra(Cst.ORDER_REQ);

		findViewById(R.id.commit_order).setOnClickListener(this);
		findViewById(R.id.store_phone).setOnClickListener(this);
		maintainEdit = (EditText) findViewById(R.id.maintain_content);

		storeName = (TextView) findViewById(R.id.store_name);
		storeAddress = (TextView) findViewById(R.id.store_name_adress);
		Store store = orderReq.getStore();
		if (store != null) {
			storeName.setText(store.getStoreName());
			storeAddress.setText(store.getStoreAddress());
		}

		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		setNavigationTitle("填写订单");
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_order:
			String maintain = maintainEdit.getText().toString();
			// Empty input stops before any request is sent, so a blank maintenance description
			// never reaches the server.
			if (StringUtil.isNullOrEmpty(maintain)) {
				showMessage("请填写保养项目", 1000);
				return;
			}
			orderReq.setCarOrderMaintain(maintain);
			new CarService(MaintainActivity.this).commit(orderReq,
					requestListener);
			break;
		case R.id.store_phone:
			// The number comes from the store on the request; an empty number shows a notice
			// instead of starting a call.
			String storePhone = orderReq.getStore().getStorePhone();
			if (StringUtil.isNullOrEmpty(storePhone)) {
				showMessage("该门店未预留电话，我们会尽快完善，谢谢",
						1000);
			} else {
				Intent tel = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + storePhone));
				startActivity(tel);
			}
			break;
		}
	}

	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			LogUtil.debug("MaintainActivity", "提交预约单>>>" + response);
			CommitResponse commitResponse = JacksonUtil.toObject(response,
					CommitResponse.class);
			if (commitResponse != null) {

				if (Status.OK.equals(commitResponse.getStatus())) {
					// finishActivity closes every registered activity except CarActivity and
					// HomeActivity, this page included, so the result page opens above the kept
					// pages.
					finishActivity();
					Intent intent = new Intent(MaintainActivity.this,
							CarOkActivity.class);
					// The order number is copied onto the same request, so the result page
					// receives it together with the rest of the order.
					orderReq.setOrderNum(commitResponse.getOrderNumber());
					intent.putExtra(Cst.ORDER_REQ, orderReq);
					startActivity(intent);
				} else if (Status.TO_LOGIN.equals(commitResponse.getStatus())) {
					App.toLogin(MaintainActivity.this);
				}

				// Any non-empty server message is shown whatever the status, including after OK
				// and TO_LOGIN; the toast uses the application context because this page may
				// already be finishing.
				if (!StringUtil.isNullOrEmpty(commitResponse.getMessage())) {
					ToastUtil.showLongToast(getApplicationContext(),
							commitResponse.getMessage());
				}
			}
		}

		// 关闭预约流程中的页面，保留汽车页和主页
		private void finishActivity() {
			App app = (App) getApplication();
			List<Activity> activityList = app.getActivityList();
			for (Activity activity : activityList) {
				if (activity == null) {
					continue;
				}

				// Only these two types are kept, and null entries are skipped rather than
				// finished.
				if (activity instanceof CarActivity
						|| activity instanceof HomeActivity) {
					continue;
				}

				activity.finish();
			}
		}

		@Override
		public void onError(String errorMessage) {
			LogUtil.debug("MaintainActivity", "MaintainActivity>>>"
					+ errorMessage);
			// The raw error text is both logged and shown to the user.
			showMessage(errorMessage, 1000);
		}
	};
}
