/*
 * Serializable car-service order form: car model, year, maintenance choice, contact phone, real
 * name, car number, order number and the chosen Store. CarService.commit serializes the whole
 * object with JacksonUtil.toJson and posts it as the single "order" form field.
 */
package com.bravanor.homeplus.car.request;

import com.bravanor.homeplus.car.model.Store;

import java.io.Serializable;

public class OrderReq implements Serializable {

	private String carOrderModel;
	private String carOrderYear;
	private String carOrderMaintain;
	private String carPhone;
	private String realName;
	private String carNumber;
	private String orderNum;
	/**
	 * The selected store is nested as a full Store object inside the order rather than referenced
	 * by an id.
	 */
	private Store store;

	public String getCarOrderModel() {
		return carOrderModel;
	}

	public void setCarOrderModel(String carOrderModel) {
		this.carOrderModel = carOrderModel;
	}

	public String getCarOrderYear() {
		return carOrderYear;
	}

	public void setCarOrderYear(String carOrderYear) {
		this.carOrderYear = carOrderYear;
	}

	public String getCarOrderMaintain() {
		return carOrderMaintain;
	}

	public void setCarOrderMaintain(String carOrderMaintain) {
		this.carOrderMaintain = carOrderMaintain;
	}

	public String getCarPhone() {
		return carPhone;
	}

	public void setCarPhone(String carPhone) {
		this.carPhone = carPhone;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}
}
