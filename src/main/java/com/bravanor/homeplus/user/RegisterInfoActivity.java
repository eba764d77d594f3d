/*
 * Collects the remaining owner details (real name, car number, community and building, unit and
 * door numbers) and submits them through UserService. The User comes from the launching Intent, or
 * is created empty. A user response saved earlier in shared storage pre-selects the community. A
 * community picked in CommunityActivity or sent by broadcast goes through onActivityResult, which
 * sets the community field and the user's community id. Submitting shows a progress dialog that
 * requestListener dismisses; an OK status saves the raw response and opens HomeActivity.
 */
package com.bravanor.homeplus.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.user.model.Community;
import com.bravanor.homeplus.user.model.User;
import com.bravanor.homeplus.user.response.UserResponse;
import com.bravanor.homeplus.user.service.UserService;
import com.bravanor.homeplus.widget.NavigationBar;

public class RegisterInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private NavigationBar homeTitleBar;
	private EditText realNameEdit;
	private EditText carNumEdit;
	private EditText communityNumEdit;
	private EditText communityUnityEdit;
	private EditText communityDoorEdit;
	private EditText communityEdit;
	/**
	 * Filled in by onClick and onActivityResult, then sent whole to modifyUserInfo.
	 */
	private User user;
	/**
	 * Null means no community is chosen, which blocks submission in onClick.
	 */
	private Community community;
	private UserService userService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_info);
		userService = new UserService(this);
		user = (User)this.getIntent().getSerializableExtra(Cst.USER);
		realNameEdit = (EditText)this.findViewById(R.id.reg_realName);
		carNumEdit = (EditText)this.findViewById(R.id.reg_carnum);
		communityEdit = (EditText)this.findViewById(R.id.reg_community);
		communityNumEdit = (EditText)this.findViewById(R.id.reg_community_num);
		communityUnityEdit = (EditText)this.findViewById(R.id.reg_community_unity);
		communityDoorEdit = (EditText)this.findViewById(R.id.reg_community_door_num);
		communityEdit.setOnClickListener(this);
		// Must stay paired with unregisterReceiver in onDestroy so the receiver is released
		// exactly once.
		registerReceiver(communityReceiver, new IntentFilter("com.bravanor.homeplus.ACTION_USER_CHANGE_COMMUNITY"));
		this.findViewById(R.id.reg_info_next).setOnClickListener(this);
		
		homeTitleBar = (NavigationBar)this.findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "完善业主信息");
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);
		homeTitleBar.setNodeBackground(NavigationBar.NavigationNode.RIGHT_NODE_01, R.drawable.car_jump);
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, this);
		
		if(user == null){
			user = new User();
		}
		// Reads the same "user" key that requestListener writes on success. The stored community
		// id must parse as a long, or Long.valueOf throws. With a name but no id, the name is
		// shown but community stays null, so submission is still blocked.
		String userInfo = SharedUtil.getString(this, "user");
		if(!StringUtil.isNullOrEmpty(userInfo)){
			UserResponse userRespose = JacksonUtil.toObject(userInfo, UserResponse.class);
			if(userRespose!=null){
				communityEdit.setText(userRespose.getCommunityName());
				if(!StringUtil.isNullOrEmpty(userRespose.getCommunityId())){
					community = new Community();
					community.setCommunityId(Long.valueOf(userRespose.getCommunityId()));
					community.setCommunityName(userRespose.getCommunityName());
				}
			}
		}
	}
	
	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_left_node:
				finish();
				break;
			// Goes to the home screen without submitting anything.
			case R.id.navigation_right_node1:
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.reg_community:
				Intent communityIntent = new Intent(this, CommunityActivity.class);
				// Request code 100 must match the check in onActivityResult.
				startActivityForResult(communityIntent, 100);
				break;
			case R.id.reg_info_next:
				if(community == null){
					showMessage("请选择您所居住的小区", 1000);
					break;
				}
				String realName = realNameEdit.getText().toString();
				String communityNum = communityNumEdit.getText().toString();
				String communityUnity = communityUnityEdit.getText().toString();
				String communityDoor = communityDoorEdit.getText().toString();
				String carNum = carNumEdit.getText().toString();
				// These fields are set before validation, so a rejected attempt still leaves them
				// on user.
				user.setCarNumber(carNum);
				user.setCommunityId(String.valueOf(community.getCommunityId()));
				user.setRealName(realName);
				// building, unit and door number must all be filled in
				if(!StringUtil.isNullOrEmpty(communityNum)){
					if(StringUtil.isNullOrEmpty(communityUnity) || StringUtil.isNullOrEmpty(communityDoor)){
						showMessage("请将您居住的单元楼号门牌号填写完整", 1000);
						break;
					}
				}else if(!StringUtil.isNullOrEmpty(communityUnity)){
					if(StringUtil.isNullOrEmpty(communityNum) || StringUtil.isNullOrEmpty(communityDoor)){
						showMessage("请将您居住的单元楼号门牌号填写完整", 1000);
						break;
					}
				}else if(!StringUtil.isNullOrEmpty(communityDoor)){
					if(StringUtil.isNullOrEmpty(communityNum) || StringUtil.isNullOrEmpty(communityUnity)){
						showMessage("请将您居住的单元楼号门牌号填写完整", 1000);
						break;
					}
				}else if(StringUtil.isNullOrEmpty(communityNum) || StringUtil.isNullOrEmpty(communityUnity) || StringUtil.isNullOrEmpty(communityDoor)){
					showMessage("请将您居住的单元楼号门牌号填写完整", 1000);
					break;
				}
				
				// Only reached when all three fields are filled, so the house number becomes, for
				// example, "3,2,501".
				if(!StringUtil.isNullOrEmpty(communityNum) && !StringUtil.isNullOrEmpty(communityUnity) && !StringUtil.isNullOrEmpty(communityDoor)){
					user.setHouseNumber(communityNum+","+communityUnity+","+communityDoor);
				}
				// The catch covers only exceptions thrown while the request is started. Failures
				// after that arrive through requestListener.onError.
				try{
						showProgressDialog();
						userService.modifyUserInfo(user, requestListener);
				}catch (Exception e) {
					e.printStackTrace();
					dismissProgressDialog();
					showMessage(getString(R.string.error_message), 1000);
				}
				break;
			default:
				break;
		}
	}
	
	private BroadcastReceiver communityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reuses the result path with code 100 and RESULT_OK, so a broadcast carrying a
			// "community" extra is handled like a picker result.
			onActivityResult(100, RESULT_OK, intent);
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(communityReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// resultCode is not checked, so any non-null data with code 100 replaces community. A
		// missing extra sets community to null, which blocks submission until a community is
		// chosen again.
		if(data!=null && 100 == requestCode){
			community = (Community)data.getSerializableExtra("community");
			if(community != null){
		        user.setCommunityId(String.valueOf(community.getCommunityId()));
				communityEdit.setText(community.getCommunityName());
			}
		}
	}
	
	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			dismissProgressDialog();
			LogUtil.debug(RegisterInfoActivity.class.getSimpleName(), "完善注册信息>>>"+ response);
			// If the response does not parse, only the dialog is dismissed and no message is
			// shown. On success, the stored response prefills the community the next time this
			// screen opens.
			UserResponse userRespose = JacksonUtil.toObject(response, UserResponse.class);
			if(userRespose != null){
				if(Status.OK.equals(userRespose.getStatus())){
				    SharedUtil.putString(RegisterInfoActivity.this, "user", response);
					Intent intent = new Intent(RegisterInfoActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				}else{
					showMessage(userRespose.getMessage(), 1000);
				}
			}
		}
		@Override
		public void onError(String error) {
			// The dialog is dismissed before the error is shown, so the user can retry.
			dismissProgressDialog();
			showMessage(error, 1000);
			LogUtil.error(RegisterInfoActivity.class.getSimpleName(), "完善注册信息报错>>>"+ error);
		}
	};
}
