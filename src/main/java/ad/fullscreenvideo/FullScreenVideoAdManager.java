/*
 * Loads a full-screen video ad through the ad SDK and shows it in the host activity. Load, show,
 * click, close and download events go to the listener and callback held by the superclass. loadAd
 * requests the ad, and once the SDK reports it cached, stores it in fullScreenVideoAd and hands
 * the listener a callback that calls showAd. showAd attaches the interaction listener and, for
 * download-type ads, a download listener, shows the ad and then clears the field. Each loaded ad
 * can therefore be shown once, and showing again needs a new loadAd.
 */
package ad.fullscreenvideo;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dout.sdk.duotsdk.ExParams;
import com.dout.sdk.duotsdk.util.TTAdManagerHolder;

import ad.support.ActivityLifecycleHelper;
import ad.support.AdLoader.AdEventListener;
import ad.support.AdLoader.BannerAdListener;

/**
 * Wrapper around TTFullScreenVideoAd.
 */
public class FullScreenVideoAdManager extends ActivityLifecycleHelper {
    /**
     * Set on the first download-active report so startDown fires at most once per manager; nothing
     * here resets it.
     */
    public boolean downloading = false;
    public TTAdNative adNative;
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Set by the download listener's idle callback; no code in this class reads it.
     */
    public boolean pendingShow = false;
    public FullScreenVideoAdManager(Activity activity, String placementId, ExParams extraParams, AdEventListener listener, BannerAdListener adCallback) {
        super(activity, placementId, extraParams, listener, adCallback);
        // The ad native object is built from the application context, not from the activity
        // itself.
        adNative = TTAdManagerHolder.get().createAdNative(activity.getApplicationContext());

    }


    /**
     * Only sends the request; the result arrives asynchronously through the listener below.
     */
    public void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            private void showWhenReady(ViewGroup bottom, Object data) {
                showAd(fullScreenVideoAd);
            }
            @Override
            public void onError(int code, String message) {
                // The numeric SDK code is turned into a string and reported with no ad object.
                listener.onLoadError(null, code + "", message);
            }
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

            }
            @Override
            public void onFullScreenVideoCached() {}
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // A null cached ad is reported as a load error instead of being stored.
                if (ad == null) {
                    listener.onLoadError(null, null, "广告拉取失败");
                    return;
                }
                fullScreenVideoAd = ad;
                // The field is set before onLoaded so the callback handed over here finds the ad;
                // the callback ignores its view and data arguments.
                listener.onLoaded(this::showWhenReady);
            }
        });
    }

    public final void showAd(TTFullScreenVideoAd ad) {
        // With no ad loaded, or one already shown and cleared, the listener gets onShowFailed and
        // nothing is displayed.
        if (fullScreenVideoAd == null)  {
            if (listener != null) {
                listener.onShowFailed(null, "当前广告未加载好，请先点击加载广告");
            }
            return;
        }

        // Attached before showFullScreenVideoAd so show, click and close events are forwarded.
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdVideoBarClick() {
                if (listener != null) {
                    listener.onVideoBarClick();
                }
            }
            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onShowSuccess();
                }
            }
            @Override
            public void onAdClose() {
                if (adCallback != null) {
                    adCallback.onAdClosed();
                }
            }
            @Override
            public void onVideoComplete(){}
            @Override
            public void onSkippedVideo() {}
        });

        // The download listener is attached only when the passed ad's interaction type is
        // download.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            fullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    if (!pendingShow) {
                        pendingShow = true;
                    }
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // Only the first progress report triggers startDown; later reports are
                    // ignored.
                    if (!downloading) {
                        downloading = true;
                        if (adCallback != null) {
                            adCallback.startDown();
                        }
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {}

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {}

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {}

                @Override
                public void onInstalled(String fileName, String appName) {}
            });
        }

        fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_ad");
        // Clearing the field makes a second showAd without a new load fail through the guard
        // above.
        fullScreenVideoAd = null;
    }
}
