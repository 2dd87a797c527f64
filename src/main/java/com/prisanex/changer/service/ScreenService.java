package com.prisanex.changer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.belrovio.util.CommonLog;
import com.prisanex.changer.APP_CONSTS;
import com.prisanex.changer.service.keepAlive.BinderProxy;

/**
 * Bound and started service; it owns a ScreenServiceHelper for as long as it lives.
 */
public class ScreenService extends Service {

    public static boolean on;
    ScreenServiceHelper screenServiceHelper;

    @Override
    public IBinder onBind(Intent intent) {
        // The binder answers every incoming message with what 250 and leaves the request contents
        // unread.
        return new BinderProxy() {
            @Override
            public Message doRequest(Message message) {
                Message messageResult = Message.obtain(null, 250);
                return messageResult;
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
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommonLog.createLog(getClass().getName(), APP_CONSTS.debug).i("创建服务...");
        // Building the helper registers the screen receiver, but only once the user has agreed.
        screenServiceHelper = new ScreenServiceHelper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        screenServiceHelper.onDestory();
    }
}
