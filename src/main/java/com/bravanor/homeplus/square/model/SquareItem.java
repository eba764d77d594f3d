/*
 * Implements Serializable so a post can be passed whole between components. Setters exist only for
 * praise count, comment count and hasPraise, the values that change after praising or commenting.
 */
package com.bravanor.homeplus.square.model;

import java.io.Serializable;

/**
 * A post: counts and hasPraise ("1"/"0") as text; smallPic and bigPic as comma-separated paths.
 */
public class SquareItem implements Serializable {
    /**
     * An int here, while SquareService takes postId as a String, so callers convert it.
     */
    private int postId;
    /**
     * Boxed, so it can be null.
     */
    private Integer userId;
    private String nickName;
    private String avatar;
    private String createTime;
    private String content;
    /**
     * "a.jpg,b.jpg" holds two paths and has to be split on the comma before use.
     */
    private String smallPic;
    private String bigPic;
    private String praiseCount;
    private String commentCount;
    private String hasPraise;

    public int getPostId() {
        return postId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getBigPic() {
        return bigPic;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(String hasPraise) {
        this.hasPraise = hasPraise;
    }
}
