/*
 * Dialog without a title that shows the loading layout on a transparent window; a touch outside
 * does not close it, though Back still can.
 */
package com.prisanex.changer.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.belrovio.dialog.BaseDialog;
import com.prisanex.changer.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Transparent window so only the layout's dark box shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }
}
