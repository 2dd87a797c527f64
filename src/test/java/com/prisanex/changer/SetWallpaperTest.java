/*
 * Robolectric test of applying wallpapers from the pager. With overlay drawing denied, the set
 * button first shows a dialog leading to the system overlay screen, and returning with the
 * permission granted applies a still image as the system wallpaper. A video item instead stores
 * its file and starts the live-wallpaper chooser for VideoWallpaper. A still set from a pager that
 * is destroyed before the download ends must still report success.
 */
package com.prisanex.changer;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrovio.http.ActivityLifecycleMonitor;
import com.dingmouren.videowallpaper.VideoWallpaper;
import com.prisanex.changer.activity.WallOptionActivity;
import com.prisanex.changer.fragment.index.CarefulSelectFragment;
import com.prisanex.changer.model.WallResponseReturnModel.WALL_TYPE;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetWallpaperTest extends WallAppCase {

    @Test
    public void overlayPermissionFirstThenStillAndVideoAreApplied() throws Exception {
        // Overlay drawing starts off, so the set button must ask for it before applying anything.
        ShadowSettings.setCanDrawOverlays(false);
        RecyclerView selected = list(launch(), CarefulSelectFragment.class);
        waitUntil(() -> !cells(selected).isEmpty());
        tap(selected, first(selected, WALL_TYPE.TYPE_STAITC));
        WallOptionActivity still = next(WallOptionActivity.class);
        still.findViewById(R.id.setWallBtn).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("前往手机设置-允许应用悬浮窗权限", ((TextView) tip.findViewById(R.id.dialogContent)).getText().toString());
        tip.findViewById(R.id.setBtn).performClick();
        idle(100);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        // the user allows it in the system screen
        ShadowSettings.setCanDrawOverlays(true);
        // Delivers the settings screen's result to the pager, which resumes the pending set.
        shadowOf(still).receiveResult(request, Activity.RESULT_OK, null);
        waitUntil(() -> "设置成功".equals(toast()));
        // Setting succeeded only if a system bitmap was stored; its width must be 90.
        assertEquals(90, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        ShadowToast.reset();
        tap(selected, first(selected, WALL_TYPE.TYPE_DY));
        next(WallOptionActivity.class).findViewById(R.id.setWallBtn).performClick();
        waitUntil(() -> "设置成功".equals(toast()));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // A video wallpaper goes through the live-wallpaper chooser, which names VideoWallpaper as
        // the component.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName live = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VideoWallpaper.class.getName(), live.getClassName());
        // The stored video path must name a non-empty file.
        assertTrue(new File(app.getSharedPreferences("video_wallpaper", 0).getString("path", "")).length() > 0);

        // the user leaves the preview while the wallpaper still downloads (the monitor, kept
        // from an earlier test in this JVM, watches this test's app as in one process)
        ReflectionHelpers.setStaticField(ActivityLifecycleMonitor.class, "lifecycleListener", null);
        ShadowToast.reset();
        tap(selected, first(selected, WALL_TYPE.TYPE_STAITC));
        idle(100);
        ActivityController<WallOptionActivity> left = Robolectric.buildActivity(WallOptionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        left.get().findViewById(R.id.setWallBtn).performClick();
        // The pager is destroyed before the download completes; the success toast must still
        // appear, so applying the wallpaper outlives the activity.
        left.pause().stop().destroy();
        waitUntil(() -> "设置成功".equals(toast()));
    }
}
