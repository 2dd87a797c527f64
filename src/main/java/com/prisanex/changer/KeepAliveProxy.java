/*
 * Builds a foreground notification whose click opens the app's launch activity, and hands it to
 * the KeepLive library in ENERGY mode. When KeepLive reports it is working, a screen service
 * picked by API level is started, and working follows the working and stopped callbacks.
 * sendMsgToService polls on the main looper every 100 ms until messenger is set, then sends what
 * 666 with no listener. foregroundNotification is static, so each new KeepAliveProxy replaces the
 * notification seen by every instance.
 */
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
                        final PackageManager pm = app.getPackageManager();

                        Intent launchIntent = pm.getLaunchIntentForPackage(
                                app.getPackageName());
                        // getLaunchIntentForPackage gives null when the package has no launcher
                        // entry; the click is then only logged.
                        if (launchIntent == null) {
                            CommonLog.createLog("foregroundNotification", APP_CONSTS.debug).i("APP not found!");
                            return;
                        }
                        app.startActivity(launchIntent);
                    }
                });
    }


    MessagerProxy messenger;
    public static ForegroundNotification foregroundNotification;
    boolean working = false;

    public void startWork() {
        KeepLive.startWork(app, KeepLive.RunMode.ENERGY, foregroundNotification,
                new KeepLiveService() {

                    /**
                     * 运行中
                     */
                    @Override
                    public void onWorking() {
                        Intent intent = new Intent(app, ScreenService.class);
                        // Below API 21 ScreenService is started, so intent is used only there;
                        // from 21 to 25 AndroidOScreenService is started plainly. From 26 it must
                        // be a foreground start, and the service then has to call startForeground
                        // within a few seconds or the system stops it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent androidOIntent = new Intent(app, AndroidOScreenService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                CommonLog.createLog(getClass().getName(), APP_CONSTS.debug).i("onWorking");
                                app.startForegroundService(androidOIntent);
                            } else {
                                app.startService(androidOIntent);
                            }
                        } else {
                            app.startService(intent);
                        }

                        // Whether KeepLive is currently in the working state.
                        working = true;
                    }

                    /**
                     * 停止服务
                     */
                    @Override
                    public void onStop() {
                        working = false;
                    }
                });
    }


    private void sendMsgToService() {
        // Posting to the main looper makes this callable from any thread, and the polling runs on
        // the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // messenger 未就绪时每 100ms 重试一次
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messenger == null) {
                    // There is no retry limit: the same runnable reposts itself every 100 ms until
                    // messenger is non-null.
                    handler.postDelayed(this, 100);
                    return;
                }
                CommonLog.createLog("KeepAliveProxy", APP_CONSTS.debug).i("sendMsgToService");
                messenger.request(Message.obtain(null, 666), null);
            }
        });
    }
}
