// Stand-in for the GDT ad SDK's NativeExpressADView: a blank placeholder view, never a video.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.qq.e.comm.compliance.DownloadConfirmListener;

public class NativeExpressADView extends View {
    private final NativeExpressAD.NativeExpressADListener listener;

    public NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.LTGRAY);
        // A tap closes the placeholder.
        setOnClickListener(v -> listener.onADClosed(this));
    }

    public void render() {
        listener.onRenderSuccess(this);
    }

    public void destroy() {
        setOnClickListener(null);
    }

    // The placeholder downloads no app, so it never asks.
    public void setDownloadConfirmListener(DownloadConfirmListener downloadConfirmListener) {
    }

    public AdData getBoundData() {
        return new AdData();
    }

    // Only video ads get these, and the placeholder is no video.
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void preloadVideo() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
    }

    public static class AdData {
        // A still picture, not AdPatternType.NATIVE_VIDEO.
        public int getAdPatternType() {
            return 1;
        }
    }
}
