/*
 * Answer carrying the user's care orders in its data list, alongside BaseResponse's fields.
 */
package com.bravanor.homeplus.car.response;

import com.bravanor.homeplus.car.model.UserOrder;
import com.bravanor.homeplus.home.response.BaseResponse;

import java.util.List;

public class UserOrdersResponse extends BaseResponse {

	private List<UserOrder> data;

	public List<UserOrder> getData() {
		return data;
	}
}
