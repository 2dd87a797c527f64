// Stand-in for the GDT ad SDK's AdPatternType: the pattern of a video ad.
package com.qq.e.comm.constants;

public class AdPatternType {
    public static final int NATIVE_VIDEO = 2;
}
