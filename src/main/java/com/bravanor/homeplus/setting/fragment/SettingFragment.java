/*
 * Main settings list. The profile, password and about entries each open a new SettingActivity with
 * settingType 1, 2 or 3, which picks the matching fragment there. The quit entry calls
 * UserService.loginOut, and requestListener completes the logout when the server answers OK.
 */
package com.bravanor.homeplus.setting.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.setting.SettingActivity;
import com.bravanor.homeplus.user.LoginActivity;
import com.bravanor.homeplus.user.service.UserService;

/**
 * 设置Fragment
 * 
 * 
 */
public class SettingFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * The host activity, stored in onCreateView; onClick and the logout listener use it to start
	 * activities and to finish the host.
	 */
	private Activity context = null;
	
	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			LogUtil.debug("SettingFragment", "退出登录>>>" + response);
			LogUtil.debug("LoginActivity", "登录>>>" + response);
			// If the response does not parse, the result is null and nothing happens beyond the
			// logging above.
			BaseResponse baseRespose = JacksonUtil.toObject(response, BaseResponse.class);
			if (baseRespose != null) {
				if (Status.OK.equals(baseRespose.getStatus())) {
					// 清空用户信息
					SharedUtil.clear(context);
					App.reset();
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
					context.finish();
				}
				// Any non-empty server message is shown whatever the status, including after a
				// successful logout.
				if (!StringUtil.isNullOrEmpty(baseRespose.getMessage())) {
					((BaseActivity)getActivity()).showMessage(baseRespose.getMessage(), 1000);
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			// Logs the error and shows its raw text to the user unchanged.
			LogUtil.error("SettingFragment", "errorMessage>>>" + errorMessage);
			((BaseActivity)getActivity()).showMessage(errorMessage, 1000);
		}
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting, null);
		context = getActivity();
		// These entries all share the one onClick below, which switches on the view id.
		view.findViewById(R.id.setting_quit).setOnClickListener(this);
		view.findViewById(R.id.setting_user).setOnClickListener(this);
		view.findViewById(R.id.setting_pwd).setOnClickListener(this);
		view.findViewById(R.id.setting_about).setOnClickListener(this);
		view.findViewById(R.id.setting_clear).setOnClickListener(this);
		return view;
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.setting_user:
				Intent settingUserIntent = new Intent(context, SettingActivity.class);
				settingUserIntent.putExtra("settingType", 1); // 编辑资料 settingType = 1
				startActivity(settingUserIntent);
				break;
			case R.id.setting_pwd:
				Intent modifPwdIntent = new Intent(context, SettingActivity.class);
				modifPwdIntent.putExtra("settingType", 2); // 修改密码 settingType = 2
				startActivity(modifPwdIntent);
				break;
			case R.id.setting_about:
				Intent aboutIntent = new Intent(context, SettingActivity.class);
				aboutIntent.putExtra("settingType", 3); // 关于家加 settingType = 3
				startActivity(aboutIntent);
				break;
			case R.id.setting_quit:
				// A new UserService is built on each tap; the answer arrives at requestListener.
				UserService userService = new UserService(context);
				userService.loginOut(requestListener);
				break;
		}
	}
	
}
