package com.bravanor.homeplus.square.model;

/**
 * A neighbour-news item: someone's praise or comment on one of the user's posts.
 */
public class SquareMessageItem {
    private int postId;
    private String nickName;
    private String avatar;
    private String content;
    private String createTime;

    public int getPostId() {
        return postId;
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
}
