package com.bravanor.homeplus.user.model;

import java.io.Serializable;

/** A community of the list, or a district header row of it (district true, districtName set). */
public class Community implements Serializable {
	private long communityId;
	private String communityName;
	private String districtName;
	private boolean district;
	private boolean selected;

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public boolean isDistrict() {
		return district;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
