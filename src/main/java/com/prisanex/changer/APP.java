/*
 * Application class for the process. onCreate reads the grid banner switch and starts the Cache
 * and CustomSharePerferences singletons. It also builds the LockViewHelper and the
 * FloatWindowProxy that wraps it, and creates the wall and video cache directories under external
 * files. The main-thread handler turns message 1111 into showing the float window and starting
 * playback, and 2222 into pausing it, so both need onCreate to have run first. The base class
 * reports each return from background; unless the activity coming forward is a SplashActivity, a
 * splash is launched when the ad SDK says ads are on. startKeepAlive is separate from onCreate and
 * starts the keep-live proxies on demand.
 */
package com.prisanex.changer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belrovio.util.CommonLog;
import com.dout.sdk.duotsdk.DUOTSDK;
import com.sdk.tool.CustomSharePerferences;
import com.sdk.tool.permission.FragmentForStartActivity;
import com.prisanex.changer.activity.SplashActivity;
import com.prisanex.changer.fwindow.FloatWindowProxy;
import com.prisanex.changer.fwindow.LockViewHelper;

import java.io.File;

public class APP extends MonitorApplication {


    public static final String USER_HAD_AGREE_PRO = "user_had_agree_pro";
    /**
     * Defaults to true until onCreate overwrites it from the showGridBanner integer resource.
     */
    public static boolean showGridBanner = true;
    APPStartServerProxy startServerProxy;
    KeepAliveProxy keepAliveProxy;

    public LockViewHelper lockViewHelper;
    FloatWindowProxy floatWindowProxy;


    // 1111: 显示悬浮窗, 2222: 暂停播放
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1111:
                    CommonLog.createLog("HandlerFloat", APP_CONSTS.debug).i("accept msg");
                    showFloatWidow();
                    break;
                case 2222:
                    lockViewHelper.pausePlay();
                    break;
            }
        }
    };

    public void pausePlay() {
        if (lockViewHelper == null) return;
        lockViewHelper.pausePlay();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            DUOTSDK.onAttachBaseContext(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //设置 是否开启底部banner 布局
        showGridBanner = this.getResources().getInteger(R.integer.showGridBanner) == 1;

        Cache.init(this);
        CustomSharePerferences.init(this);
        lockViewHelper = new LockViewHelper(this);
        floatWindowProxy = new FloatWindowProxy(lockViewHelper, this);
        APP_CONSTS.WALL_CACHE_DIR = new File(getExternalFilesDir("cache"), "walls");
        APP_CONSTS.WALL_CACHE_DIR.mkdirs();

        APP_CONSTS.VIDEO_CACHE_DIR = new File(getExternalFilesDir("cache"), "videos");
        APP_CONSTS.VIDEO_CACHE_DIR.mkdirs();
    }

    @Override
    public boolean onFrontIgnore(Activity activity) {
        return activity instanceof SplashActivity;
    }

    @Override
    public void appBackgroundToFront(Activity activity) {
        // Without ads on, returning to the front does nothing.
        if (!DUOTSDK.adOn()) {
            return;
        }
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("is_back_to_front", true);
        FragmentForStartActivity.beginStartActivityForResult(activity, intent, null);
    }

    /**
     * Starts the keep-live work and the keep-alive pair; runs once the user has agreed.
     */
    public void startKeepAlive() {
        keepAliveProxy = new KeepAliveProxy(this);
        keepAliveProxy.startWork();
        startServerProxy = new APPStartServerProxy(this);
        startServerProxy.startServices();
    }

    public void showFloatWidow() {
        CommonLog.createLog("HandlerFloat", APP_CONSTS.debug).i("accept msg");
        floatWindowProxy.showFloatWidow();
        lockViewHelper.play();
    }
}
