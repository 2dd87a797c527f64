// Small working replacement for the fanjun keep-live library: work kept running in a foreground service.
package com.fanjun.keeplive;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;

public class KeepLive {

    public static ForegroundNotification foregroundNotification;
    static KeepLiveService keepLiveService;

    public enum RunMode {
        ENERGY
    }

    /**
     * Starts KeepLiveWorkService, which shows the notification and reports to keepLiveService.
     * There is one run mode here.
     */
    public static void startWork(Application application, RunMode runMode, ForegroundNotification foregroundNotification, KeepLiveService keepLiveService) {
        KeepLive.foregroundNotification = foregroundNotification;
        KeepLive.keepLiveService = keepLiveService;
        Intent intent = new Intent(application, KeepLiveWorkService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.startForegroundService(intent);
        } else {
            application.startService(intent);
        }
    }
}
