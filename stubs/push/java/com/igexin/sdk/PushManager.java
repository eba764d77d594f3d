package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: only the members the app calls.
 * initialize hands the app a client id the way the SDK does, as a broadcast with action
 * "com.igexin.sdk.action.homeplus" to the app's receiver, whose extras hold "action" 10002 and "clientid".
 * No messages are pushed; the feedback for a received message is accepted.
 */
public class PushManager {

	private static final String ACTION = "com.igexin.sdk.action.homeplus";

	private static final PushManager INSTANCE = new PushManager();

	private final String clientId = UUID.randomUUID().toString().replace("-", "");

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		Bundle extras = new Bundle();
		extras.putInt("action", 10002);
		extras.putString("clientid", clientId);
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtras(extras);
		context.sendBroadcast(intent);
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
