package com.bravanor.homeplus.user.model;

import java.util.List;

/**
 * 商家; userId is the shop owner's user, the one chat messages go to.
 */
public class Shop {

	private String userId;
	private String shopName;
	private String shopDesc;
	private String shopAddress;
	private String shopPhone;
	private String shopIc;
	private List<String> smallImageList;
	private List<String> bigImageList;
	private boolean voiceEnable;

	public String getUserId() {
		return userId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopDesc() {
		return shopDesc;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public String getShopIc() {
		return shopIc;
	}

	public List<String> getSmallImageList() {
		return smallImageList;
	}

	public List<String> getBigImageList() {
		return bigImageList;
	}

	public boolean isVoiceEnable() {
		return voiceEnable;
	}
}
