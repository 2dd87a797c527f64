// Small working replacement for the yhao float window: a view in an overlay window, kept by tag.
package com.yhao.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {

    private static final Map<String, FloatWindow> windows = new HashMap<>();

    private final WindowManager windowManager;
    private final View view;
    private final WindowManager.LayoutParams params;
    private final ViewStateListener viewStateListener;
    private boolean added;

    private FloatWindow(Builder builder) {
        windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        view = builder.view;
        viewStateListener = builder.viewStateListener;
        params = new WindowManager.LayoutParams(builder.width, builder.height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = builder.x;
        params.y = builder.y;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static FloatWindow get(String tag) {
        return windows.get(tag);
    }

    /**
     * Takes the window under the tag off the screen for good.
     */
    public static void destroy(String tag) {
        FloatWindow window = windows.remove(tag);
        if (window == null) {
            return;
        }
        window.removeView();
        window.viewStateListener.onDismiss();
    }

    public void show() {
        if (!added) {
            windowManager.addView(view, params);
            added = true;
        }
        viewStateListener.onShow();
    }

    public void hide() {
        removeView();
        viewStateListener.onHide();
    }

    private void removeView() {
        if (added) {
            windowManager.removeView(view);
            added = false;
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private int x;
        private int y;
        private ViewStateListener viewStateListener;
        /**
         * Stays null unless setTag is called, so the window is then kept under a null key; the
         * library falls back to a default tag instead.
         */
        private String tag;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * x is the given offset plus the given share of the screen width.
         */
        public Builder setX(int x, float widthRatio) {
            this.x = x + (int) (widthRatio * context.getResources().getDisplayMetrics().widthPixels);
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        // The window stays where it is put and shows wherever show() is called: these change nothing here.
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            // The library acts on these settings: it makes the window draggable and, through
            // setFilter, shows it only over the listed activities.
            return this;
        }

        public Builder setFilter(boolean show, Class... activities) {
            return this;
        }

        public Builder setDesktopShow(boolean show) {
            return this;
        }

        public Builder setViewStateListener(ViewStateListener viewStateListener) {
            this.viewStateListener = viewStateListener;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void build() {
            // Building again under a tag that is already in use just replaces the map entry here,
            // whereas the library rejects a repeated tag with an exception.
            windows.put(tag, new FloatWindow(this));
        }
    }
}
