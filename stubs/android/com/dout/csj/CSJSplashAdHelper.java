// Stand-in for the DUOT SDK's CSJ splash helper: its placeholder loads like FullScreenVideoAdManager and shows at once.
package com.dout.csj;

import android.app.Activity;

import com.dout.sdk.duotsdk.ExParams;

import ad.fullscreenvideo.FullScreenVideoAdManager;
import ad.support.AdLoader;

public class CSJSplashAdHelper extends FullScreenVideoAdManager {
    public CSJSplashAdHelper(Activity activity, String placementId, ExParams params, AdLoader.AdEventListener listener, AdLoader.BannerAdListener bannerAdListener) {
        super(activity, placementId, params, listener, bannerAdListener);
    }

    public void show() {
        loadAd();
        showAd(fullScreenVideoAd);
    }
}
