/*
 * Wraps the car-service HTTP calls. Each method builds a fresh form map, reads session values from
 * the App application object, and passes the map with the caller's listener to the shared
 * HttpRequestQueueManager. Nothing is parsed here; callers decode the reply themselves. The stored
 * context serves only to reach App.
 */
package com.bravanor.homeplus.car.service;

import android.content.Context;

import com.bravanor.homeplus.car.request.OrderReq;
import com.bravanor.homeplus.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Every call posts the token and userId from App first, then its own fields. The listener gets
 * the raw string reply.
 */
public class CarService {

	private Context context;

	public CarService(Context context) {
		this.context = context;
	}

	/**
	 * The caller supplies the URL, so this serves any endpoint that needs only the session pair.
	 * userOrders reuses it that way.
	 */
	public void brand(String reqUrl, StringResponseListener requestListener) {
		Map<String, String> postData = new HashMap<>();
		// The cast requires the application object to be an App; any other Application class would
		// throw ClassCastException here.
		App app = (App) context.getApplicationContext();
		postData.put("token", app.getToken());
		postData.put("userId", app.getCurrentUserId());

		HttpRequestQueueManager.getRequestQueueManager().stringRequest(reqUrl, postData, requestListener);
	}

	public void carModel(String categoryId, StringResponseListener requestListener) {
		Map<String, String> postData = new HashMap<>();
		App app = (App) context.getApplicationContext();
		postData.put("token", app.getToken());
		postData.put("userId", app.getCurrentUserId());
		postData.put("categoryId", categoryId);

		HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.CAR_MODEL, postData, requestListener);
	}

	public void maintain(String typeId, StringResponseListener requestListener) {
		Map<String, String> postData = new HashMap<>();
		App app = (App) context.getApplicationContext();
		postData.put("token", app.getToken());
		postData.put("userId", app.getCurrentUserId());
		postData.put("typeId", typeId);

		HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.MAINTAIN, postData, requestListener);
	}

	public void store(StringResponseListener requestListener) {
		Map<String, String> postData = new HashMap<>();
		App app = (App) context.getApplicationContext();
		postData.put("token", app.getToken());
		postData.put("userId", app.getCurrentUserId());
		// The store query is scoped by whatever community id App holds at call time.
		postData.put("communityId", app.getCommunityId());

		HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.STORE, postData, requestListener);
	}

	public void commit(OrderReq orderReq, StringResponseListener requestListener) {
		Map<String, String> postData = new HashMap<>();
		App app = (App) context.getApplicationContext();
		postData.put("token", app.getToken());
		postData.put("userId", app.getCurrentUserId());
		// The whole order goes as one JSON string in a single field, not as separate form fields.
		postData.put("order", JacksonUtil.toJson(orderReq));

		HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.COMMIT_ORDERS, postData, requestListener);
	}

	public void userOrders(String reqUrl, StringResponseListener requestListener) {
		// Orders need no extra fields, so this forwards to brand with the caller's URL and
		// listener.
		brand(reqUrl, requestListener);
	}
}
