/*
 * Downloads a new app package in the background and, once it is complete, posts a notification
 * whose tap opens the package installer. The running service instance is kept in a static field so
 * that the static downNewFile can use it as its context. downNewFile therefore has to be called
 * after the service is created and before it is destroyed.
 */
package com.bravanor.homeplus.home.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.download.DownLoadFileTask;
import com.bravanor.homeplus.common.download.OnFileLoadListener;

import java.io.File;

/**
 * Started by LoadingActivity so that an update can go on downloading after the loading screen closes.
 */
public class DownloadService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy; downNewFile reads it.
     */
    private static DownloadService service;

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
    }

    @Override
    public void onDestroy() {
        service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to it.
        return null;
    }

    /**
     * Downloads url into the app's download folder; once the whole file is there, a notification titled name
     * offers to install it.
     */
    public static void downNewFile(String url, final String name) {
        final DownloadService context = service;
        DownLoadFileTask task = new DownLoadFileTask(context, url,
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath());
        task.setOnFileLoadListener(new OnFileLoadListener() {
            @Override
            public void onLoad(String path) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                // Needed because the install screen is started from a notification, outside any
                // activity task.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Auto-cancel removes the notification once it is tapped.
                Notification notification = new NotificationCompat.Builder(context).setAutoCancel(true)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(name)
                        .setContentText("下载完成，点击安装")
                        .setContentIntent(PendingIntent.getActivity(context, 0, install, 0))
                        .build();
                ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(2, notification);
            }
        });
        task.execute();
    }
}
