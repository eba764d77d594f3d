/*
 * Reply carrying a single CommentItem, alongside the base response fields.
 */
package com.bravanor.homeplus.square.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.square.model.CommentItem;

public class CommentResponse extends BaseResponse {
    private CommentItem commentItem;

    public CommentItem getCommentItem() {
        return commentItem;
    }
}
