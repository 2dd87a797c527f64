// Stand-in for the DUOT ad SDK's loader: every load fails with a no-ad error and shows nothing.
package com.dout.sdk.duotsdk;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The no-ad failure goes only to a lifecycle set beforehand; containers and reward callbacks are
 * never touched.
 */
public class DUOTAdLoader {

    private DUOTSDK.ADLifeCycle adLifeCycle;

    public DUOTAdLoader setADLifeCycle(DUOTSDK.ADLifeCycle adLifeCycle) {
        this.adLifeCycle = adLifeCycle;
        return this;
    }

    public void loadAndShowNativeExpressAd(Activity activity, String adId, ViewGroup container, ExParams exParams) {
        noAd();
    }

    public void loadAndShowBannerAd(Activity activity, String adId, ViewGroup container, ExParams exParams) {
        noAd();
    }

    public void loadAndShowInteractionExpressAd(Activity activity, String adId) {
        noAd();
    }

    public void loadAndShowRewardVideoAd(Activity activity, String adId, ExParams exParams, DUOTSDK.RewardVideoAdCallback callback) {
        noAd();
    }

    private void noAd() {
        if (adLifeCycle != null) {
            adLifeCycle.onLoadFailed("-1", "暂无广告");
        }
    }
}
