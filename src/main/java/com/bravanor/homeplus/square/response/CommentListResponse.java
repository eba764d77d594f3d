/*
 * Reply carrying one page of CommentItem entries in commentItems, alongside the base response
 * fields.
 */
package com.bravanor.homeplus.square.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.square.model.CommentItem;

import java.util.List;

public class CommentListResponse extends BaseResponse {
    private List<CommentItem> commentItems;

    public List<CommentItem> getCommentItems() {
        return commentItems;
    }
}
