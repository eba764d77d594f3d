package com.bravanor.homeplus.user.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.user.model.User;

/** The LOGIN (and REGISTER, MODIFY_USER_INFO) answer; stored as it came under "user". */
public class UserResponse extends BaseResponse {
	private String token;
	private String communityId;
	private String communityName;
	private User data;

	public String getToken() {
		return token;
	}

	public String getCommunityId() {
		return communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public User getData() {
		return data;
	}
}
