/*
 * One booked car-care order as read from the server: number, store name and phone, the service
 * booked and its creation date, all as text.
 */
package com.bravanor.homeplus.car.model;

/**
 * 保养预约单
 */
public class UserOrder {

	private String orderNo;
	private String storeName;
	private String storePhone;
	private String carOrderMaintain;
	private String creDate;

	public String getOrderNo() {
		return orderNo;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStorePhone() {
		return storePhone;
	}

	public String getCarOrderMaintain() {
		return carOrderMaintain;
	}

	public String getCreDate() {
		return creDate;
	}
}
