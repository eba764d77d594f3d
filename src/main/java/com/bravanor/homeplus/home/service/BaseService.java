package com.bravanor.homeplus.home.service;

import android.content.Context;

import com.bravanor.homeplus.common.utils.ToastUtil;

public class BaseService {

	private final Context context;

	public BaseService(Context context) {
		this.context = context;
	}

	/** Tells the user that there is no network. */
	protected void netIsBad() {
		ToastUtil.showLongToast(context, "网络不可用，请检查网络连接");
	}
}
