/*
 * Sends the paged notice request. When the network is up, it posts pageNo together with the
 * community id, token and current user id from the App object to UrlCst.NOTICE through the shared
 * request queue, and the listener receives the response string. When offline, it reports the bad
 * network and calls the listener's onError instead.
 */
package com.bravanor.homeplus.notice.service;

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
 * 小区通告服务
 * 
 */
public class NoticeService extends BaseService {

	private Context context;

	public NoticeService(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 小区通告
	 * 
	 * @param pageNo
	 * @param listener
	 */
	public void notice(String pageNo,StringResponseListener listener) {
		// 首先判断手机是否联网
		if (NetUtil.isNetworkConnected(context)) {
			// 定义post数据的MAP
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("pageNo", pageNo);
			// This cast succeeds only when the application context is the App class.
			App app = (App) context.getApplicationContext();
			dataMap.put("communityId", app.getCommunityId());
			dataMap.put("token", app.getToken());
			dataMap.put("userId", app.getCurrentUserId());
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(
					UrlCst.NOTICE, dataMap, listener);
		} else {
			// When offline the listener gets onError, so callers can end their refresh.
			netIsBad();
			listener.onError(NET_IS_BAD);
		}
	}

}
