package com.bravanor.homeplus.home.response;

/** The status and message that every server answer carries (see cst.Status). */
public class BaseResponse {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
