package com.bravanor.homeplus.user.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.user.model.Shop;

import java.util.List;

/**
 * 商家列表返回JSON响应的Bean
 */
public class ShopRespose extends BaseResponse {
	private List<Shop> data;

	public List<Shop> getData() {
		return data;
	}
}
