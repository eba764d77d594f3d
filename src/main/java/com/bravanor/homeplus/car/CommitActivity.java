/*
 * Collects the car details for a care booking and registers the screen with App. It receives the
 * OrderReq under Cst.ORDER_REQ and prefills phone and real name from App. The car number comes
 * from the stored "user" login answer. The next button requires all five fields, copies them into
 * the OrderReq and passes it on to MaintainActivity under the same key.
 */
package com.bravanor.homeplus.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.car.request.OrderReq;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.user.response.UserResponse;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * 填写车辆信息: the car model and year, phone, real name and car number, then MaintainActivity.
 */
public class CommitActivity extends BaseActivity implements View.OnClickListener {

	private NavigationBar homeTitleBar;
	private EditText model, year, phone, realName, carNumber;
	private OrderReq orderReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_commit);
		application.addActivity(this);

		orderReq = (OrderReq) getIntent().getSerializableExtra(Cst.ORDER_REQ);
		model = (EditText) findViewById(R.id.car_model);
		year = (EditText) findViewById(R.id.car_year);
		phone = (EditText) findViewById(R.id.car_phone);
		realName = (EditText) findViewById(R.id.car_real_name);
		carNumber = (EditText) findViewById(R.id.car_number);
		phone.setText(application.getUserMobile());
		realName.setText(application.getRealName());
		// The stored login JSON may be missing or unreadable; toObject then returns null, so the
		// car number stays empty instead of failing.
		UserResponse user = JacksonUtil.toObject(SharedUtil.getString(this, "user"), UserResponse.class);
		if (user != null && user.getData() != null) {
			carNumber.setText(user.getData().getCarNumber());
		}
		findViewById(R.id.commit_next).setOnClickListener(this);

		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		setNavigationTitle("填写车辆信息");
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	@Override
	public void onClick(View v) {
		// Checks in field order and stops at the first empty one; whitespace-only text counts as
		// filled since only the length is tested.
		for (EditText edit : new EditText[] { model, year, phone, realName, carNumber }) {
			if (StringUtil.isNullOrEmpty(edit.getText().toString())) {
				showMessage("请将车辆信息填写完整", 1000);
				return;
			}
		}
		orderReq.setCarOrderModel(model.getText().toString());
		orderReq.setCarOrderYear(year.getText().toString());
		orderReq.setCarPhone(phone.getText().toString());
		orderReq.setRealName(realName.getText().toString());
		orderReq.setCarNumber(carNumber.getText().toString());
		// The same OrderReq, now carrying the car fields, travels on, and this screen stays in the
		// back stack behind MaintainActivity.
		Intent intent = new Intent(this, MaintainActivity.class);
		intent.putExtra(Cst.ORDER_REQ, orderReq);
		startActivity(intent);
	}
}
