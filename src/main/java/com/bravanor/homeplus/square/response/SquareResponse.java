package com.bravanor.homeplus.square.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.square.model.SquareItem;

import java.util.List;

/**
 * A page of posts and the total count of the community's posts.
 */
public class SquareResponse extends BaseResponse {
    private List<SquareItem> squareItems;
    private int count;

    public List<SquareItem> getSquareItems() {
        return squareItems;
    }

    public int getCount() {
        return count;
    }
}
