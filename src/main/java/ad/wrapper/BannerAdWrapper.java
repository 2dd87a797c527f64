/*
 * Loads one banner through the ad SDK's UnifiedBannerView and reports its life cycle to the
 * AdEventListener passed in. loadBanner gets or creates the view and starts the request. When the
 * SDK answers with onADReceive, the wrapper sets download confirmation and gives listener.onReady
 * a callback that clears the caller's container and adds the banner, sized by buildLayoutParams.
 * Clicks are forwarded every time, and closes go to the inherited adCallback.
 */
package ad.wrapper;

import android.app.Activity;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dout.sdk.duotsdk.DUOTSDK;
import com.dout.sdk.duotsdk.ExParams;
import com.google.gson.Gson;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.util.AdError;

import ad.support.ActivityLifecycleHelper;
import ad.sdk.support.core.compliance.download.DownloadConfirmHelper;
import ad.support.AdLoader.AdEventListener;
import ad.support.AdLoader.BannerAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * banner广告封装类
 */
public class BannerAdWrapper extends ActivityLifecycleHelper implements UnifiedBannerADListener {
    /**
     * Created on first use by getOrCreateBannerView and reused by every later load of this
     * wrapper.
     */
    public UnifiedBannerView bannerView;
    /**
     * Stays null until the onReady callback attaches the banner.
     */
    public ViewGroup container;
    /**
     * When true, downloads go through DownloadConfirmHelper's listener; when false, each download
     * is confirmed at once without asking.
     */
    public boolean confirmDownload = true;
    /**
     * These three flags are set after the first failure, ready and exposure report and never reset
     * here, so each of those reports fires at most once per wrapper.
     */
    public boolean noAdReported = false;
    public boolean loaded = false;
    public boolean exposed = false;

    public BannerAdWrapper(Activity activity, String placementId, ExParams extraParams, AdEventListener listener, BannerAdListener bannerAdListener) {
        super(activity, placementId, extraParams, listener, bannerAdListener);
    }

    /**
     * The result arrives later, through onADReceive or onNoAD.
     */
    public void loadBanner() {
        getOrCreateBannerView(placementId).loadAD();
    }

    /**
     * Returns this for chaining; it must be set before onADReceive, which reads the flag.
     */
    public BannerAdWrapper setConfirmDownload(boolean confirmDownload) {
        this.confirmDownload = confirmDownload;
        return this;
    }

    /**
     * 获得banner广告
     *
     * @param posId 广告位id
     * @return bannerView
     */
    public final UnifiedBannerView getOrCreateBannerView(String posId) {
        // Once a view exists, posId is ignored and the same banner is returned.
        if (bannerView != null) {
            return bannerView;
        }
        if (bannerView != null) {
            container.removeView(bannerView);
            bannerView.destroy();
        }
        // This wrapper is registered as the SDK listener, so the callbacks below belong to this
        // view.
        bannerView = new UnifiedBannerView(activity, posId, this);
        return bannerView;
    }

    /**
     * 构造bannerView的布局参数
     */
    public final FrameLayout.LayoutParams buildLayoutParams() {
        // The width defaults to the full screen width in pixels.
        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);
        int adWidth = outSize.x;
        // A positive viewDpWidth overrides the screen width, converted from dp to pixels with the
        // application's display metrics.
        if (extraParams != null && extraParams.viewDpWidth > 0) {
            adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, extraParams.viewDpWidth, DUOTSDK.getApplication().getResources().getDisplayMetrics());
        }
        // The height keeps a 6.4:1 ratio; for example a 1080 px width gives 168.75, rounded to
        // 169.
        int adHeight = Math.round(adWidth / 6.4f);
        return new FrameLayout.LayoutParams(adWidth, adHeight);
    }

    @Override
    public void onADReceive() {
        // The confirm listener is set on every receive, before the loaded check. With confirmation
        // on, only onConfirm calls adCallback.startDown, and cancel does nothing.
        bannerView.setDownloadConfirmListener(confirmDownload ? DownloadConfirmHelper.createListener(new DownloadConfirmCallBack() {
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
        if (loaded) {
            return;
        }
        // Attaching waits until the caller supplies a container, and the callback's second
        // argument is ignored.
        listener.onReady(((container, o) -> attachBanner(container, o)));
        loaded = true;
    }

    private void attachBanner(ViewGroup container, Object o) {
        this.container = container;
        // Clears the container so the banner is its only child.
        container.removeAllViews();
        this.container.addView(bannerView, buildLayoutParams());

    }

    @Override
    public void onADExposure() {
        if (exposed) {
            return;
        }
        listener.onShowSuccess();
        exposed = true;
    }

    @Override
    public void onADClosed() {
        if (adCallback != null) {
            adCallback.onAdClosed();
        }

    }

    @Override
    public void onADClicked() {
        listener.onClicked();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onNoAD(AdError adError) {
        // The failure JSON carries only the placement id.
        Map<String, String> params = new HashMap<>();
        params.put("posId", placementId);
        if (noAdReported) {
            return;
        }
        listener.reportFailed(new Gson().toJson(params), adError.getErrorCode() + "", adError.getErrorMsg());
        noAdReported = true;
    }
}
