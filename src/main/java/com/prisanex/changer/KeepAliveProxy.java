package com.prisanex.changer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrovio.util.CommonLog;
import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.ForegroundNotificationClickListener;
import com.fanjun.keeplive.config.KeepLiveService;
import com.prisanex.changer.service.AndroidOScreenService;
import com.prisanex.changer.service.ScreenService;
import com.prisanex.changer.service.keepAlive.MessagerProxy;

/**
 * Starts KeepLive in ENERGY mode with a foreground notification and launches the screen service
 * from its working callback.
 */
public class KeepAliveProxy {

    Application app;

    public KeepAliveProxy(Application app) {
        this.app = app;
        foregroundNotification = new ForegroundNotification(
                app.getResources().getString(R.string.app_name),
                "每天一换",
                R.mipmap.icon_app,
                // 定义前台服务通知点击事件
                new ForegroundNotificationClickListener() {
                    @Override
                    public void foregroundNotificationClick(Context context, Intent intent) {
                        // Tapping the notification opens the app's launcher activity. If there is
                        // none, it only logs.
                        final PackageManager pm = app.getPackageManager();

                        Intent intent2 = pm.getLaunchIntentForPackage(
                                app.getPackageName());
                        if (intent2 == null) {
                            CommonLog.createLog("foregroundNotification", APP_CONSTS.debug).i("APP not found!");
                            return;
                        }
                        app.startActivity(intent2);
                    }
                });
    }


    MessagerProxy messenger;
    /**
     * Static, so it is replaced each time a KeepAliveProxy is constructed.
     */
    public static ForegroundNotification foregroundNotification;
    boolean con = false;

    public void startWork() {
        KeepLive.startWork(app, KeepLive.RunMode.ENERGY, foregroundNotification,
                new KeepLiveService() {

                    /**
                     * 运行中
                     */
                    @Override
                    public void onWorking() {
                        Intent intent = new Intent(app, ScreenService.class);
                        // On API 21 and above AndroidOScreenService is used; below 21,
                        // ScreenService is used.
                        if (Build.VERSION.SDK_INT >= 21) {
                            Intent intent2 = new Intent(app, AndroidOScreenService.class);
                            // From API 26 a background app must call startForegroundService, and
                            // the service must then call startForeground.
                            if (Build.VERSION.SDK_INT >= 26) {
                                CommonLog.createLog(getClass().getName(), APP_CONSTS.debug).i("onWorking");
                                app.startForegroundService(intent2);
                            } else {
                                app.startService(intent2);
                            }
                        } else {
                            app.startService(intent);
                        }

                        // con records whether KeepLive is currently in the working state.
                        con = true;
                    }

                    /**
                     * 停止服务
                     */
                    @Override
                    public void onStop() {
                        con = false;
                    }
                });
    }


    /**
     * Polls on the main looper every 100 ms until messenger is set, then sends what 666 once with
     * no listener.
     */
    private void sendMsgToService() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // messenger 未就绪时每 100ms 重试一次
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messenger == null) {
                    handler.postDelayed(this, 100);
                    return;
                }
                CommonLog.createLog("KeepAliveProxy", APP_CONSTS.debug).i("sendMsgToService");
                messenger.request(Message.obtain(null, 666), null);
            }
        });
    }
}
