package com.bravanor.homeplus.user.model;

import java.io.Serializable;

/** A user as the server describes it (the "data" of UserResponse); houseNumber is "building,unit,door". */
public class User implements Serializable {
	private int id;
	private String userName;
	private String mobile;
	private String nickName;
	private String realName;
	private String avatar;
	/** "1" male, "2" female. */
	private String gender;
	/** "1" resident, "2" shop. */
	private String userType;
	private String communityId;
	private String cityName;
	private String houseNumber;
	private String carNumber;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUserType() {
		return userType;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
}
