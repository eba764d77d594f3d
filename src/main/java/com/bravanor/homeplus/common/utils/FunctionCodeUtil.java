package com.bravanor.homeplus.common.utils;

import android.content.Context;

import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.home.response.CommunityResponse;

public class FunctionCodeUtil {

	/**
	 * Whether the stored community info (Cst.FUNCTION_CODE) lists code among its comma-separated
	 * functionCodes (entries trimmed). Missing or unreadable info offers nothing.
	 */
	public static boolean checkFunctionCode(Context context, String code) {
		CommunityResponse response = JacksonUtil.toObject(SharedUtil.getString(context, Cst.FUNCTION_CODE), CommunityResponse.class);
		if (response == null || response.getCommunity() == null || StringUtil.isNullOrEmpty(response.getCommunity().getFunctionCodes())) {
			return false;
		}
		for (String s : response.getCommunity().getFunctionCodes().split(",")) {
			if (s.trim().equals(code)) {
				return true;
			}
		}
		return false;
	}
}
