// Stand-in for the GDT ad SDK's UnifiedBannerView: serves a blank placeholder banner, no network.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends View {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setBackgroundColor(Color.LTGRAY);
        // A tap closes the placeholder.
        setOnClickListener(v -> {
            setVisibility(GONE);
            listener.onADClosed();
        });
    }

    /**
     * An empty placement id has no ad.
     */
    public void loadAD() {
        if (TextUtils.isEmpty(posId)) {
            listener.onNoAD(new AdError(1, "no ad"));
            return;
        }
        listener.onADReceive();
    }

    // The placeholder downloads no app, so it never asks.
    public void setDownloadConfirmListener(DownloadConfirmListener downloadConfirmListener) {
    }

    public void destroy() {
        setOnClickListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure();
    }
}
