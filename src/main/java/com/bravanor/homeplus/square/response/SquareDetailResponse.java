/*
 * Reply carrying one post's SquareItem, alongside the base response fields.
 */
package com.bravanor.homeplus.square.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.square.model.SquareItem;

public class SquareDetailResponse extends BaseResponse {
    private SquareItem squareItem;

    public SquareItem getSquareItem() {
        return squareItem;
    }
}
