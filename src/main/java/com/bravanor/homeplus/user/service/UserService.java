/*
 * Builds and sends the user-account and shop requests to the server. Every method first checks
 * connectivity. Offline, it calls netIsBad from BaseService and the listener is never called;
 * otherwise it fills a string map and queues it through the shared HttpRequestQueueManager, and
 * the reply goes to the caller's listener. Calls made for a signed-in user add the token and user
 * id held by App, and each password is MD5-hashed and then DES3D-encrypted before it is put in the
 * map.
 */
package com.bravanor.homeplus.user.service;

import android.content.Context;

import com.bravanor.homeplus.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.secret.DES3D;
import com.bravanor.homeplus.common.secret.MD5;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.NetUtil;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.service.BaseService;
import com.bravanor.homeplus.user.model.User;

import java.util.HashMap;
import java.util.Map;

public class UserService extends BaseService {
    /**
     * Used for the network check and to reach App through getApplicationContext.
     */
    private Context context;

    public UserService(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only sends the phone and code pair; whether the code matches comes back in the listener's
     * response.
     */
    public void checkCode(String phoneNumber, String verificationCode, StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            postData.put("phoneNumber", phoneNumber);
            postData.put("verificationCode", verificationCode);
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.CHECK_CODE,
                    postData, requestListener);
        } else {
            netIsBad();
        }
    }

    public void getVerificationCode(String differ, String phoneNumber, StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            postData.put("phoneNumber", phoneNumber);
            postData.put("differ", differ);
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.GET_CODE, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }

    public void register(long communityId, String phoneNumber, String nickName, String pwd,
                         StringResponseListener requestListener) throws Exception {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            postData.put("phoneNumber", phoneNumber);
            postData.put("nickName", nickName);
            postData.put("regType", "1");
            // communityId is sent as decimal text, e.g. 42 becomes "42".
            postData.put("communityId", String.valueOf(communityId));
            // The password is hashed, then encrypted; any exception from these steps leaves
            // register before a request is queued.
            postData.put("pswd", DES3D.encrypt(MD5.MD5Hashing(pwd), "DES3D_KEY_PLACEHOLDER"));
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.REGISTER, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }

    public void modifyUserInfo(User usr, StringResponseListener requestListener) throws Exception {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            App app = (App) context.getApplicationContext();
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());
            // Overwrites the id in the caller's User with the current user id, so the JSON always
            // names the signed-in account; a non-numeric id makes Integer.valueOf throw
            // NumberFormatException.
            usr.setId(Integer.valueOf(app.getCurrentUserId()));
            // The whole User is sent as one JSON string field named user.
            postData.put("user", JacksonUtil.toJson(usr));
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.MODIFY_USER_INFO, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }

    public void login(String userName, String pwd, boolean isShow, StringResponseListener requestListener) throws Exception {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            postData.put("regType", "1");
            postData.put("userName", userName);
            // Uses the same hashing and encryption steps as register.
            postData.put("pswd", DES3D.encrypt(MD5.MD5Hashing(pwd), "DES3D_KEY_PLACEHOLDER"));
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.LOGIN, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }

    public void modifPwd(String oldPassword, String newPassword, StringResponseListener requestListener) throws Exception {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            App app = (App) context.getApplicationContext();
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());
            // Old and new passwords go through identical steps, and both are computed before the
            // request is queued, so a failure on either sends nothing.
            postData.put("oldPassword", DES3D.encrypt(MD5.MD5Hashing(oldPassword),
                    "DES3D_KEY_PLACEHOLDER"));
            postData.put("newPassword", DES3D.encrypt(MD5.MD5Hashing(newPassword),
                    "DES3D_KEY_PLACEHOLDER"));
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.MODIFY_PSWD, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }

    public void forgetPwd(String mobile, String newPassword, StringResponseListener requestListener) throws Exception {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            // No token or user id here: the account is named only by the mobile number.
            postData.put("mobile", mobile);
            postData.put("newPassword", DES3D.encrypt(MD5.MD5Hashing(newPassword),
                    "DES3D_KEY_PLACEHOLDER"));
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.FORGET_PWD, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }

    public void loginOut(StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            App app = (App) context.getApplicationContext();
            // Only the token and user id are sent to end the session.
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.LOGIN_OUT, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }

    public void shopList(String shopTypeId, StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            App app = (App) context.getApplicationContext();
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());
            // The community comes from App, so results follow whichever community is stored there
            // at call time.
            postData.put("communityId", app.getCommunityId());
            postData.put("shopTypeId", shopTypeId);
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.SHOP_LIST, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }

    /**
     * 获取商家分类列表
     *
     * @param requestListener 请求监听
     */
    public void shopCategoryList(StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            App app = (App) context.getApplicationContext();
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());
            // Same fields as shopList, without shopTypeId.
            postData.put("communityId", app.getCommunityId());
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.SHOP_CATEGORY_LIST,
                    postData, requestListener);
        } else {
            netIsBad();
        }
    }

    /**
     * 获取用户信息
     */
    public void userInfo(String otherUserId, StringResponseListener requestListener) {
        if (NetUtil.isNetworkConnected(context)) {
            Map<String, String> postData = new HashMap<>();
            App app = (App) context.getApplicationContext();
            postData.put("token", app.getToken());
            postData.put("userId", app.getCurrentUserId());
            // otherUserId names the user to look up, while userId and token identify the
            // requester.
            postData.put("otherUserId", otherUserId);
            HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.USER_INFO, postData,
                    requestListener);
        } else {
            netIsBad();
        }
    }
}
