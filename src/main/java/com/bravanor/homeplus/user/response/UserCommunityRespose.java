package com.bravanor.homeplus.user.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.user.model.Community;

import java.util.List;

/**
 * A city's communities, each district's header row before its communities.
 */
public class UserCommunityRespose extends BaseResponse {
    private List<Community> data;

    public List<Community> getData() {
        return data;
    }
}
