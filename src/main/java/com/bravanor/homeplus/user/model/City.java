package com.bravanor.homeplus.user.model;

public class City {
	private long cityId;
	private String cityName;

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
