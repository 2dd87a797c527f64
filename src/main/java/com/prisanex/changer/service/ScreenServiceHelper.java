/*
 * Registers a receiver for screen on and screen off broadcasts against a given service and
 * forwards each event to the APP application: screen on calls showFloatWidow, and screen off calls
 * pausePlay. The constructor registers only if the USER_HAD_AGREE_PRO preference is true;
 * otherwise regBroadcast has to be called later. The hasReg flag, checked inside the synchronized
 * method, keeps it to one registration. onDestory unregisters through the same service.
 */
package com.prisanex.changer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrovio.util.CommonLog;
import com.sdk.tool.CustomSharePerferences;
import com.prisanex.changer.APP;
import com.prisanex.changer.APP_CONSTS;

public class ScreenServiceHelper {
    Service service;
    boolean hasReg = false;

    public ScreenServiceHelper(Service service) {
        this.service = service;
        boolean userHadAgreePro = CustomSharePerferences.get(APP.USER_HAD_AGREE_PRO, false);
        if (!userHadAgreePro) {
            return;
        }
        regBroadcast();
    }

    public void onDestory() {
        // mScreenReceiver stays null if registration never happened, and then nothing is
        // unregistered.
        if (mScreenReceiver != null) {
            service.unregisterReceiver(mScreenReceiver);
        }
    }

    //广播接受者
    BroadcastReceiver mScreenReceiver = null;

    public synchronized void regBroadcast() {
        CommonLog.createLog(getClass().getName(), APP_CONSTS.debug).i("regBroadcast...");
        if (hasReg) {
            return;
        }
        IntentFilter filter = new IntentFilter();

        //设置接收广播的类型
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // These two actions reach only receivers registered at runtime, so they are registered in
        // code here and not declared.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                CommonLog.createLog(getClass().getName(), APP_CONSTS.debug).i(action);
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    ((APP) service.getApplication()).showFloatWidow();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    ((APP) service.getApplication()).pausePlay();
                }
            }
        };

        //注册广播
        service.registerReceiver(mScreenReceiver, filter);
        hasReg = true;
    }
}
