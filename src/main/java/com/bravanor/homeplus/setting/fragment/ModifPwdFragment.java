/*
 * Lets a signed-in user change the password. The save button reads the three fields and checks
 * them in a fixed order. Only after every check passes does it show a progress dialog and call
 * UserService.modifPwd with requestListener. The listener hides the dialog and reports the
 * server's answer. The host activity is kept in context at view creation and reused by the
 * listener.
 */
package com.bravanor.homeplus.setting.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.user.service.UserService;

/**
 * 修改密码Fragment
 * 
 * 
 */
public class ModifPwdFragment extends Fragment {
	
	private EditText oldPwdEdit;
	
	private EditText newPwdEdit;
	
	private EditText reNewPwdEdit;
	
	private UserService userService;
	
	private Activity context;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_modif_pwd, null);
		oldPwdEdit = (EditText)view.findViewById(R.id.setting_old_pwd);
		newPwdEdit = (EditText)view.findViewById(R.id.setting_new_pwd);
		reNewPwdEdit = (EditText)view.findViewById(R.id.setting_renew_pwd);
		context = getActivity();
		userService = new UserService(context);
		view.findViewById(R.id.setting_save).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String oldPw = oldPwdEdit.getText().toString();
				String newPwd = newPwdEdit.getText().toString();
				String reNewPwd = reNewPwdEdit.getText().toString();
				// Any empty field goes straight to the fill-in-everything message; the length and
				// match checks run only when all three fields have text.
				if(!StringUtil.isNullOrEmpty(oldPw)
						&& !StringUtil.isNullOrEmpty(newPwd)
						&& !StringUtil.isNullOrEmpty(reNewPwd)){
					// Each field needs at least 6 characters: "12345" is rejected here, "123456"
					// passes. The first failing check shows its message and returns, so only one
					// message appears per tap.
					if(oldPw.length() < 6){
						((BaseActivity)getActivity()).showMessage("旧密码长度必须大于6位", 1000);
						return;
					}
					if(newPwd.length() < 6){
						((BaseActivity)getActivity()).showMessage("新密码长度必须大于6位", 1000);
						return;
					}
					if(reNewPwd.length() < 6){
						((BaseActivity)getActivity()).showMessage("确认新密码长度必须大于6位", 1000);
						return;
					}
					// Checked only after all lengths pass; the old and new passwords are never
					// compared with each other.
					if(!newPwd.equals(reNewPwd)){
						((BaseActivity)getActivity()).showMessage("新密码和确认密码不相同，请重新输入", 1000);
						return;
					}
					try {
						((BaseActivity)getActivity()).showProgressDialog();
						userService.modifPwd(oldPw, newPwd , requestListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					((BaseActivity)getActivity()).showMessage("请将数据填写完整", 1000);
				}
			}
		});
		return view;
	}
	
	/**
	 * Receives the raw response text and parses it into a BaseResponse; if parsing gives null,
	 * nothing happens beyond hiding the progress dialog and logging.
	 */
	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			if (getActivity() != null) {
				((BaseActivity)getActivity()).dismissProgressDialog();
			}
			LogUtil.debug("ModifPwdFragment", "修改密码>>>" + response);
			BaseResponse baseResponse = JacksonUtil.toObject(response, BaseResponse.class);
			if (baseResponse != null) {
				// On OK the success message is shown, and any non-empty server message is shown
				// after it; TO_LOGIN sends the user to log in again through App.toLogin.
				if (Status.OK.equals(baseResponse.getStatus())) {
					((BaseActivity)context).showMessage("密码修改成功", 1000);
				} else if (Status.TO_LOGIN.equals(baseResponse.getStatus())) {
					App.toLogin(context);
				}
				if (!StringUtil.isNullOrEmpty(baseResponse.getMessage())) {
					((BaseActivity)context).showMessage(baseResponse.getMessage(), 1000);
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			if (getActivity() != null) {
				((BaseActivity)getActivity()).dismissProgressDialog();
				((BaseActivity)getActivity()).showMessage(getActivity().getString(R.string.error_message), 1000);
			}
			LogUtil.debug("ModifPwdFragment", "修改密码 errorMessage>>>" + errorMessage);
		}
	};
	
}
