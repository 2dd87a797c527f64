/*
 * Robolectric tests of the lock-screen flow. After the splash and main screens start the
 * keep-alive and screen services, setting a wallpaper copies its file into the play directory. A
 * screen-on broadcast then adds the lock view as a window that plays that file, or shows the still
 * image, until a long enough swipe removes it. The helpers read the window manager's views, pop
 * started services in order, set a wallpaper from the test server, send screen broadcasts, and
 * swipe by a distance in dp. The second test covers the boot broadcast and the activity that
 * unlocks on a tap.
 */
package com.prisanex.changer;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanjun.keeplive.KeepLiveWorkService;
import com.prisanex.changer.activity.IndexActivity;
import com.prisanex.changer.activity.SplashActivity;
import com.prisanex.changer.model.WallResponseReturnModel.WALL_TYPE;
import com.prisanex.changer.model.WallResponseReturnModel.WallDataModel;
import com.prisanex.changer.service.AndroidOScreenService;
import com.prisanex.changer.service.LockActivity;
import com.prisanex.changer.service.ScreenService;
import com.prisanex.changer.service.keepAlive.KeepAliveHelperService;
import com.prisanex.changer.service.keepAlive.WantAliveService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends WallAppCase {

    List<View> windows() {
        // The window manager's shadow lists every added view, so membership shows whether the lock
        // view is on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    String started() {
        // getNextStartedService removes the intent it returns, so successive calls walk the
        // services in start order.
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    /** Sets a wallpaper served at path; answers the one file the lock view then plays. */
    File set(IndexActivity index, WALL_TYPE type, String path) throws Exception {
        WallDataModel wall = new WallDataModel();
        wall.wallType = type;
        // Both URLs point at the same served path, so one setup serves video and still wallpapers
        // alike.
        wall.movUrl = wall.visitUrl = server.files.url(path).toString();
        SetWallHelper.toSetWallPaper(app, wall, index, null);
        // The copy is named after the served file under cache/, e.g. /preview/3.mp4 becomes
        // cache/3.mp4 in WALL_PLAY_DIR.
        File played = new File(app.getExternalFilesDir(APP_CONSTS.WALL_PLAY_DIR), "cache/" + new File(path).getName());
        waitUntil(played::exists);
        // Only one file may remain, so setting a wallpaper replaces the previous copy rather than
        // adding to it.
        assertEquals(1, played.getParentFile().listFiles(File::isFile).length);
        return played;
    }

    void screen(String action) {
        app.sendBroadcast(new Intent(action));
        idle(100);
    }

    void swipeUp(View view, int dp) {
        // Converts dp to pixels, e.g. 60 dp at density 2 gives 120 px; the up event is that many
        // pixels above the down event.
        float dy = dp * app.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500 - dy, 0));
    }

    @Test
    public void afterAgreementScreenOnShowsTheLastSetWallpaperOverTheLock() throws Exception {
        open(SplashActivity.class.getName(), null);
        // Opening the splash alone starts no service.
        assertNull(shadowOf(app).peekNextStartedService());
        IndexActivity index = launch();
        assertEquals(KeepLiveWorkService.class.getName(), started());
        assertEquals(WantAliveService.class.getName(), started());
        assertEquals(KeepAliveHelperService.class.getName(), started());
        KeepLiveWorkService work = Robolectric.buildService(KeepLiveWorkService.class).create().get();
        Notification notification = shadowOf(work).getLastForegroundNotification();
        assertEquals("每天一换", shadowOf(notification).getContentText());
        // working: the screen service registers for screen on and off
        assertEquals(AndroidOScreenService.class.getName(), started());
        Robolectric.buildService(AndroidOScreenService.class).create().startCommand(0, 1);
        // Tapping the work service's notification opens the splash screen.
        notification.contentIntent.send();
        idle(100);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        File video = set(index, WALL_TYPE.TYPE_DY, "/preview/3.mp4");
        // The played file's path is also stored under "path" in the video_wallpaper preferences.
        assertEquals(video.getAbsolutePath(), app.getSharedPreferences("video_wallpaper", 0).getString("path", null));
        // Gives the shadow player a 1000 ms duration and no preparation delay for this file, so
        // preparing it succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        screen(Intent.ACTION_SCREEN_ON);
        View lock = ((APP) app).lockViewHelper.getContentView();
        assertTrue(windows().contains(lock));
        // Time must read as hh:mm, and date as MM-dd followed by a weekday.
        assertTrue(((TextView) lock.findViewById(R.id.timeTxt)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) lock.findViewById(R.id.dateTxt)).getText().toString().matches("\\d\\d-\\d\\d 星期."));
        // The player is a private field of the lock view helper, so it is read by reflection.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(((APP) app).lockViewHelper, "mMediaPlayer");
        ShadowMediaPlayer player = shadowOf(mediaPlayer);
        assertEquals(DataSource.toDataSource(video.getAbsolutePath()), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        assertTrue(mediaPlayer.isLooping());
        // the device hands the video view its surface, and takes it back when the window closes
        TextureView.SurfaceTextureListener textureListener = ((TextureView) lock.findViewById(R.id.videoView)).getSurfaceTextureListener();
        SurfaceTexture texture = new SurfaceTexture(0);
        textureListener.onSurfaceTextureAvailable(texture, 1, 1);
        Surface surface = ReflectionHelpers.getField(((APP) app).lockViewHelper, "surface");
        // Returning true hands the texture back to be released, and the Surface made from it must
        // be invalid afterwards.
        assertTrue(textureListener.onSurfaceTextureDestroyed(texture));
        assertFalse(surface.isValid());
        screen(Intent.ACTION_SCREEN_OFF);
        // Screen off pauses the player rather than stopping it.
        assertEquals(State.PAUSED, player.getState());

        set(index, WALL_TYPE.TYPE_STAITC, "/pic/1.png");
        screen(Intent.ACTION_SCREEN_ON);
        ImageView still = lock.findViewById(R.id.staticWallImg);
        assertTrue(still.getVisibility() == View.VISIBLE && still.getDrawable() != null);
        // After switching to a still wallpaper, the image view shows it and the video view is
        // gone.
        assertEquals(View.GONE, lock.findViewById(R.id.videoView).getVisibility());
        // 59 dp keeps the window and 61 dp removes it, so the unlock distance lies between the
        // two.
        swipeUp(lock, 59);
        assertTrue(windows().contains(lock));
        swipeUp(lock, 61);
        assertFalse(windows().contains(lock));
    }

    @Test
    public void bootStartsTheScreenServiceAndTheLockActivityUnlocksOnATap() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        assertEquals(ScreenService.class.getName(), started());

        LockActivity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        // Clicks every window view that has a listener, because the unlock view is found by its
        // listener rather than by id.
        for (View view : windows()) {
            if (view.hasOnClickListeners()) view.performClick();
        }
        assertTrue(activity.isFinishing());
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The unlock also disables the keyguard lock.
        assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
    }
}
