/*
 * Answer listing care stores, district header entries included, in its store list on top of
 * BaseResponse.
 */
package com.bravanor.homeplus.car.response;

import com.bravanor.homeplus.car.model.Store;
import com.bravanor.homeplus.home.response.BaseResponse;

import java.util.List;

public class StoreResponse extends BaseResponse {

	private List<Store> store;

	public List<Store> getStore() {
		return store;
	}
}
