package com.bravanor.homeplus.widget;

import android.content.Context;

import com.bravanor.homeplus.R;

/** The chat's voice panel: hold its RecordButton to record, the keyboard button goes back to typing. */
public class MessageVoicePop extends ShopMessagePop {
	private RecordButton	recordButton;

	public MessageVoicePop(Context context) {
		super(context, R.layout.chat_voice_pop);
		recordButton = (RecordButton) getContentView().findViewById(R.id.chat_record_button);
	}

	public void setOnFinishedRecordListener(RecordButton.OnFinishedRecordListener listener) {
		recordButton.setOnFinishedRecordListener(listener);
	}
}
