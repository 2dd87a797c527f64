/*
 * Builds a lock-screen view with clock and date text, swipe-up detection and a wallpaper that is
 * either a still image or a looping video. The wallpaper is the first regular file in a "cache"
 * folder under the WALL_PLAY_DIR external files directory. refreshMediaplayerResources picks image
 * or video and loads a video into the one MediaPlayer only when the file path differs from
 * currentUrl. The TextureView callbacks give the player its Surface. Owners drive playback through
 * prepareMediaPlayer, pausePlay and destoryMediaPlayer; the last resets the player and clears
 * currentUrl so the next prepare reloads.
 */
package com.prisanex.changer.fwindow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovio.util.CommonLog;
import com.prisanex.changer.APP_CONSTS;
import com.prisanex.changer.R;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class LockViewHelper implements TextureView.SurfaceTextureListener {

    View contentView;
    TextureView videoView;
    MediaPlayer mMediaPlayer;
    File playFileDir;
    ImageView staticWallImg;
    /**
     * Set by the owner through setLockActionListener; while null, a swipe up does nothing.
     */
    LockListener listener;

    public interface LockListener {
        void unlock();
    }

    public View getContentView() {
        return contentView;
    }

    public LockViewHelper(Context context) {
        playFileDir = new File(context.getExternalFilesDir(APP_CONSTS.WALL_PLAY_DIR), "cache");
        // Inflated without a parent, so the view has no layout params until whoever shows it adds
        // it to a window.
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_lock_screen, null);
        videoView = contentView.findViewById(R.id.videoView);
        staticWallImg = contentView.findViewById(R.id.staticWallImg);
        setData(contentView);
        monitorTouch(contentView);
        // Created once and reused for every wallpaper: refreshes and destoryMediaPlayer reset it
        // rather than make a new player.
        mMediaPlayer = new MediaPlayer();
        // The player gets no Surface here; one is attached only once the texture becomes
        // available.
        videoView.setSurfaceTextureListener(this);
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        refreshMediaplayerResources(new WallRefreshResourcesListener() {
            @Override
            public void onsuccess(boolean isPrepared, MediaPlayer contentMediaPlayer, ImageView staticContentImg, String url, boolean isDyWall) {
                if (!isDyWall) {
                    return;
                }
                mMediaPlayer.start();
            }

            @Override
            public void onexception(Throwable throwable) {
                Toast.makeText(contentView.getContext(), "无法加载壁纸文件", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setLockActionListener(LockListener lockActionListener) {
        this.listener = lockActionListener;
    }

    private void monitorTouch(View contentView) {
        contentView.setOnTouchListener(new View.OnTouchListener() {

            // Kept in the listener between events so the up event can be compared with the
            // matching down event.
            float oldY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        oldY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float newY = event.getY();
                        float dy = Math.abs(newY - oldY);
                        CommonLog.createLog("Lockviewhelper", APP_CONSTS.debug).i("dy : " + dy);
                        // A swipe counts only beyond 60 dp, converted for the screen: at density 3
                        // that is 180 px, so a 200 px move up unlocks, while a 150 px move or any
                        // move down is ignored.
                        if (dy <= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, v.getContext().getResources().getDisplayMetrics())) {
                            // 忽略
                        } else {
                            if (newY < oldY) {// 向上滑动了
                                if (listener != null) {
                                    listener.unlock();
                                }
                            } else {
                                // 忽略
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the view's own handling instead of consuming
                // it.
                return false;
            }
        });
    }

    private void setData(View contentView) {
        TextView timeTxt = contentView.findViewById(R.id.timeTxt);
        // The time and date texts are set once, when the helper is built, and are not refreshed
        // afterwards.
        String format = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
        timeTxt.setText(format);
        Calendar cd = Calendar.getInstance();
        // The weekday uses the device zone, as the time and date text do. DAY_OF_WEEK runs
        // 1 (Sunday) to 7 (Saturday), e.g. 2 gives 星期一.
        cd.setTimeZone(TimeZone.getDefault());
        String weekDay = String.valueOf(cd.get(Calendar.DAY_OF_WEEK));//星期

        if ("1".equals(weekDay)) {
            weekDay = "天";
        } else if ("2".equals(weekDay)) {
            weekDay = "一";
        } else if ("3".equals(weekDay)) {
            weekDay = "二";
        } else if ("4".equals(weekDay)) {
            weekDay = "三";
        } else if ("5".equals(weekDay)) {
            weekDay = "四";
        } else if ("6".equals(weekDay)) {
            weekDay = "五";
        } else if ("7".equals(weekDay)) {
            weekDay = "六";
        }
        weekDay = "星期" + weekDay;
        String date = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis()));
        TextView dateTxt = contentView.findViewById(R.id.dateTxt);
        dateTxt.setText(date + " " + weekDay);
    }

    Surface surface;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface is kept in a field so onSurfaceTextureDestroyed can release it.
        if (mMediaPlayer == null) {
            return;
        }
        surface = new Surface(surfaceTexture);
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The Surface made for this texture goes with it; true lets the view release the texture.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public interface WallRefreshResourcesListener {
        void onsuccess(boolean isPrepared, MediaPlayer contentMediaPlayer, ImageView staticContentImg, String url, boolean isDyWall);

        void onexception(Throwable throwable);
    }

    String currentUrl = null;

    /**
     * Always reports through the listener: onexception when no file exists or the video cannot be
     * opened, otherwise onsuccess, which for a new video comes only once preparing finishes.
     */
    private void refreshMediaplayerResources(WallRefreshResourcesListener listener) {
        // Only regular files pass the filter; listFiles gives null when the folder is missing or
        // cannot be read, which the next check treats like an empty folder.
        File[] files = playFileDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isFile()) {
                    return true;
                }
                return false;
            }
        });
        if (files == null || files.length == 0) {
            if (listener != null) {
                listener.onexception(new Exception("没有壁纸文件"));
            }
            return;
        }
        // 获取文件
        String url = files[0].getAbsolutePath();
        // Only a lowercase ".mp4" ending counts as video; any other file is decoded as a bitmap.
        boolean isDyWall = url.endsWith(".mp4");// 是视频
        // Visibility is set before the path check, so it matches the file type even when nothing
        // is reloaded.
        staticWallImg.setVisibility(isDyWall ? View.GONE : View.VISIBLE);// 不是视频则显示静态图片 否则隐藏
        videoView.setVisibility(isDyWall ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(currentUrl) || !currentUrl.equals(url)) {// 用户更换了壁纸
            if (!isDyWall) {// 用户设置了静态壁纸
                // currentUrl is not updated for an image, so every refresh decodes the image
                // again.
                staticWallImg.setImageBitmap(BitmapFactory.decodeFile(url));
                if (listener != null) {
                    listener.onsuccess(false, mMediaPlayer, staticWallImg, url, isDyWall);
                }
                return;
            }
            try {
                // Reset returns the player to the idle state, which setDataSource requires when a
                // video was loaded before.
                mMediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mMediaPlayer.setDataSource(url);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is loaded now, so the next refresh tries the file again.
                currentUrl = null;
                if (listener != null) {
                    listener.onexception(e);
                }
                return;
            }
            mMediaPlayer.setLooping(true);
            try {
                mMediaPlayer.prepareAsync();// 准备
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (listener != null) {
                        listener.onsuccess(true, mMediaPlayer, staticWallImg, url, isDyWall);
                    }
                }
            });
            // Recorded before preparing ends, so another refresh of the same path takes the else
            // branch and reports isPrepared false.
            currentUrl = url;
        } else {
            // Same video as loaded: nothing is reset, and the caller decides whether to start
            // playback.
            if (listener != null) {
                listener.onsuccess(false, mMediaPlayer, staticWallImg, url, isDyWall);
            }
        }
    }

    /**
     * On success with a video, playback starts: for a new file inside onPrepared, for an unchanged
     * one right away, which resumes after pausePlay. Errors are ignored, and an image needs no
     * further step.
     */
    public void prepareMediaPlayer() {
        CommonLog.createLog("LockViewHelper", APP_CONSTS.debug).i("content view parent : " + contentView.getParent());
        refreshMediaplayerResources(new WallRefreshResourcesListener() {
            @Override
            public void onsuccess(boolean isPrepared, MediaPlayer contentMediaPlayer, ImageView staticContentImg, String url, boolean isDyWall) {
                if (!isDyWall) {
                    return;
                }
                mMediaPlayer.start();
            }

            @Override
            public void onexception(Throwable throwable) {

            }
        });
    }

    public void pausePlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void play() {
        // Starts only when not already playing, so repeated calls do not restart the video.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    /**
     * The player is reset, not released, so it can be loaded again; currentUrl is cleared only if
     * the reset does not throw.
     */
    public void destoryMediaPlayer() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.reset();
                currentUrl = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
