package com.bravanor.homeplus.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.bravanor.homeplus.R;

/** Tells that a message was not sent; its button (date_dialog_cancel) goes to the given listener. */
public class MsgFailDialog extends Dialog {

	public MsgFailDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_fail_dialog);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		findViewById(R.id.date_dialog_cancel).setOnClickListener(listener);
	}
}
