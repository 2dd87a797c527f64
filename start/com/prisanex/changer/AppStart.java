/*
 * Follows the app's chain of started activities under Robolectric, from the launcher intent on,
 * and renders the last one's window, with a still-showing dialog centred over it, to a PNG.
 * WallListServer is started before the Application is read. Each pass sets up one activity, lets
 * the main looper run, then takes the next intent that was started.
 */
package com.prisanex.changer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric plays Android's part. It creates the Application from the
 * manifest, starts the manifest's launcher activity (and each activity that one starts), runs the main
 * looper, prints the activity and dialog showing and writes target/start.png. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        WallListServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // An intent without a component names no class to build, so the chain stops there, just as
        // it does when nothing more was started.
        while (intent != null && intent.getComponent() != null) {
            ComponentName component = intent.getComponent();
            System.out.println("starting " + component.getClassName());
            activity = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Advancing the paused main looper by 3 seconds runs the work the activity posted,
            // delayed work included, so any start it schedules is seen on the next line.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            // Takes the oldest started intent not yet consumed, or null when there is none.
            intent = shadowOf(app).getNextStartedActivity();
        }
        // Only the latest dialog is drawn, and only if it has not been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShowing = dialog != null && dialog.isShowing();
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("dialog: " + (dialogShowing ? dialog.getClass().getName() : "none"));

        View screen = activity.getWindow().getDecorView();
        // A view that has not been laid out can report 0 by 0, and a bitmap needs at least 1 pixel
        // each way.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogShowing) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog: for a 1080x1920 screen and an 800x400 dialog, the canvas moves
            // by (140, 760).
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
