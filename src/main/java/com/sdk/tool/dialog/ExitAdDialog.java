/*
 * Shows an exit confirmation dialog whose layout holds an ad container, which a subclass fills in
 * showAd. onCreate sizes the window, wires both buttons and then calls showAd, passing the
 * container and the same pixel width it gave the window. The exit button dismisses the dialog and
 * then calls the listener stored by setExitListener. The cancel button only dismisses.
 */
package com.sdk.tool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talsania.libextools.R;

/**
 * 退出确认对话框,带一个广告位,由子类在showAd中填充广告
 */
public abstract class ExitAdDialog extends Dialog {
    ExitListener exitListener;

    public ExitAdDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_ad);
        //对话框宽度为屏幕宽度的85%,广告位与其同宽
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        // On a 1080-pixel-wide screen the width is (int) 918.0 = 918, and the same 918 reaches
        // showAd. The height wraps the content.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.exitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // exitListener has no default, so setExitListener must be called before this
                // button is tapped, or this line throws NullPointerException.
                exitListener.onExit();
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showAd((ViewGroup) findViewById(R.id.adContainer), width);
    }

    public abstract void showAd(ViewGroup container, int widthPixels);

    public ExitAdDialog setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }

    public interface ExitListener {
        void onExit();
    }
}
