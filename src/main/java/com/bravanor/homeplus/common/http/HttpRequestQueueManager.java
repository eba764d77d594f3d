/*
 * Process-wide holder of one Volley queue bound to the application context. stringRequest
 * re-creates the queue on demand from the last context, then queues a POST with form parameters.
 * Errors are reduced to one text, logged and handed to the listener. The methods are synchronized
 * so queue and context change together.
 */
package com.bravanor.homeplus.common.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravanor.homeplus.common.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/** The app's one request queue: form POSTs whose answers reach the listener on the main thread. */
public class HttpRequestQueueManager {

	private static final HttpRequestQueueManager INSTANCE = new HttpRequestQueueManager();

	private Context context;
	private RequestQueue queue;

	public static HttpRequestQueueManager getRequestQueueManager() {
		return INSTANCE;
	}

	/** Starts the queue for this application (a no-op while it runs for the same one). */
	public synchronized void init(Context ctx) {
		Context app = ctx.getApplicationContext();
		// Comparing application contexts lets calls from different activities of the same app
		// reuse the queue instead of restarting it.
		if (queue != null && context == app) {
			return;
		}
		release();
		context = app;
		queue = Volley.newRequestQueue(app);
	}

	/** Stops the queue; the next request starts it again. */
	public synchronized void release() {
		if (queue != null) {
			queue.stop();
			queue = null;
		}
	}

	/** POSTs form to url; a null form value is sent as "". */
	public synchronized void stringRequest(String url, Map<String, String> form, final StringResponseListener listener) {
		if (queue == null) {
			// Restarts with the context kept by the last init, so init must have run once before.
			init(context);
		}
		// Copied at call time, so later changes to form do not reach the request, and no null
		// value reaches Volley's form encoding.
		final Map<String, String> params = new HashMap<String, String>();
		if (form != null) {
			for (Map.Entry<String, String> e : form.entrySet()) {
				params.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Prefers the HTTP status, such as "HTTP 404", then the error's message, then its
				// toString, so the listener always gets a non-null text.
				String text = error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode
						: error.getMessage() != null ? error.getMessage() : error.toString();
				LogUtil.error("HttpRequestQueueManager", url + " " + text);
				listener.onError(text);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					// Uses the charset named in Content-Type, or UTF-8 when none is named.
					String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
					return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new VolleyError(e));
				}
			}
		};
		request.setShouldCache(false);
		// A 15 second timeout with zero retries, so a POST is sent once; the backoff multiplier
		// has no effect without retries.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		queue.add(request);
	}
}
