package com.bravanor.homeplus.message.service;

import android.content.Context;

/** The chat screens' local message store; the messages live on the server, so it keeps nothing yet. */
public class MessageDBService {

	public MessageDBService(Context context) {
	}
}
