/*
 * Lets the user pick one community of the city passed in "cityName" and confirm it with the right
 * node. onCreate requests the list through CommunityService, and requestListener fills the
 * adapter; item taps keep one Community marked selected. On confirm, a "from" of "home" saves the
 * choice through UserService and updateCommunityListener; otherwise the choice is broadcast at
 * once. Each successful path finishes any CityActivity in the application's activity list, then
 * this screen.
 */
package com.bravanor.homeplus.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.service.CommunityService;
import com.bravanor.homeplus.user.adapter.CommunityAdapter;
import com.bravanor.homeplus.user.model.Community;
import com.bravanor.homeplus.user.model.User;
import com.bravanor.homeplus.user.response.UserCommunityRespose;
import com.bravanor.homeplus.user.response.UserResponse;
import com.bravanor.homeplus.user.service.UserService;
import com.bravanor.homeplus.widget.NavigationBar;

import java.util.List;

/**
 * @Description 选择小区
 */
public class CommunityActivity extends BaseActivity {

	private ListView communityList;
	private CommunityAdapter communityAdapter;
	
	private NavigationBar homeTitleBar;
	/**
	 * Set by item taps and read by the confirm button; null means nothing has been chosen yet.
	 */
	private Community selectedCommunity;
	private boolean isFromHome;
	
	private UserService userService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_layout);
		
		String cityName = getIntent().getStringExtra("cityName");
		userService = new UserService(this);
		communityList = (ListView) findViewById(R.id.community_list);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "选择小区");
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.RIGHT_NODE_01, "完成");
		
		String from = getIntent().getStringExtra("from");
		// Example: from "home" gives true and confirming saves to the server; null, empty or any
		// other value gives false and confirming only broadcasts.
		isFromHome = !StringUtil.isNullOrEmpty(from)
				&& from.equals("home");
				
		
		communityList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clearing every item first keeps exactly one community selected;
					// notifyDataSetChanged then redraws the marks.
					for(int i = 0; i < parent.getCount(); i++){
						((Community)parent.getItemAtPosition(i)).setSelected(false);
					}
					selectedCommunity = (Community)parent.getItemAtPosition(position);
					selectedCommunity.setSelected(true);
					
					communityAdapter.notifyDataSetChanged();
				}
		});
		communityAdapter = new CommunityAdapter(this);
		communityList.setAdapter(communityAdapter);
		
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CommunityActivity.this.finish();
			}
		});
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, new View.OnClickListener() {
			@Override
			public void onClick(View view){
				if (selectedCommunity == null) {
					showMessage("请选择小区",1000);
				} else if(isFromHome){
					User user = new User();
					// Only the community id is set on this User before it goes to modifyUserInfo.
					user.setCommunityId(String.valueOf(selectedCommunity.getCommunityId()));
					showProgressDialog();
					try {
						userService.modifyUserInfo(user, updateCommunityListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Finishes every registered CityActivity, so the city screen closes along with
					// this one.
					for(Activity activity : application.getActivityList()){
						if(activity == null || !(activity instanceof CityActivity)){
							continue;
						}
						activity.finish();
					}
					Intent intent = new Intent("com.bravanor.homeplus.ACTION_USER_CHANGE_COMMUNITY");
					intent.putExtra("community", selectedCommunity);
					sendBroadcast(intent);
					CommunityActivity.this.finish();
				}
			}
		});
		
		// requestListener dismisses this dialog in both its response and error callbacks.
		showProgressDialog();
		CommunityService communityService = new CommunityService(this);	
		communityService.communityList(cityName, requestListener);
	}
	
	
	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}
	
	/**
	 * Handles the server reply to the community change; both callbacks first dismiss the progress
	 * dialog shown by the confirm button.
	 */
	private StringResponseListener updateCommunityListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			dismissProgressDialog();
			LogUtil.debug("UserInfoFragment", "修改个人信息>>>" + json);
			UserResponse userRespose = JacksonUtil.toObject(json, UserResponse.class);
			if (userRespose != null) {
				if (Status.OK.equals(userRespose.getStatus())) {
					// On success the app state is reset, the returned user JSON is saved under
					// "user", and both App refresh flags are set before the screens close and the
					// home broadcast is sent.
					App.reset();
					SharedUtil.putString(CommunityActivity.this, "user", json);
					
					App.isRefreshFunctionCode = true;
					App.isRefreshSquare = true;
					
					List<Activity> activityList = application.getActivityList();
					for(Activity activity : activityList){
						if(activity != null && activity instanceof CityActivity){
							activity.finish();
						}
					}
					CommunityActivity.this.finish();
					
					Intent intent = new Intent("com.bravanor.homeplus.ACTION_HOME_CHANGE_COMMUNITY");
					sendBroadcast(intent);
					CommunityActivity.this.overridePendingTransition(R.anim.translate_normal, R.anim.translate_out);
				} else if (Status.TO_LOGIN.equals(userRespose.getStatus())) {
					App.toLogin(CommunityActivity.this);
				}
				// This runs after the status branches. A non-empty message turns both refresh
				// flags off unless the OK branch set them.
				if (!StringUtil.isNullOrEmpty(userRespose.getMessage())) {
					if (!Status.OK.equals(userRespose.getStatus())) {
						App.isRefreshFunctionCode = false;
						App.isRefreshSquare = false;
					}
					showMessage(userRespose.getMessage(), 1000);
				}
			} else {
				// A null parse result has no message to show but still sets both refresh flags,
				// while onError clears them.
				App.isRefreshFunctionCode = true;
				App.isRefreshSquare = true;
			}
		}

		@Override
		public void onError(String errorMessage) {
			dismissProgressDialog();
			showMessage(getString(R.string.error_message), 1000);
			App.isRefreshFunctionCode = false;
			App.isRefreshSquare = false;
			LogUtil.error("UserInfoFragment", "修改个人信息报错>>>" + errorMessage);
		}
	};
	
	/**
	 * 返回监听
	 */
	@Override
	public void onBackPressed() {
		// RESULT_CANCELED makes CityActivity.onActivityResult ignore this return, so the city
		// screen stays open.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			dismissProgressDialog();
			LogUtil.debug("CommunityActivity", "小区列表>>>" + json);
			UserCommunityRespose userCommunityRespose = JacksonUtil.toObject(
					json, UserCommunityRespose.class);
			if(userCommunityRespose != null){
				if(Status.OK.equals(userCommunityRespose.getStatus())){
					List<Community> communityList = userCommunityRespose.getData();
					// A missing or empty list returns early, keeping the old rows and skipping the
					// message below.
					if(communityList == null || communityList.isEmpty()){
						return;
					}
					communityAdapter.getData().clear();
					communityAdapter.getData().addAll(communityList);
					
					communityAdapter.notifyDataSetChanged();
				}
				
				// Runs for OK and non-OK statuses alike, so a server message is shown even when
				// the list was not updated.
				if(!StringUtil.isNullOrEmpty(userCommunityRespose.getMessage())){
					showMessage(userCommunityRespose.getMessage(), 1000);
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			dismissProgressDialog();
			showMessage(getString(R.string.error_message), 1000);
			LogUtil.debug("CommunityActivity", "CommunityActivity>>>" + errorMessage);
		}
	};
	
	
	
}
