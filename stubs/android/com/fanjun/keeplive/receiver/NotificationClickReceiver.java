// Small working replacement for the fanjun keep-live library's notification click receiver.
package com.fanjun.keeplive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fanjun.keeplive.KeepLive;

public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * Hands the click to the listener of the notification KeepLive was started with, if any.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (KeepLive.foregroundNotification != null) {
            KeepLive.foregroundNotification.getForegroundNotificationClickListener().foregroundNotificationClick(context, intent);
        }
    }
}
