/*
 * Builds the post data for four community requests (update check, community info, community list,
 * push client binding) and hands each to the shared request queue with the caller's listener.
 * Except for the update check, each request first checks the network. With none, it only shows the
 * no-network toast, so the listener is never called in that case. The token and user id come from
 * the stored login through App.
 */
package com.bravanor.homeplus.home.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bravanor.homeplus.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.NetUtil;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;

import java.util.HashMap;
import java.util.Map;

public class CommunityService extends BaseService {
    /**
     * Kept here as well because BaseService's context is private; it serves the network check, the
     * package lookup and the App instance.
     */
    private Context context;

    public CommunityService(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Asks whether a newer version than the installed one (its versionCode) exists.
     */
    public void apkUpdate(StringResponseListener requestListener) {
        Map<String, String> postData = new HashMap<>();
        try {
            // versionCode is the installed build number, sent as a string, e.g. 12 becomes "12".
            postData.put("version", String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // No network check here, so the request is queued even when offline.
        HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.APK_UPDATE, postData, requestListener);
    }

    public void communityInfo(String communityId, StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            // The application context is this app's App, which reads the stored token and user.
            App app = (App) context.getApplicationContext();
            postData.put("token", app.getToken());
            // Null when no user is stored; the key is still put, with a null value.
            postData.put("userId", app.getCurrentUserId());
            postData.put("communityId", communityId);
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.COMMUNITY_INFO, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }

    public void communityList(String cityName, StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            postData.put("cityName", cityName);
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.COMMUNITY_LIST, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }

    /**
     * Sends the push client id together with the stored token and user id.
     */
    public void bindingUserId(String clientId, StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            App app = (App) context.getApplicationContext();
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());
            postData.put("clientId", clientId);
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.BINDING_USER_ID, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }
}
