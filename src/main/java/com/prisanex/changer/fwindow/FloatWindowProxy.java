/*
 * Shows the lock view built by LockViewHelper as a floating window under the tag "lock_float_view"
 * and ties its video playback to the window's life. showFloatWidow drops any window with that tag,
 * builds a new one around the helper's content view and shows it. The window's show, hide and
 * dismiss callbacks call the helper's prepareMediaPlayer, pausePlay and destoryMediaPlayer. An
 * upward swipe on the view reaches unlock, which destroys the window.
 */
package com.prisanex.changer.fwindow;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.belrovio.util.CommonLog;
import com.belrovio.util.CommonUtil;
import com.prisanex.changer.APP_CONSTS;
import com.prisanex.changer.service.util.StatusBarUtil;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.ViewStateListener;

public class FloatWindowProxy {

    Context context;
    LockViewHelper lockViewHelper;

    public FloatWindowProxy(LockViewHelper lockViewHelper, Context context) {
        this.context = context;
        this.lockViewHelper = lockViewHelper;
    }


    /**
     * Synchronized so two callers cannot interleave destroy, build and show on the same tag. The
     * first two steps each catch and print their own exception, so a missing old window or a
     * failed build does not stop the show call.
     */
    public synchronized void showFloatWidow() {
        try {
            FloatWindow.destroy("lock_float_view");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            craeteFloatWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatWindow.get("lock_float_view").show();
    }

    void craeteFloatWindow() {
        View content_view = lockViewHelper.getContentView();
        // LockViewHelper calls unlock after an upward swipe longer than 60 dp, so destroying the
        // tagged window here is what removes the lock screen.
        lockViewHelper.setLockActionListener(new LockViewHelper.LockListener() {
            @Override
            public void unlock() {
                FloatWindow.destroy("lock_float_view");
            }
        });
        // The height adds the navigation bar and the status bar to the display height, and the
        // window sits one status bar height above the top: a 1920 px display with a 126 px bar and
        // a 63 px status bar gives 2109 px at Y -63.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        FloatWindow
                .with(context)
                .setView(content_view)
                .setWidth(displayMetrics.widthPixels)//设置控件宽高
                .setHeight(displayMetrics.heightPixels + CommonUtil.getDaoHangHeight(context)+ StatusBarUtil.getStatusBarHeight(context))
                .setX(0, 0.0F)
                .setY( -StatusBarUtil.getStatusBarHeight(context))
                .setMoveType(1, 100, -100)
                .setViewStateListener(new ViewStateListener() {
                    @Override
                    public void onPositionUpdate(int x, int y) {
                    }

                    @Override
                    public void onShow() {
                        CommonLog.createLog("FloatWindow", APP_CONSTS.debug).i("onShow");
                        if (lockViewHelper != null) {
                            lockViewHelper.prepareMediaPlayer();
                        }
                    }

                    @Override
                    public void onHide() {
                        CommonLog.createLog("FloatWindow", APP_CONSTS.debug).i("onHide");
                        if (lockViewHelper != null) {
                            lockViewHelper.pausePlay();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        CommonLog.createLog("FloatWindow", APP_CONSTS.debug).i("onDismiss");
                        if (lockViewHelper != null) {
                            lockViewHelper.destoryMediaPlayer();
                        }
                    }

                    @Override
                    public void onMoveAnimStart() {

                    }

                    @Override
                    public void onMoveAnimEnd() {

                    }

                    @Override
                    public void onBackToDesktop() {
                        CommonLog.createLog("FloatWindowProxy", APP_CONSTS.debug).i("onBackToDesktop");
                    }
                })
                .setDesktopShow(true)
                .setTag("lock_float_view")
                .build();
    }
}
