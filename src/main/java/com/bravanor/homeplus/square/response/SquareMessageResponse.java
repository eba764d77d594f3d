/*
 * Reply carrying a list of SquareMessageItem entries for neighbour news, alongside the base
 * response fields.
 */
package com.bravanor.homeplus.square.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.square.model.SquareMessageItem;

import java.util.List;

public class SquareMessageResponse extends BaseResponse {
    private List<SquareMessageItem> squareMessageItem;

    public List<SquareMessageItem> getSquareMessageItem() {
        return squareMessageItem;
    }
}
