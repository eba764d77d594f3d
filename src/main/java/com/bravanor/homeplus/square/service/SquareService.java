/*
 * Each method builds a HashMap of form fields and passes it to post. post queues the request only
 * when the device is online and adds the login token in that branch alone. Offline, it calls
 * netIsBad() and hands NET_IS_BAD to the listener at once. Only squareList and savePost add the
 * App's communityId.
 */
package com.bravanor.homeplus.square.service;

import android.content.Context;

import com.bravanor.homeplus.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.NetUtil;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.service.BaseService;

import java.util.HashMap;
import java.util.Map;

/**
 * 随手拍服务
 */
public class SquareService extends BaseService {

    /**
     * Used for the connectivity check and to reach App for the token and communityId.
     */
    private Context context;

    public SquareService(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 随手拍列表
     */
    public void squareList(String pageNo, StringResponseListener listener) {
        Map<String, String> dataMap = new HashMap<String, String>();
        // pageNo is sent as text, exactly as the caller gives it.
        dataMap.put("pageNo", pageNo);
        dataMap.put("communityId", ((App) context.getApplicationContext()).getCommunityId());
        post(UrlCst.SQUARE_LIST, dataMap, listener);
    }

    /**
     * 邻居圈消息
     */
    public void squareMessage(String id, String pageNo, StringResponseListener listener) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("id", id);
        dataMap.put("pageNo", pageNo);
        post(UrlCst.SQUARE_MESSAGE, dataMap, listener);
    }

    /**
     * 赞或取消赞
     */
    public void praise(String postId, StringResponseListener listener) {
        // Only postId is sent and no direction flag, so the request does not say whether it adds
        // or removes the praise.
        post(UrlCst.PRAISE, postIdMap(postId), listener);
    }

    /**
     * 评论列表
     */
    public void commentList(String pageNo, String postId, StringResponseListener listener) {
        Map<String, String> dataMap = postIdMap(postId);
        dataMap.put("pageNo", pageNo);
        post(UrlCst.COMMENT_LIST, dataMap, listener);
    }

    /**
     * 随手拍详情
     */
    public void squareDetail(String postId, StringResponseListener listener) {
        post(UrlCst.SQUARE_DETAIL, postIdMap(postId), listener);
    }

    /**
     * 发表评论
     */
    public void savecomment(String postId, String content, StringResponseListener listener) {
        Map<String, String> dataMap = postIdMap(postId);
        // content is sent as given. PostMessageActivity trims its post text, but this method does
        // not.
        dataMap.put("content", content);
        post(UrlCst.SAVE_COMMENT, dataMap, listener);
    }

    /**
     * 删除评论
     */
    public void deleteComment(String commentId, StringResponseListener listener) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("commentId", commentId);
        post(UrlCst.DELETE_COMMENT, dataMap, listener);
    }

    /**
     * 删除随手拍
     */
    public void deletePost(String postId, StringResponseListener listener) {
        post(UrlCst.DELETE_POST, postIdMap(postId), listener);
    }

    /**
     * 发表随手拍
     */
    public void savePost(String content, StringResponseListener listener) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("content", content);
        // A new post is tied to the community currently set in App.
        dataMap.put("communityId", ((App) context.getApplicationContext()).getCommunityId());
        post(UrlCst.SAVE_POST, dataMap, listener);
    }

    /**
     * A fresh map for each call, so the callers that add fields never share one.
     */
    private Map<String, String> postIdMap(String postId) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("postId", postId);
        return dataMap;
    }

    private void post(String url, Map<String, String> dataMap, StringResponseListener listener) {
        if (NetUtil.isNetworkConnected(context)) {
            // The token goes in only once the device is known to be online, after the caller's
            // fields.
            dataMap.put("token", ((App) context.getApplicationContext()).getToken());
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(url, dataMap, listener);
        } else {
            netIsBad();
            // Called synchronously, so the listener's error handling runs before the service
            // method returns.
            listener.onError(NET_IS_BAD);
        }
    }
}
