// Stand-in for the DUOT SDK's TTAdManagerHolder: keeps the Pangle ad manager once inited.
package com.dout.sdk.duotsdk.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

public class TTAdManagerHolder {
    private static TTAdManager adManager;

    // The placeholder ads need no app id, channel or debug log.
    public static void init(Context context, String appId, String channel, boolean debug) {
        adManager = new TTAdManager();
    }

    public static TTAdManager get() {
        return adManager;
    }
}
