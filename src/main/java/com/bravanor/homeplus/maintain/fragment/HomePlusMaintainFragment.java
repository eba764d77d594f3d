/*
 * Network housekeeper panel that lets the user submit a housekeeper order. When the view is
 * created and each time the fragment is shown again, checkAvailable tests function code "1": if it
 * fails, the unavailable overlay is shown and the button gets no action; otherwise the button
 * sends the order through MaintainService to UrlCst.COMMIT_ORDERS. The button is disabled while
 * the request is pending. orderRequestListener opens AlertActivity on an OK status, shows a
 * failure message otherwise, and re-enables the button only on a network error.
 */
package com.bravanor.homeplus.maintain.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.car.response.UserOrdersResponse;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.ScreenUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.maintain.AlertActivity;
import com.bravanor.homeplus.maintain.service.MaintainService;

/**
 * 网络管家
 * 
 */
public class HomePlusMaintainFragment extends Fragment {
	// 联系管家
	private Button callProfessorButton;

	// 功能不可用界面
	private View unavailableView;

	/**
	 * Created in onCreateView, so checkAvailable and the click listener must run after it.
	 */
	private MaintainService service;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_plus_maintain, null);

		service = new MaintainService(getActivity());
		callProfessorButton = (Button) view.findViewById(R.id.call_professor_button);
		unavailableView = view.findViewById(R.id.unavailable);
		TextView textView = (TextView) view.findViewById(R.id.desc);
		textView.setText(StringUtil.toDBC(getString(R.string.network_management_desc)));

		checkAvailable();

		return view;
	}

	/**
	 * 检测功能是否可用, 并配置单击事件
	 */
	private void checkAvailable() {
		// When unavailable, both listeners are cleared, so a listener set on an earlier visible
		// check is removed.
		if (!FunctionCodeUtil.checkFunctionCode(getActivity(), "1")) {
			unavailableView.setVisibility(View.VISIBLE);
			unavailableView.setOnClickListener(null);
			callProfessorButton.setOnClickListener(null);
		} else {
			unavailableView.setVisibility(View.GONE);

			callProfessorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabling before sending keeps a second tap from submitting another order
					// while the first is pending.
					callProfessorButton.setBackgroundResource(R.drawable.maintain_button_disable);
					callProfessorButton.setEnabled(false);
					service.sendMaintainRequest(UrlCst.COMMIT_ORDERS, orderRequestListener);
				}
			});

			// A non-empty "From" argument lowers the button's bottom margin to dip2px(100) minus
			// dip2px(55); the cast requires the button's parent to be a FrameLayout.
			if (getArguments() != null) {
				String from = getArguments().getString("From");
				if (!StringUtil.isNullOrEmpty(from)) {
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) callProfessorButton
							.getLayoutParams();
					layoutParams.bottomMargin = ScreenUtil.dip2px(100) - ScreenUtil.dip2px(55);
					callProfessorButton.setLayoutParams(layoutParams);
				}
			}
		}
	}

	// 提交信息的监听事件
	private StringResponseListener orderRequestListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			// After any server reply the button stays disabled; only onHiddenChanged re-enables
			// it.
			callProfessorButton.setBackgroundResource(R.drawable.maintain_button_disable);
			callProfessorButton.setEnabled(false);
			onDestroyView();
			UserOrdersResponse ordersResponse = JacksonUtil.toObject(response,
					UserOrdersResponse.class);
			// The reply may arrive after the fragment has detached or the activity is finishing,
			// so nothing is started or shown then.
			if (getActivity() != null && !getActivity().isFinishing()) {
				// Calling equals on Status.OK means a null status falls to the failure message.
				if (Status.OK.equals(ordersResponse.getStatus())) {
					startActivity(new Intent(getActivity(), AlertActivity.class));
				} else {
					((BaseActivity) getActivity()).showMessage("请求失败", 1000);
				}
			}
		}

		@Override
		public void onError(String error) {
			// 回复原样
			callProfessorButton.setBackgroundResource(R.drawable.maintain_button);
			callProfessorButton.setEnabled(true);
		}
	};

	/**
	 * 重置联系管家button
	 */
	private void resetCallButton() {
		callProfessorButton.setEnabled(true);
		callProfessorButton.setBackgroundResource(R.drawable.maintain_button);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible again the button is re-enabled first, then availability is
		// re-checked, which may clear its listener.
		if (!hidden) {
			resetCallButton();
			checkAvailable();
		}
	}

}
