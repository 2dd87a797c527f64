// Small working replacement for the fanjun keep-live library's foreground service.
package com.fanjun.keeplive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fanjun.keeplive.config.NotificationUtils;
import com.fanjun.keeplive.receiver.NotificationClickReceiver;

public class KeepLiveWorkService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(13690, NotificationUtils.createNotification(this, KeepLive.foregroundNotification.getTitle(),
                KeepLive.foregroundNotification.getDescription(), KeepLive.foregroundNotification.getIconRes(),
                new Intent(this, NotificationClickReceiver.class)));
        KeepLive.keepLiveService.onWorking();
    }

    /**
     * Runs only when KeepLive.startWork starts it, which is what hands it its notification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeepLive.keepLiveService.onStop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
