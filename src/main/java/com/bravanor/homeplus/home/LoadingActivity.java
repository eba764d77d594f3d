/*
 * Splash screen that checks the network, asks the server whether a newer version exists, then
 * routes on. With no network, or when the version check fails, message 100 starts a three-second
 * timer that opens HomeActivity without checking login. A successful check leads to one of three
 * paths: a forced update shows a dialog that cannot be dismissed, an optional update posts a
 * notification to the settings screen and carries on, and no update carries on directly. Carrying
 * on means handleIntent, which waits one second and then opens HomeActivity when logged in, or
 * WelcomeActivity otherwise.
 */
package com.bravanor.homeplus.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.NetUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.common.utils.ToastUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.model.Update;
import com.bravanor.homeplus.home.response.UpdateResp;
import com.bravanor.homeplus.home.service.CommunityService;
import com.bravanor.homeplus.home.service.DownloadService;
import com.bravanor.homeplus.setting.SettingActivity;

public class LoadingActivity extends Activity {
    /**
     * Only message 100 is handled; any other code is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 100:
                    // Three seconds in total; onTick does nothing, so only onFinish matters.
                    new CountDownTimer(3000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            finish();
                            startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
                        }
                    }.start();
                    break;
            }
        }
    };
    private StringResponseListener updateListener = new StringResponseListener() {

        @Override
        public void onResponse(String response) {
            LogUtil.debug("LoadingActivity", "检测新版本>>>" + response);
            if (!StringUtil.isNullOrEmpty(response)) {
                UpdateResp updateResp = JacksonUtil.toObject(response, UpdateResp.class);
                if (updateResp != null) {
                    // A non-OK status, like an unparseable response, is treated as no update and
                    // routing continues.
                    if (Status.OK.equals(updateResp.getStatus())) {
                        final Update update = updateResp.getData();
                        if (!updateResp.getData().isUpdate()) {
                            handleIntent();
                        } else {
                            // A forced update stops routing here; what happens next is decided by
                            // the dialog's buttons.
                            if (updateResp.getData().isForceUpdate()) {
                                showUpdateDialog(update, true);
                            } else {
                                Intent settingIntent = new Intent(LoadingActivity.this, SettingActivity.class);
                                settingIntent.putExtra("settingType", 3);
                                // autoCancel is false, so the notification stays after it is
                                // tapped; the pending intent opens SettingActivity with the
                                // settingType extra.
                                Notification mNotification = new NotificationCompat.Builder(LoadingActivity.this).setAutoCancel(false)
                                                                                                                 .setSmallIcon(R.drawable.icon)
                                                                                                                 .setContentIntent(PendingIntent.getActivity(LoadingActivity.this, 1000, settingIntent, 0))
                                                                                                                 .setTicker("有新版本更新")
                                                                                                                 .setContentText("有新版本更新")
                                                                                                                 .build();

                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // Notification id 1, so a later notify with id 1 replaces this one
                                // rather than adding another.
                                mNotificationManager.notify(1, mNotification);
                                handleIntent();
                            }
                        }
                    } else {
                        handleIntent();
                    }
                } else {
                    handleIntent();
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            ToastUtil.showLongToast(LoadingActivity.this, "无法链接服务器，请检查网络");
            LogUtil.debug("LoadingActivity", "检测新版本出错" + errorMessage);
            handler.sendEmptyMessage(100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // These static flags on App are set before any branch, so they are true on every path out
        // of this screen.
        App.isRefreshFunctionCode = true;
        App.isRefreshSquare = true;
        // Without a network, neither the download service nor the request queue is started, and no
        // version request is sent.
        if (!NetUtil.isNetworkConnected(LoadingActivity.this)) {
            ToastUtil.showLongToast(getApplicationContext(), "您的设备未连接网络，请先连接网络");
            handler.sendEmptyMessage(100);
        } else {
            Intent intent = new Intent(LoadingActivity.this, DownloadService.class);
            startService(intent);
            // The request queue is initialised before apkUpdate is called.
            HttpRequestQueueManager.getRequestQueueManager().init(getApplicationContext());
            CommunityService communityService = new CommunityService(LoadingActivity.this);
            communityService.apkUpdate(updateListener);
        }
    }

    /**
     * Both branches wait one second, then start the next screen and finish this one so Back does
     * not return to the splash.
     */
    private void handleIntent() {
        final App app = (App) getApplication();
        if (app.isLogin()) {
            new CountDownTimer(1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Intent intent = new Intent(LoadingActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }.start();
        } else {
            new CountDownTimer(1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Intent intent = new Intent(LoadingActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }.start();
        }
    }

    /**
     * Builds a modal update dialog that neither Back nor an outside tap can close.
     */
    public void showUpdateDialog(final Update update, final boolean isForce) {
        final AlertDialog dlg = new AlertDialog.Builder(LoadingActivity.this).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        // Content is set after show(), because AlertDialog installs its own layout when first
        // shown and would replace one set earlier.
        window.setContentView(R.layout.update_dialog);

        TextView message = (TextView) window.findViewById(R.id.message_dialog_centerText);

        TextView title = (TextView) window.findViewById(R.id.message_dialog_title);
        title.setText("发现新版本，现在下载？");
        message.setText(update.getUpdateComment());

        Button ok = (Button) window.findViewById(R.id.message_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The server's relative app path is appended to the current root URL, and the
                // result is trimmed before it is handed to the download.
                String downUrl = UrlCst.ROOT_URL + update.getAppUrl();
                LogUtil.debug("LoadingActivity", "下载地址>>>" + downUrl);
                DownloadService.downNewFile(downUrl.trim(), "家加");
                dlg.dismiss();
                // After the download starts, this screen finishes without routing to home or
                // welcome.
                LoadingActivity.this.finish();
            }
        });

        Button cancel = (Button) window.findViewById(R.id.message_dialog_cancel);
        // For a forced update the cancel button is removed, leaving download as the only way out
        // of the dialog.
        if (isForce) {
            cancel.setVisibility(View.GONE);
            cancel.setOnClickListener(null);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (isForce) {
                        LoadingActivity.this.finish();
                    } else {
                        // An optional update can be declined; the dialog closes and normal routing
                        // resumes.
                        dlg.dismiss();
                        handleIntent();
                    }
                }
            });
        }
    }
}
