/*
 * Community info answer: besides the shared status and message, it carries the community's name,
 * offered function codes, banners, property office and function list.
 */
package com.bravanor.homeplus.home.response;

import com.bravanor.homeplus.home.model.Banner;
import com.bravanor.homeplus.home.model.Function;
import com.bravanor.homeplus.home.model.PropertyInfo;

import java.util.List;

/** The community info answer; stored as it came under Cst.FUNCTION_CODE. */
public class CommunityResponse extends BaseResponse {
	private CommunityInfo community;

	public CommunityInfo getCommunity() {
		return community;
	}

	/**
	 * Static, so it needs no enclosing CommunityResponse instance; callers reach it through
	 * getCommunity.
	 */
	public static class CommunityInfo {
		private String communityName;
		/** Comma-separated codes of what the community offers, e.g. "1,2,3". */
		private String functionCodes;
		private List<Banner> bannerList;
		private PropertyInfo propertyInfo;
		private List<Function> functions;

		public String getCommunityName() {
			return communityName;
		}

		public String getFunctionCodes() {
			return functionCodes;
		}

		public List<Banner> getBannerList() {
			return bannerList;
		}

		public PropertyInfo getPropertyInfo() {
			return propertyInfo;
		}

		public List<Function> getFunctions() {
			return functions;
		}
	}
}
