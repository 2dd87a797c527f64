/*
 * Checks the first-start agreement flow. The launcher intent must target the splash screen, and
 * its agreement dialog then goes one of two ways. Agreeing stores consent and moves to the main
 * screen. Declining closes the app and stores nothing. The consent flag is read directly from
 * CustomSharePerferences, and the next started activity from the application's shadow.
 */
package com.prisanex.changer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.prisanex.changer.activity.IndexActivity;
import com.prisanex.changer.activity.SplashActivity;
import com.sdk.tool.CustomSharePerferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends WallAppCase {

    Activity start() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry stops pointing at the splash screen.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    static AlertDialog agreement() {
        // Takes the most recently shown dialog as the agreement and casts it. A dialog of another
        // type would throw ClassCastException here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingIsStoredAndOpensTheMainScreen() {
        Activity splash = start();
        assertFalse(CustomSharePerferences.get(APP.USER_HAD_AGREE_PRO, false));
        agreement().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles 100 ms so that work posted by the click runs before the checks.
        idle(100);
        assertTrue(CustomSharePerferences.get(APP.USER_HAD_AGREE_PRO, false));
        assertTrue(splash.isFinishing());
        next(IndexActivity.class);

        // later starts go straight to the main screen
        assertTrue(start().isFinishing());
        // With consent stored, the new splash finishes at once and still starts the main screen.
        // next then consumes that start from the started-activity queue.
        next(IndexActivity.class);
    }

    @Test
    public void decliningClosesTheApp() {
        Activity splash = start();
        agreement().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(splash.isFinishing());
        // Null means nothing was started after the splash, so declining opens no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(CustomSharePerferences.get(APP.USER_HAD_AGREE_PRO, false));
    }
}
