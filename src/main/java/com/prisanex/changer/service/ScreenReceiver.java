/*
 * Starts ScreenService for every broadcast it receives, logging the action first. From Android O
 * on it uses startForegroundService, so the service must call startForeground soon after it
 * starts. Below O, including both of the lower branches, it calls plain startService.
 */
package com.prisanex.changer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.belrovio.util.CommonLog;
import com.prisanex.changer.APP_CONSTS;

public class ScreenReceiver extends BroadcastReceiver {

    public static final String TAG = "ScreenReceiver";
    public static boolean on;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, intent.getAction());

        final Intent intentSer = new Intent(context, ScreenService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0 +
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CommonLog.createLog(getClass().getName(), APP_CONSTS.debug).i("onWorking");
                context.startForegroundService(intentSer);
            } else {
                context.startService(intentSer);
            }
        } else {
            context.startService(intentSer);
        }
    }
}
