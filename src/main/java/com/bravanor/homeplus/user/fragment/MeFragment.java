/*
 * Shows the signed-in user's profile page and routes its menu taps. onCreateView inflates the
 * layout, caches the host activity and App, and makes the fragment the click listener for seven
 * entries. onResume fills name, address and avatar from the JSON saved under the "user" key in
 * shared storage. onClick opens SettingActivity with a settingType code, a web view of orders or
 * the contact screen, and the quit entry logs out and returns to LoginActivity.
 */
package com.bravanor.homeplus.user.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.WebContainerActivity;
import com.bravanor.homeplus.message.ContactActivity;
import com.bravanor.homeplus.setting.SettingActivity;
import com.bravanor.homeplus.user.LoginActivity;
import com.bravanor.homeplus.user.response.UserResponse;
import com.bravanor.homeplus.user.service.UserService;
import com.bravanor.homeplus.widget.CircleImageView;

public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, cached in onCreateView; onResume and onClick both rely on it, and both run
     * only after the view exists.
     */
    private Activity context;
    private TextView userName;
    private TextView address;
    private CircleImageView usericon;
    private App app;

    /**
     * Logout callback only logs the reply or the error, so the local logout goes ahead whatever
     * the server answers.
     */
    private StringResponseListener requestListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            LogUtil.error("TAG", "退出登陆 " + response);
        }

        @Override
        public void onError(String errorMessage) {
            LogUtil.error("TAG", "退出登陆请求发送失败 " + errorMessage);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_fragment_layout, null);
        app = (App) getActivity().getApplication();
        context = getActivity();
        userName = (TextView) view.findViewById(R.id.me_username);
        address = (TextView) view.findViewById(R.id.me_address);
        usericon = (CircleImageView) view.findViewById(R.id.me_usericon);
        view.findViewById(R.id.me_modify_userinfo).setOnClickListener(this);
        view.findViewById(R.id.me_modify_pwd).setOnClickListener(this);
        view.findViewById(R.id.me_about).setOnClickListener(this);
        view.findViewById(R.id.me_quit).setOnClickListener(this);
        View v = view.findViewById(R.id.home_plus_barcode);
        v.setOnClickListener(this);
        view.findViewById(R.id.my_order).setOnClickListener(this);
        view.findViewById(R.id.me_message).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cached profile on every resume, so edits saved in SettingActivity show on
        // return; with nothing stored under "user" the views keep their layout text.
        String userInfo = SharedUtil.getString(context, "user");
        if (!StringUtil.isNullOrEmpty(userInfo)) {
            UserResponse userResponse = JacksonUtil.toObject(userInfo, UserResponse.class);
            String cityName = userResponse.getData().getCityName();
            userName.setText(userResponse.getData().getUserName());
            // Joins city and community with a slash, e.g. city "A" and community "B" give "A/B";
            // the community name comes from the top-level response, not its data object.
            String addressStr = cityName + "/" + userResponse.getCommunityName();
            // The avatar path is relative and gets ROOT_URL prepended; user_default is passed in
            // the loader options.
            ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + userResponse.getData().getAvatar(), usericon, App.getDefaultImageLoaderOption(R.drawable.user_default));
            address.setText(addressStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_modify_userinfo:
                Intent toModifyUserInfo = new Intent(context, SettingActivity.class);
                // settingType picks the SettingActivity screen: 1 here, 2 for password, 3 for
                // about, 4 for the barcode.
                toModifyUserInfo.putExtra("settingType", 1);
                startActivity(toModifyUserInfo);
                break;
            case R.id.me_modify_pwd:
                Intent toModifyPwd = new Intent(context, SettingActivity.class);
                toModifyPwd.putExtra("settingType", 2);
                startActivity(toModifyPwd);
                break;
            case R.id.my_order:
                Intent toOrder = new Intent(context, WebContainerActivity.class);
                // The current user id goes in the uid parameter, e.g. id 15 gives ROOT_URL +
                // "/mobileh5/orders.html?uid=15".
                toOrder.putExtra("url", (UrlCst.ROOT_URL + "/mobileh5/orders.html?uid=" + app.getCurrentUserId()));
                startActivity(toOrder);
                break;
            case R.id.me_message:
                Intent toMessage = new Intent(context, ContactActivity.class);
                // User type "2" gives msgType "2"; any other type, null included, gives "0".
                toMessage.putExtra("msgType", "2".equals(app.getUserType()) ? "2" : "0");
                startActivity(toMessage);
                break;
            case R.id.me_about:
                Intent aboutIntent = new Intent(context, SettingActivity.class);
                aboutIntent.putExtra("settingType", 3);
                startActivity(aboutIntent);
                break;
            case R.id.home_plus_barcode:
                Intent barIntent = new Intent(context, SettingActivity.class);
                barIntent.putExtra("settingType", 4);
                startActivity(barIntent);
                break;
            case R.id.me_quit:
                UserService userService = new UserService(context);
                // loginOut reads the token and user id from App while it builds its request, so it
                // must run before SharedUtil.clear and App.reset; offline it only calls netIsBad
                // and the local logout still happens.
                userService.loginOut(requestListener);
                SharedUtil.clear(context);
                App.reset();
                Intent intent = new Intent(context, LoginActivity.class);
                getActivity().startActivity(intent);
                // Finishing the host keeps Back on the login screen from returning here.
                context.finish();
                break;
        }
    }
}
