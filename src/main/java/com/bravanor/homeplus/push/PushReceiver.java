/*
 * Handles broadcasts from the push SDK, branching on the bundle's "action" int. One branch sends a
 * feedback receipt and decodes the payload as text. It then posts a notification through a lazily
 * created Notifier, subject to the open chat, and rebroadcasts the payload inside the app. The
 * other branch binds the delivered client id to the user through CommunityService. Broadcasts
 * without extras are ignored.
 */
package com.bravanor.homeplus.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.service.CommunityService;
import com.bravanor.homeplus.message.model.Contact;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	private Notifier notifier;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
			switch (bundle.getInt("action")) {
			case 10001:
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(
						context, taskid, messageid, 90001);
				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

				if (payload != null) {
					// The bytes are decoded with the platform default charset.
					String data = new String(payload);
					Log.d("GetuiSdkDemo", "Got Payload:" + data);
					// 处理具体的消息
					if (notifier == null) {
						notifier = new Notifier(context);
					}
					// A notification is posted when no chat partner is set, when
					// App.isShowNotification is true, or when the payload is no contact or its
					// sender differs from App.toUserId; otherwise only the broadcast below
					// delivers the message.
					Contact contact = JacksonUtil.toObject(data, Contact.class);
					// 如果App在前端运行的话toUserId不为空判断是不是给ta发的消息
					if (StringUtil.isNullOrEmpty(App.toUserId)) {
						notifier.sendNotify("家加", data);
					} else {
						// 如果是这个页面就不显示通知，显示在聊天页面，不然就 显示通知。
						if (App.isShowNotification) {
							notifier.sendNotify("家加", data);
						} else {
							if (contact == null || !App.toUserId.equals(contact.getFromUserId())) {
								notifier.sendNotify("家加", data);
							}
						}
					}
					Intent msgIntent = new Intent();
					msgIntent.setAction("com.bravanor.homeplus.message.action");
					// setPackage limits the broadcast to receivers in this app. It is sent for
					// every non-null payload, whether or not a notification was posted.
					msgIntent.setPackage(context.getPackageName());
					msgIntent.putExtra("messageContent", data);
					context.sendBroadcast(msgIntent);
				}
				break;

			case 10002:
				// 获取ClientID(CID)，并与当前用户账号绑定
			String	clientid = bundle.getString("clientid");
				Log.e("TAG", "Client ID => " + clientid);
				new CommunityService(context).bindingUserId(clientid, new StringResponseListener() {
					@Override
					public void onError(String errorMessage) {
						LogUtil.debug("bindingUserId", "绑定账号出错" + errorMessage);
					}
					
					@Override
					public void onResponse(String response) {
						LogUtil.error("TAG", "json>>>>"+response);
						// Only a response whose status equals Status.TO_LOGIN sends the bind
						// broadcast. Empty responses are ignored, and unparsable ones only print a
						// stack trace.
						if(!StringUtil.isNullOrEmpty(response)){
							try {
								JSONObject resultData = new JSONObject(response);
								String state = resultData.optString("status");
								if(Status.TO_LOGIN.equals(state)){
									context.sendBroadcast(new Intent("com.bravanor.homeplus.bind.action"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				break;
			}
		}
	}
}
