/*
 * A full-screen activity that shows over the keyguard and dismisses it, with a translucent status
 * bar and the bottom navigation hidden. Each onResume replaces a full-screen float window tagged
 * lock_float_view; tapping it hides the window and finishes the activity. finish releases the lock
 * view's media player when a helper is present and then disables the keyguard. onStop pauses
 * playback, and onResume prepares the player again.
 */
package com.prisanex.changer.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.belrovio.util.CommonUtil;
import com.prisanex.changer.fwindow.LockViewHelper;
import com.prisanex.changer.service.util.StatusBarUtil;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.ViewStateListener;

public class LockActivity extends AppCompatActivity {

    LockViewHelper lockViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        StatusBarUtil.setTranslucentStatus(this);
        // Falls back to an empty View when no LockViewHelper is present.
        setContentView(lockViewHelper == null ? new View(this) : lockViewHelper.getContentView());
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        CommonUtil.hideBottomUIMenu(this);
    }

    private void showFloatWidow() {
        // Drops the window left by an earlier onResume, so at most one window with this tag
        // exists.
        FloatWindow.destroy("lock_float_view");
        View view = new View(this);
        view.setBackground(new ColorDrawable(Color.parseColor("#abcdef")));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindow.get("lock_float_view").hide();
                LockActivity.this.finish();
            }
        });
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        FloatWindow.with(getApplicationContext())
                .setView(view)
                .setWidth(displayMetrics.widthPixels)
                .setHeight(displayMetrics.heightPixels)
                .setX(0, 0f)
                .setY(-StatusBarUtil.getStatusBarHeight(this))
                .setMoveType(1, 100, -100)
                .setFilter(true, LockActivity.class)
                .setViewStateListener(new ViewStateListener() {
                    @Override
                    public void onPositionUpdate(int x, int y) {
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onHide() {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onMoveAnimStart() {
                    }

                    @Override
                    public void onMoveAnimEnd() {
                    }

                    @Override
                    public void onBackToDesktop() {
                    }
                }).setDesktopShow(true)
                .setTag("lock_float_view")
                .build();
        // The window only appears once it is shown by its tag after build.
        FloatWindow.get("lock_float_view").show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showFloatWidow();
        if (lockViewHelper != null) {
            lockViewHelper.prepareMediaPlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lockViewHelper != null) {
            lockViewHelper.pausePlay();
        }
    }

    @Override
    public void finish() {
        // The activity is finished first; the media player and keyguard are handled after.
        super.finish();
        if (lockViewHelper != null) {
            lockViewHelper.destoryMediaPlayer();
        }
        unlock(this);
    }

    /**
     * Gets a KeyguardLock named my_lockscreen and disables the keyguard through it, so closing
     * this activity does not leave the system lock screen showing.
     */
    public void unlock(Context context) {
        // 解锁
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("my_lockscreen");
        keyguardLock.disableKeyguard();
    }
}
