/*
 * Holds the merchant category reply: the status and message that the fragment reads through
 * BaseResponse, plus the list of MerchantTypeModel entries in data.
 */
package com.bravanor.homeplus.user.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.user.model.MerchantTypeModel;

import java.util.List;

/**
 * 商家分类返回JSON响应的Bean
 *
 */
public class ShopCategoryRespose extends BaseResponse {
    private List<MerchantTypeModel> data;

    public List<MerchantTypeModel> getData() {
        return data;
    }

    public void setData(List<MerchantTypeModel> data) {
        this.data = data;
    }
}
