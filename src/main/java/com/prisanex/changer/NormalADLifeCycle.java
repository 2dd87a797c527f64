/*
 * Every callback of DUOTSDK.ADLifeCycle has an empty body, so an instance ignores all ad events
 * and a subclass can override only the ones it needs.
 */
package com.prisanex.changer;

import com.dout.sdk.duotsdk.DUOTSDK;

public class NormalADLifeCycle implements DUOTSDK.ADLifeCycle {
    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadFailed(String errorCode, String mag) {

    }

    @Override
    public void startDown() {

    }

    @Override
    public void onShowSuccess() {

    }

    @Override
    public void onShowFailed(String errorCode, String msg) {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }
}
