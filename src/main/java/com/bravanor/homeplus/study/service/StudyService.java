/*
 * Wraps the study list request: fetchStudyList either posts a page request carrying the user's
 * session values through the shared request queue, or, when offline, reports failure to the same
 * listener, so callers handle both outcomes in its callbacks.
 */
package com.bravanor.homeplus.study.service;

import android.content.Context;

import com.bravanor.homeplus.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.NetUtil;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.service.BaseService;

import java.util.HashMap;
import java.util.Map;

public class StudyService extends BaseService {
	
	private Context context;

	public StudyService(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * 获取政务学习列表
	 * @param pageNo
	 * @param requestListener
	 */
	public void fetchStudyList(String pageNo, StringResponseListener requestListener) {
		// When offline, no request is sent and the listener gets onError.
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("pageNo", pageNo);
			
			// The application context must be the App instance; it supplies the community, token
			// and user id sent with each page.
			App app = (App)context.getApplicationContext();
			postData.put("communityId", app.getCommunityId());
			postData.put("token", app.getToken());
			postData.put("userId", app.getCurrentUserId());
			
			postData.put("noticeType", "1");

			HttpRequestQueueManager.getRequestQueueManager().stringRequest(
					UrlCst.STUDY, postData, requestListener);
		} else {
			// netIsBad comes from BaseService and runs before the listener receives NET_IS_BAD.
			netIsBad();
			requestListener.onError(NET_IS_BAD);
		}
	}


}
