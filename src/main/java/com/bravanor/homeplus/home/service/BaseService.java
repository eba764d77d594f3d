package com.bravanor.homeplus.home.service;

import android.content.Context;

import com.bravanor.homeplus.common.utils.ToastUtil;

public class BaseService {

	/** What a request that could not be sent for want of a network tells its listener. */
	protected static final String NET_IS_BAD = "网络不可用，请检查网络连接";

	private final Context context;

	public BaseService(Context context) {
		this.context = context;
	}

	/** Tells the user that there is no network. */
	protected void netIsBad() {
		ToastUtil.showLongToast(context, NET_IS_BAD);
	}
}
