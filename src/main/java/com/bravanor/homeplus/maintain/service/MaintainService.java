/*
 * Builds and queues a housekeeper order request for the current user. With a network connection it
 * sends token, userId, orderType "1" and an order field holding the user's mobile and real name as
 * a JSON string through the shared HttpRequestQueueManager, which reports to the given listener.
 * Without a connection it calls netIsBad and the listener is not called, so a caller that disabled
 * its button before sending keeps it disabled.
 */
package com.bravanor.homeplus.maintain.service;

import android.content.Context;

import com.bravanor.homeplus.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.NetUtil;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.service.BaseService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintainService extends BaseService {

	/**
	 * Kept for the network check and for reaching the App instance.
	 */
	private Context context;

	public MaintainService(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 发送管家请求
	 * 
	 * @param reqUrl
	 *            请求url
	 * @param requestListener
	 *            请求监听器
	 */
	public void sendMaintainRequest(String reqUrl, StringResponseListener requestListener) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			// The cast requires the application class to be App.
			App app = (App) context.getApplicationContext();
			map.put("token", app.getToken());
			map.put("userId", app.getCurrentUserId());
			JSONObject order = new JSONObject();
			try {
				order.put("carPhone", app.getUserMobile());
				order.put("realName", app.getRealName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("orderType", "1");
			map.put("order", order.toString());
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(reqUrl, map, requestListener);
		} else {
			netIsBad();
		}
	}

}
