// Stand-in for the GDT ad SDK's ADSize; the placeholder ad fills its container, so the size is not kept.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
