/*
 * Lists maintenance stores fetched from the server and starts a new appointment order from the
 * store the user taps. onCreate creates an empty OrderReq, sets up the list and title bar in
 * initWidget, and then requests the store list through CarService. requestListener appends the
 * results to StoreAdapter. Tapping a store that is not a district entry puts it on the request and
 * opens CommitActivity with the request under Cst.ORDER_REQ.
 */
package com.bravanor.homeplus.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.car.adapter.StoreAdapter;
import com.bravanor.homeplus.car.model.Store;
import com.bravanor.homeplus.car.request.OrderReq;
import com.bravanor.homeplus.car.response.StoreResponse;
import com.bravanor.homeplus.car.service.CarService;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * 选择养护门店
 * 
 */
public class StoreActivity extends BaseActivity {

	private NavigationBar homeTitleBar;
	private ListView storeList;
	private StoreAdapter storeAdapter;

	private OrderReq orderReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_layout);
		App app = (App) getApplication();
		// Because it is registered and is neither CarActivity nor HomeActivity, this page is one
		// of those MaintainActivity finishes after a successful commit.
		app.addActivity(this);

		// Each visit starts a fresh request, and this page only sets its store.
		orderReq = new OrderReq();

		// initWidget has to run first, because the item listener below and the response handler
		// both use storeList and storeAdapter.
		initWidget();
		storeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Store store = storeAdapter.getItem(position);
				// Entries flagged as districts cannot be selected; only a real store leads to the
				// next step.
				if (!store.isDistrict()) {
					orderReq.setStore(store);
					Intent intent = new Intent(StoreActivity.this,
							CommitActivity.class);
					intent.putExtra(Cst.ORDER_REQ, orderReq);
					startActivity(intent);
				}
			}
		});
		// The request goes out after the adapter exists, because requestListener adds its results
		// to that adapter.
		new CarService(StoreActivity.this).store(requestListener);
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	private void initWidget() {
		storeList = (ListView) findViewById(R.id.brand_list);
		storeAdapter = new StoreAdapter(this);
		storeList.setAdapter(storeAdapter);

		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "选择养护门店");
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			LogUtil.debug("CarModelActivity", "门店>>>" + response);
			StoreResponse storeResponse = JacksonUtil.toObject(response,
					StoreResponse.class);
			if (storeResponse != null) {
				if (Status.OK.equals(storeResponse.getStatus())) {
					// A null or empty list leaves the adapter unchanged; otherwise the stores are
					// appended to the existing data rather than replacing it.
					if (storeResponse.getStore() != null
							&& storeResponse.getStore().size() > 0) {
						storeAdapter.getData().addAll(storeResponse.getStore());
						storeAdapter.notifyDataSetChanged();
					}
				} else if (Status.TO_LOGIN.equals(storeResponse.getStatus())) {
					App.toLogin(StoreActivity.this);
				}
				// A non-empty server message is shown for every status, not only for errors.
				if (!StringUtil.isNullOrEmpty(storeResponse.getMessage())) {
					showMessage(storeResponse.getMessage(),
							1000);
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			// Network failures show a fixed message to the user, and the raw error text goes only
			// to the log.
			showMessage("无法链接服务器，请检查网络", 1000);
			LogUtil.debug("CarModelActivity", "CarModelActivity>>>"
					+ errorMessage);
		}
	};
}
