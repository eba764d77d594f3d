package com.bravanor.homeplus.common.http;

/** The answer of a request, called on the main thread. */
public interface StringResponseListener {

	void onResponse(String response);

	void onError(String errorMessage);
}
