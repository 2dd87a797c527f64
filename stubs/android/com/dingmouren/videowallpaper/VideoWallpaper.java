// Small working replacement for the dingmouren video live wallpaper: the chosen video plays, looping, on the home screen.
package com.dingmouren.videowallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

/**
 * setToWallPaper saves the video path in shared preferences and opens the live wallpaper picker on
 * this service. Each engine reads the path whenever it becomes visible and replaces its player if
 * the path changed. It then plays the video looped and muted, pausing it when hidden and releasing
 * it when its surface goes.
 */
public class VideoWallpaper extends WallpaperService {

    private static final String PREFS = "video_wallpaper";
    private static final String KEY_PATH = "path";

    /**
     * Keeps the video file and opens the system's live wallpaper chooser on this wallpaper.
     */
    public void setToWallPaper(Context context, String path) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).apply();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoWallpaper.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {

        MediaPlayer mediaPlayer;
        String playingPath;

        /**
         * Plays while visible; a file chosen since the last time is picked up here.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (!visible) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                return;
            }
            String path = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_PATH, null);
            if (mediaPlayer != null && !TextUtils.equals(path, playingPath)) {
                release();
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setSurface(getSurfaceHolder().getSurface());
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setVolume(0, 0);
                    mediaPlayer.prepare();
                    playingPath = path;
                } catch (Exception e) {
                    // No playable file: the wallpaper stays blank.
                    e.printStackTrace();
                    release();
                    return;
                }
            }
            mediaPlayer.start();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            release();
            super.onSurfaceDestroyed(holder);
        }

        private void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
