/*
 * A JobService used as a started service that on its first start command creates a
 * ScreenServiceHelper, which registers for screen on and off broadcasts. On Android O and later
 * that first start also puts the service in the foreground. The created flag makes later start
 * commands do nothing but return START_STICKY. onDestroy releases the helper's receiver and leaves
 * the foreground state with stopForeground(false), which keeps the notification shown. The job
 * callbacks do no work.
 */
package com.prisanex.changer.service;

import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.fanjun.keeplive.config.NotificationUtils;
import com.fanjun.keeplive.receiver.NotificationClickReceiver;
import com.prisanex.changer.KeepAliveProxy;

public class AndroidOScreenService extends JobService {

    ScreenServiceHelper screenServiceHelper;
    boolean created = false;

    private Notification createNotification() {
        Intent intent = new Intent(this, NotificationClickReceiver.class);
        intent.setAction("CLICK_NOTIFICATION");
        // Title, text and icon are read from KeepAliveProxy.foregroundNotification, so it must be
        // set before the first start; a tap sends the CLICK_NOTIFICATION action to
        // NotificationClickReceiver.
        return NotificationUtils.createNotification(this, KeepAliveProxy.foregroundNotification.getTitle(),
                KeepAliveProxy.foregroundNotification.getDescription(), KeepAliveProxy.foregroundNotification.getIconRes(),
                intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!created) {
            this.screenServiceHelper = new ScreenServiceHelper(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 13691 is the notification id, which differs from the 13692 used by
                // ScreenService, so the two notifications don't replace each other.
                startForeground(13691, createNotification());
            }
            created = true;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.screenServiceHelper.onDestory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(false);
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Returning false tells the system no work for this job is still running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
