/*
 * Dialog subclass that only passes its Context on to Dialog and adds no behaviour of its own.
 */
package com.belrovio.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框基类
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
