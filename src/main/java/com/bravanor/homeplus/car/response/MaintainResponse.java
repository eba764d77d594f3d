/*
 * Server reply that adds a list of Maintain items, under "item", to the common BaseResponse
 * fields.
 */
package com.bravanor.homeplus.car.response;

import com.bravanor.homeplus.car.model.Maintain;
import com.bravanor.homeplus.home.response.BaseResponse;

import java.util.List;

public class MaintainResponse extends BaseResponse {

	private List<Maintain> item;

	public List<Maintain> getItem() {
		return item;
	}

	public void setItem(List<Maintain> item) {
		this.item = item;
	}
}
