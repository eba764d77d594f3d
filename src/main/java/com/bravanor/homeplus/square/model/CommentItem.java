/*
 * Only panduan has a setter; DetailsSquareAdapter reads it to show a row's functions view.
 */
package com.bravanor.homeplus.square.model;

/**
 * A comment of a post; panduan marks the row last long-pressed.
 */
public class CommentItem {
    private String commentId;
    private String userId;
    private String nickName;
    private String avatar;
    private String content;
    private String createTime;
    /**
     * Defaults to false, so no row shows its functions view until one is set.
     */
    private boolean panduan;

    public String getCommentId() {
        return commentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isPanduan() {
        return panduan;
    }

    public void setPanduan(boolean panduan) {
        this.panduan = panduan;
    }
}
