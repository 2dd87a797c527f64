// Small working replacement for the fanjun keep-live library's notification builder.
package com.fanjun.keeplive.config;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * From Android O on, it first registers the keep_live channel, named after the title and of low
 * importance, since notifications there need a channel.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "keep_live";

    /**
     * A tap on the notification sends the given broadcast intent.
     */
    public static Notification createNotification(Context context, String title, String description, int iconRes, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(description)
                .setSmallIcon(iconRes)
                .setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
    }
}
