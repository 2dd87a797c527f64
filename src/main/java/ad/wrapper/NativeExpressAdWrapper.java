/*
 * Loads one native express ad through NativeExpressAD and shows it in a container the caller
 * supplies. The constructor builds the NativeExpressAD from extraParams.viewDpWidth. loadAd
 * applies video options read from the activity's launch intent and requests a single ad.
 * onADLoaded gives listener.onReady a callback that stores the container and runs renderAd.
 * renderAd swaps in the first loaded ad, sets up download confirmation and, for video ads, the
 * media listener. It then either adds and renders the view at once or, while shouldPreloadVideo is
 * set, leaves that to onVideoCached. Render results, clicks and closes are forwarded to listener
 * or adCallback.
 */
package ad.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dout.sdk.duotsdk.ExParams;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import ad.support.ActivityLifecycleHelper;
import ad.sdk.support.core.compliance.download.DownloadConfirmHelper;
import ad.support.AdLoader.AdEventListener;
import ad.support.AdLoader.BannerAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeExpressAdWrapper extends ActivityLifecycleHelper implements NativeExpressAD.NativeExpressADListener {

    public final static String TAG = NativeExpressAdWrapper.class.getName();
    /**
     * Set by bindContainer; renderAd and onVideoCached add the ad view to it.
     */
    public ViewGroup container;
    public NativeExpressAD nativeAd;
    /**
     * The ad now shown; renderAd destroys it when a new ad replaces it.
     */
    public NativeExpressADView adView;
    public boolean confirmDownload = true;
    /**
     * When true, video ads are added only once onVideoCached fires. renderAd sets it to false for
     * a non-video ad, so later video ads also render directly.
     */
    public boolean shouldPreloadVideo = false;


    public NativeExpressAdWrapper(Activity activity, String placementId, ExParams extraParams, AdEventListener listener, BannerAdListener adCallback) {
        super(activity, placementId, extraParams, listener, adCallback);
        // Builds nativeAd here so it is ready before loadAd is called.
        createNativeAd(activity, placementId, extraParams.viewDpWidth);
    }

    public void createNativeAd(Activity activity, String posId, float width) {
        // The cast drops the fraction, so 359.7 becomes 359. WRAP_CONTENT leaves the height to the
        // SDK.
        ADSize adSize = new ADSize((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
        nativeAd = new NativeExpressAD(activity, adSize, posId, this);
    }

    public NativeExpressAdWrapper setConfirmDownload(boolean confirmDownload) {
        this.confirmDownload = confirmDownload;
        return this;
    }

    public void loadAd() {
        try {
            // Returns null when the intent is null or "none_option" is true; the SDK's own video
            // settings then apply.
            VideoOption videoOption = buildVideoOption(activity.getIntent());
            if (videoOption != null) {
                nativeAd.setVideoOption(videoOption);
            }
            Map<String, String> devExtra = new HashMap<String, String>();
            devExtra.put("custom_key", "native_express");
            LoadAdParams params = new LoadAdParams();
            params.setDevExtra(devExtra);
            // Requests exactly one ad, which is why renderAd reads only index 0.
            nativeAd.loadAD(1, params);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            listener.reportFailed(null, null, "请输入合法的宽高数值");
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // There is no once-only guard here, so every no-ad callback is reported.
        Map<String, String> params = new HashMap<>();
        params.put("posId", placementId);
        listener.reportFailed(new Gson().toJson(params), adError.getErrorCode() + "", adError.getErrorMsg());
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        // The container is bound only when the caller invokes this callback, and its second
        // argument is ignored.
        listener.onReady(((container, o) -> bindContainer(list, container, o)));
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        // Show success is reported on render success, since onADExposure does nothing.
        listener.onShowSuccess();
    }

    private void bindContainer(List<NativeExpressADView> ads, ViewGroup container, Object o) {
        this.container = container;
        renderAd(ads);
    }

    public final void renderAd(List<NativeExpressADView> ads) {
        if (adView != null) {
            adView.destroy();
        }
        // Makes a hidden container visible again before the ad is added.
        if (container != null && container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Takes the first ad, so the list must not be empty, because get(0) throws on an empty
        // list.
        adView = ads.get(0);
        // With confirmation on, only onConfirm starts the download through adCallback; with it
        // off, each download is confirmed at once.
        adView.setDownloadConfirmListener(confirmDownload ? DownloadConfirmHelper.createListener(new DownloadConfirmCallBack() {
            @Override
            public void onConfirm() {
                if (adCallback != null) {
                    adCallback.startDown();
                }
            }

            @Override
            public void onCancel() {

            }
        }) : (act, str, cls, callBack) -> {
            callBack.onConfirm();
        });
        // Only video ads get the media listener and optional preloading.
        if (adView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            adView.setMediaListener(mediaListener);
            if (shouldPreloadVideo) {
                adView.preloadVideo();
            }
        } else {
            shouldPreloadVideo = false;
        }
        // In the direct path the view is added and rendered at once, relying on bindContainer
        // having set container.
        if (!shouldPreloadVideo) {
            container.addView(adView);
            adView.render();
        }
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        // A render failure is reported with the literal code string "null".
        listener.onShowFailed("null", "渲染广告失败");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        listener.onClicked();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        if (adCallback != null) {
            adCallback.onAdClosed();
        }
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Destroys the view passed to the callback, which hides the adView field inside this
        // method.
        adView.destroy();
    }

    /**
     * onVideoCached is the only callback here that acts; it finishes the deferred display started
     * by renderAd.
     */
    public NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView adView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {

        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            // Uses the wrapper's adView field rather than the parameter, replacing the container's
            // children with it and rendering it only while preloading is on.
            if (shouldPreloadVideo && NativeExpressAdWrapper.this.adView != null) {
                if (container != null && container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(NativeExpressAdWrapper.this.adView);
                NativeExpressAdWrapper.this.adView.render();
            }

        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long l) {

        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {

        }

        @Override
        public void onVideoError(NativeExpressADView adView, AdError adError) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {

        }
    };

    /**
     * Reads extras from the launch intent with these defaults: autoplay policy 1 from "network",
     * list muting true from "mute", and detail-page muting false.
     */
    public static VideoOption buildVideoOption(Intent current) {
        if (null == current) {
            return null;
        }
        boolean nonVideoOption = current.getBooleanExtra("none_option", false);
        if (nonVideoOption) {
            return null;
        }
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(current.getIntExtra("network",
                1));
        builder.setAutoPlayMuted(current.getBooleanExtra("mute",
                true));
        builder.setDetailPageMuted(current.getBooleanExtra("detail_page_muted",
                false));
        return builder.build();
    }

}
