/*
 * Answer to committing an order, adding the order number to BaseResponse.
 */
package com.bravanor.homeplus.car.response;

import com.bravanor.homeplus.home.response.BaseResponse;

public class CommitResponse extends BaseResponse {

	private String orderNumber;

	public String getOrderNumber() {
		return orderNumber;
	}
}
