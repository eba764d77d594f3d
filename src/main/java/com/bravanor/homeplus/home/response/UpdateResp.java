/*
 * Update check answer: the Update sits in data beside the shared status and message.
 */
package com.bravanor.homeplus.home.response;

import com.bravanor.homeplus.home.model.Update;

public class UpdateResp extends BaseResponse {
    private Update data;

    public Update getData() {
        return data;
    }
}
