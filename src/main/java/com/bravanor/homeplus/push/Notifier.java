/*
 * Posts a system notification for a push payload. sendNotify builds a notification with lights,
 * vibration, sound and auto-cancel. It parses the content as a Message and uses it to pick both
 * the text and the screen the notification opens.
 */
package com.bravanor.homeplus.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.home.LoadingActivity;
import com.bravanor.homeplus.message.MessageActivity;
import com.bravanor.homeplus.message.model.Message;
import com.bravanor.homeplus.notice.NoticeActivity;

/**  
 * 类名称：Notifier<br/>
 * 类描述：接受消息通知<br/>
 *
 */
public class Notifier {
	public static final int NOTIFICATION_ID = 0x1234;
	private Context context;

	public Notifier(Context c) {
		this.context = c;
	}

	public void sendNotify(String title, String content) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification ntf = new Notification();
		ntf.icon = R.drawable.icon;
		ntf.defaults = Notification.DEFAULT_LIGHTS;
		ntf.defaults |= Notification.DEFAULT_VIBRATE;
		ntf.defaults |= Notification.DEFAULT_SOUND;
		ntf.flags |= Notification.FLAG_AUTO_CANCEL;
		ntf.when = System.currentTimeMillis();

		ntf.tickerText = title;
		LogUtil.error(Notifier.class, "content"+content);
		// Default target, kept when parsing fails or the type matches no branch below; it carries
		// from=push.
		Intent i = new Intent(context, LoadingActivity.class);
		i.putExtra("from", "push");
		String msg = "您有一条新消息";
		Message m = JacksonUtil.toObject(content, Message.class);
		if (m != null) {
			// Types "1" and "2" both open MessageActivity with the sender as toId and the message
			// name as nickName, differing only in msgType. Type "5" opens NoticeActivity, and type
			// "4" keeps the default target.
			if ("2".equals(m.getMessageType())) {
				i = new Intent(context, MessageActivity.class);
				i.putExtra("msgType", "2");// 2物业
				i.putExtra("toId", m.getFromUserId());
				i.putExtra("nickName", m.getMessageName());
			} else if ("1".equals(m.getMessageType())) {
				i = new Intent(context, MessageActivity.class);
				i.putExtra("msgType", "1");
				i.putExtra("toId", m.getFromUserId());
				i.putExtra("nickName", m.getMessageName());
			} else if ("5".equals(m.getMessageType())) {//公告入口
				i = new Intent(context, NoticeActivity.class);
			} else if ("4".equals(m.getMessageType())) {//商家回复
			}
			// Category "2" gets a fixed label instead of its content; every other category shows
			// getMessageContent.
			if ("2".equals(m.getMsgCategory())) {
				msg = "语音消息";
			} else if ("1".equals(m.getMsgCategory())) {
				msg = m.getMessageContent();
			} else {
				msg = m.getMessageContent();
			}
		}

		// With request code 0 and FLAG_UPDATE_CURRENT, a pending intent for the same activity
		// class is reused and its extras are replaced with this one's.
		PendingIntent pi = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		ntf.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		ntf.extras.putCharSequence(Notification.EXTRA_TEXT, msg);
		ntf.contentIntent = pi;
		// The fixed NOTIFICATION_ID makes each new notification replace the one shown before.
		nm.notify(NOTIFICATION_ID, ntf);
	}
}
