/*
 * Small logger bound to one tag: createLog fixes the tag and the debug switch, and i() writes an
 * info line only while debug is true.
 */
package com.belrovio.util;

import android.util.Log;

/**
 * 日志工具,debug为false时不输出
 */
public class CommonLog {
    String tag;
    boolean debug;

    //tagObject 为字符串时直接作为tag,否则取其类名
    public static CommonLog createLog(Object tagObject, boolean debug) {
        CommonLog log = new CommonLog();
        // A null tagObject throws NullPointerException at getClass().
        log.tag = tagObject instanceof String ? (String) tagObject : tagObject.getClass().getSimpleName();
        log.debug = debug;
        return log;
    }

    public void i(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
