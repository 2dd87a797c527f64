/*
 * A started service that holds a ScreenServiceHelper for its whole life. onCreate makes the
 * helper, which registers the screen on and off receiver once the user has agreed, and onDestroy
 * unregisters it. On Android O and later, each start command puts the service in the foreground
 * with a notification built from the app name and icon. START_STICKY asks the system to restart
 * the service after it is killed. Binding returns a Messenger binder that replies to every
 * message.
 */
package com.prisanex.changer.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import com.belrovio.util.CommonLog;
import com.fanjun.keeplive.config.NotificationUtils;
import com.fanjun.keeplive.receiver.NotificationClickReceiver;
import com.prisanex.changer.APP_CONSTS;
import com.prisanex.changer.R;
import com.prisanex.changer.service.keepAlive.BinderProxy;

public class ScreenService extends Service {

    public static boolean on;
    ScreenServiceHelper screenServiceHelper;

    /**
     * ScreenReceiver may start this service at boot, before KeepAliveProxy has made its
     * notification, so this one is built from the app's name and icon.
     */
    private Notification createNotification() {
        Intent intent = new Intent(this, NotificationClickReceiver.class);
        intent.setAction("CLICK_NOTIFICATION");
        return NotificationUtils.createNotification(this, getString(R.string.app_name), "每天一换",
                R.mipmap.icon_app, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BinderProxy() {
            @Override
            public Message doRequest(Message message) {
                // Every request, whatever it carries, is answered with a message whose what is
                // 250; BinderProxy sends the answer to the request's replyTo.
                return Message.obtain(null, 250);
            }

            @Override
            public void responseSuccess() {

            }

            @Override
            public void responseFailed(Throwable throwable) {

            }
        }.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // From Android O on, ScreenReceiver starts this service with startForegroundService, so it
        // must call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 13692 is the notification id, which differs from the 13691 used by
            // AndroidOScreenService, so the two notifications stay separate.
            startForeground(13692, createNotification());
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommonLog.createLog(getClass().getName(), APP_CONSTS.debug).i("创建服务...");
        // The helper is created once per service instance, here rather than in onStartCommand,
        // which can run many times.
        screenServiceHelper = new ScreenServiceHelper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands back the receiver the helper registered against this service.
        screenServiceHelper.onDestory();
    }
}
