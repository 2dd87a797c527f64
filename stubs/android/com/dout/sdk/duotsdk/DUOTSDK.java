// Stand-in for the DUOT ad SDK: ads are on, but no ad is ever served.
package com.dout.sdk.duotsdk;

import android.app.Application;
import android.content.Context;

/**
 * getApplication needs onAttachBaseContext to have run first, since it reads that stored context;
 * each create method returns a new loader.
 */
public class DUOTSDK {

    private static Context context;

    public static void onAttachBaseContext(Context base) {
        context = base;
    }

    public static Application getApplication() {
        return (Application) context.getApplicationContext();
    }

    public static boolean adOn() {
        return true;
    }

    public static DUOTAdLoader createNativeExpressAdLoader() {
        return new DUOTAdLoader();
    }

    public static DUOTAdLoader createBannerAdLoader() {
        return new DUOTAdLoader();
    }

    public static DUOTAdLoader createInteractionExpressAdLoader() {
        return new DUOTAdLoader();
    }

    public static DUOTAdLoader createRewardVideoAdLoader() {
        return new DUOTAdLoader();
    }

    public interface ADLifeCycle {
        void onLoadSuccess();

        void onLoadFailed(String errorCode, String msg);

        void startDown();

        void onShowSuccess();

        void onShowFailed(String errorCode, String msg);

        void onAdClicked();

        void onAdClosed();
    }

    public interface RewardVideoAdCallback {
        void onReward();

        void onADShow();

        void onVideoComplete();

        void onSkip();
    }
}
