// Stand-in for the DUOT ad SDK's extra ad parameters.
package com.dout.sdk.duotsdk;

import android.content.res.Resources;

public class ExParams {

    public float viewDpWidth;

    public ExParams setExpressViewAcceptedPxWidth(int pxWidth) {
        viewDpWidth = pxWidth / Resources.getSystem().getDisplayMetrics().density;
        return this;
    }
}
