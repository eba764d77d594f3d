/*
 * Reply carrying the list of Notice items in notices, alongside the base response fields.
 */
package com.bravanor.homeplus.notice.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.notice.model.Notice;

import java.util.List;

public class NoticeResponse extends BaseResponse {

	private List<Notice> notices;

	public List<Notice> getNotices() {
		return notices;
	}
}
