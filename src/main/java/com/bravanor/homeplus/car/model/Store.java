package com.bravanor.homeplus.car.model;

import java.io.Serializable;

/**
 * A care store, or (district true) the header row of the district the stores after it lie in.
 */
public class Store implements Serializable {

	private boolean district;
	private String districtName;
	private String storeName;
	private String storeAddress;
	private String storePhone;

	public boolean isDistrict() {
		return district;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public String getStorePhone() {
		return storePhone;
	}
}
