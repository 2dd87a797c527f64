package com.prisanex.changer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that swaps in a fresh-configuration context on API 21 and 22 before the parent
 * constructor sees it.
 */
public class VivoWebView extends WebView {

    /**
     * Constructs a new WebView with a Context object.
     *
     * @param context a Context object used to access application assets
     */
    public VivoWebView(Context context)
    {
        super(getFixedContext(context));
    }

    /**
     * Constructs a new WebView with layout parameters.
     *
     * @param context a Context object used to access application assets
     * @param attrs an AttributeSet passed to our parent
     */
    public VivoWebView(Context context, AttributeSet attrs)
    {
        super(getFixedContext(context), attrs);
    }

    /**
     * Constructs a new WebView with layout parameters and a default style.
     *
     * @param context a Context object used to access application assets
     * @param attrs an AttributeSet passed to our parent
     * @param defStyle the default style resource ID
     */
    public VivoWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(getFixedContext(context), attrs, defStyle);
    }

    /**
     * Static because it must run before super(), where no instance method can be called yet.
     */
    private static Context getFixedContext(Context context)
    {
        // Only API levels 21 and 22 get the new context; every other level passes the given one
        // through unchanged.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)) {
            // A context built from an empty Configuration rather than the caller's, so the WebView
            // does not take on the caller's own configuration.
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
