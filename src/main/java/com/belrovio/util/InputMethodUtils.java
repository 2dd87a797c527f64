/*
 * Thin wrapper that hides the soft keyboard tied to the given view through
 * SystemTools.hideKeyboard.
 */
package com.belrovio.util;

import android.content.Context;
import android.view.View;

import com.talsania.libextools.SystemTools;

/**
 * 软键盘工具
 */
public class InputMethodUtils {

    //隐藏软键盘
    public static void hideIM(Context context, View view) {
        SystemTools.hideKeyboard(view);
    }
}
