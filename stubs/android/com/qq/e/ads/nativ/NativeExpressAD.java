// Stand-in for the GDT ad SDK's NativeExpressAD: each load serves one blank placeholder ad, no network.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

/**
 * A load with a non-empty placement id gives the listener one placeholder view, whatever count is
 * asked; the ad size, video option and load parameters are ignored.
 */
public class NativeExpressAD {
    private final Activity activity;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Activity activity, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
    }

    /**
     * An empty placement id has no ad.
     */
    public void loadAD(int count, LoadAdParams params) {
        if (TextUtils.isEmpty(posId)) {
            listener.onNoAD(new AdError(1, "no ad"));
            return;
        }
        listener.onADLoaded(Collections.singletonList(new NativeExpressADView(activity, listener)));
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderSuccess(NativeExpressADView adView);

        void onRenderFail(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);
    }
}
