// Stand-in for the DUOT SDK's CSJ full-screen video helper: loads and shows like FullScreenVideoAdManager.
package com.dout.csj;

import android.app.Activity;

import com.dout.sdk.duotsdk.ExParams;

import ad.fullscreenvideo.FullScreenVideoAdManager;
import ad.support.AdLoader;

public class CSJFullScreenVideoAdHelper extends FullScreenVideoAdManager {
    public CSJFullScreenVideoAdHelper(Activity activity, String placementId, ExParams params, AdLoader.AdEventListener listener, AdLoader.BannerAdListener bannerAdListener) {
        super(activity, placementId, params, listener, bannerAdListener);
    }
}
