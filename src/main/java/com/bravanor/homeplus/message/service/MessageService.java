/*
 * Every request starts from tokenMap, which puts in the App's login token, then adds its own
 * fields. messageList and messageRecord go through post, which queues the request only when the
 * device is online and otherwise hands NET_IS_BAD to the caller's listener. sendMessage goes to
 * the shared request queue directly and takes no listener of its own. Its outcome shows only
 * through msg.sendFailed() on a bad reply, an error or an unreadable voice file. userInfo hands
 * the work to UserService.
 */
package com.bravanor.homeplus.message.service;

import android.content.Context;
import android.util.Base64;

import com.bravanor.homeplus.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.NetUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.home.service.BaseService;
import com.bravanor.homeplus.message.model.Message;
import com.bravanor.homeplus.user.service.UserService;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversations and chat messages with the server.
 */
public class MessageService extends BaseService {

	/**
	 * Used for the token lookup, the connectivity check and for building UserService.
	 */
	private Context	context;

	public MessageService(Context context) {
		super(context);
		this.context = context;
	}

	/** The logged-in user's conversations. */
	public void messageList(String msgType, StringResponseListener listener) {
		Map<String, String> map = tokenMap();
		map.put("msgType", msgType);
		post(UrlCst.MESSAGE_LIST, map, listener);
	}

	/**
	 * One page of the messages between the two users, oldest first; with lastId only those older than it.
	 */
	public void messageRecord(String toUserId, String fromUserId, String messageType, String lastId,
			final StringResponseListener listener) {
		Map<String, String> map = tokenMap();
		map.put("toUserId", toUserId);
		map.put("fromUserId", fromUserId);
		map.put("messageType", messageType);
		map.put("lastId", lastId);
		// The page size is fixed at 10 for every call; callers cannot change it.
		map.put("pageSize", "10");
		post(UrlCst.MESSAGE_RECORD, map, listener);
	}

	/** Sends a text (msgCategory "1") or a voice ("2", the recorded file at getPath()); a failed send marks it. */
	public void sendMessage(final Message msg) throws UnsupportedEncodingException {
		Map<String, String> map = tokenMap();
		map.put("toUserId", msg.getToUserId());
		map.put("fromUserId", msg.getFromUserId());
		map.put("messageType", msg.getMessageType());
		map.put("msgCategory", msg.getMsgCategory());
		map.put("messageContent", msg.getMessageContent());
		// The constant is the receiver of equals, so a null category skips the voice branch
		// instead of throwing.
		if ("2".equals(msg.getMsgCategory())) {
			byte[] voice = readFile(msg.getPath());
			// readFile returns null on any IOException, such as a missing file. The message is
			// then marked failed and no request is made.
			if (voice == null) {
				msg.sendFailed();
				return;
			}
			// NO_WRAP keeps the Base64 text on one line. Base64 output is pure ASCII, so US-ASCII
			// turns it into a String byte for byte. This charset-name constructor is what declares
			// the UnsupportedEncodingException.
			map.put("voice", new String(Base64.encode(voice, Base64.NO_WRAP), "US-ASCII"));
		}
		// This call skips post(), so there is no connectivity check here. Success leaves msg
		// untouched; only failures change it.
		HttpRequestQueueManager.getRequestQueueManager().stringRequest(UrlCst.SEND_MESSAGE, map,
				new StringResponseListener() {
					@Override
					public void onResponse(String json) {
						BaseResponse response = JacksonUtil.toObject(json, BaseResponse.class);
						// An unparsable reply (toObject gives null) and any status other than OK
						// both count as a failed send.
						if (response == null || !Status.OK.equals(response.getStatus())) {
							msg.sendFailed();
						}
					}

					@Override
					public void onError(String errorMessage) {
						msg.sendFailed();
					}
				});
	}

	/** The other user's profile (UserResponse), for a shop to see its customer's address. */
	public void userInfo(String otherUserId, StringResponseListener listener) {
		// A new UserService is built on every call, and the caller's listener receives its reply.
		new UserService(context).userInfo(otherUserId, listener);
	}

	/**
	 * A fresh map for each request, so fields added by one call never leak into another.
	 */
	private Map<String, String> tokenMap() {
		Map<String, String> map = new HashMap<String, String>();
		// The application context is cast to App to read the current token.
		map.put("token", ((App) context.getApplicationContext()).getToken());
		return map;
	}

	private void post(String url, Map<String, String> map, StringResponseListener listener) {
		// When offline, netIsBad() from BaseService runs first. The listener's onError then gets
		// NET_IS_BAD at once, before post returns.
		if (NetUtil.isNetworkConnected(context)) {
			HttpRequestQueueManager.getRequestQueueManager().stringRequest(url, map, listener);
		} else {
			netIsBad();
			listener.onError(NET_IS_BAD);
		}
	}

	private static byte[] readFile(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies until read returns -1 at the end of the file. A 10000-byte file is read as
			// 4096, 4096 and 1808 bytes.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
