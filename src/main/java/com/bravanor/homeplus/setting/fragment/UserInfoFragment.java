/*
 * Copies the stored user into five edit fields, or into a blank User when nothing usable is
 * stored. save() allows the building, unit and door fields only when all three or none are filled.
 * It writes every field into the same user object and sends it with modifyUserInfo.
 * requestListener handles the reply: OK, login required, or the server's message.
 */
package com.bravanor.homeplus.setting.fragment;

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
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.user.model.User;
import com.bravanor.homeplus.user.response.UserResponse;
import com.bravanor.homeplus.user.service.UserService;

/**
 * 编辑资料Fragment: real name, car number and building/unit/door (stored as "b,u,d"), filled from
 * the stored "user" and saved through the server; an OK answer replaces the stored "user".
 */
public class UserInfoFragment extends Fragment {

	private EditText realNameEdit;
	private EditText carNumEdit;
	private EditText buildingEdit;
	private EditText unitEdit;
	private EditText doorEdit;
	/**
	 * Edited in place by every save() and sent as a whole, so fields the screen does not show keep
	 * their loaded values.
	 */
	private User user;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_user_info, null);
		realNameEdit = (EditText)view.findViewById(R.id.home_real_name);
		carNumEdit = (EditText)view.findViewById(R.id.home_car_number);
		buildingEdit = (EditText)view.findViewById(R.id.home_building);
		unitEdit = (EditText)view.findViewById(R.id.home_unit);
		doorEdit = (EditText)view.findViewById(R.id.home_door);
		UserResponse userResponse = JacksonUtil.toObject(SharedUtil.getString(getActivity(), "user"), UserResponse.class);
		// Missing or unparsable stored JSON, or a reply with no data, gives a blank User, so
		// save() always has an object to fill.
		user = userResponse != null && userResponse.getData() != null ? userResponse.getData() : new User();
		realNameEdit.setText(user.getRealName());
		carNumEdit.setText(user.getCarNumber());
		if (!StringUtil.isNullOrEmpty(user.getHouseNumber())) {
			// "3,2,501" fills building 3, unit 2 and door 501. "3" fills only the building, and
			// setText(null) leaves the other two empty. split drops trailing empty parts, so "3,,"
			// also gives one part.
			String[] house = user.getHouseNumber().split(",");
			buildingEdit.setText(house[0]);
			unitEdit.setText(house.length > 1 ? house[1] : null);
			doorEdit.setText(house.length > 2 ? house[2] : null);
		}
		view.findViewById(R.id.home_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		return view;
	}

	private void save() {
		BaseActivity activity = (BaseActivity)getActivity();
		String building = buildingEdit.getText().toString();
		String unit = unitEdit.getText().toString();
		String door = doorEdit.getText().toString();
		// Building "3", unit "" and door "501" make none and all both false. A message is shown
		// and nothing is sent.
		boolean none = StringUtil.isNullOrEmpty(building) && StringUtil.isNullOrEmpty(unit) && StringUtil.isNullOrEmpty(door);
		boolean all = !StringUtil.isNullOrEmpty(building) && !StringUtil.isNullOrEmpty(unit) && !StringUtil.isNullOrEmpty(door);
		if (!none && !all) {
			activity.showMessage("请将您居住的单元楼号门牌号填写完整", 1000);
			return;
		}
		// The in-memory user is changed before the request. The stored "user" JSON changes only on
		// an OK reply.
		user.setRealName(realNameEdit.getText().toString());
		user.setCarNumber(carNumEdit.getText().toString());
		// When all three are empty, null is sent and clears the house number.
		user.setHouseNumber(all ? building + "," + unit + "," + door : null);
		try {
			activity.showProgressDialog();
			new UserService(activity).modifyUserInfo(user, requestListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			BaseActivity activity = (BaseActivity)getActivity();
			if (activity == null) {
				return;
			}
			activity.dismissProgressDialog();
			UserResponse userResponse = JacksonUtil.toObject(response, UserResponse.class);
			// An unparsable reply only closes the dialog and shows nothing.
			if (userResponse == null) {
				return;
			}
			if (Status.OK.equals(userResponse.getStatus())) {
				// The raw reply string is stored, the same UserResponse JSON that onCreateView
				// parses on the next open.
				SharedUtil.putString(activity, "user", response);
				activity.showMessage("保存成功", 1000);
			} else if (Status.TO_LOGIN.equals(userResponse.getStatus())) {
				// A TO_LOGIN status sends the user to the login screen.
				App.toLogin(activity);
			} else {
				// Any other status shows the server's own message.
				activity.showMessage(userResponse.getMessage(), 1000);
			}
		}

		@Override
		public void onError(String errorMessage) {
			if (getActivity() != null) {
				((BaseActivity)getActivity()).dismissProgressDialog();
				((BaseActivity)getActivity()).showMessage(getActivity().getString(R.string.error_message), 1000);
			}
		}
	};
}
