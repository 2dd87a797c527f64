/*
 * Shows a vertically paged list of wallpapers passed in the Intent as JSON. Static items load
 * through Glide into the page's ImageView, and video items play looped through one shared
 * MediaPlayer onto the visible page's TextureView. toPlayer is the central step: it runs after the
 * first layout, on each page change, after a delete and on a retry tap, and it reads the current
 * page from the RecyclerView's first child. One lazily created LoadingDialog and a five-second
 * timeout runnable on the main handler cover loading, and the timeout turns a stalled video into
 * an error tip unless onPrepared or onError cancels it. The buttons download the current wallpaper
 * into the public Downloads/WallPaper folder and record it in JSON lists kept in Cache, delete it
 * again, or set it as the wallpaper after overlay permission and, when ads are on, a rewarded
 * video.
 */
package com.prisanex.changer.activity;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrovio.dialog.BaseDialog;
import com.belrovio.http.ActivityLifecycleMonitor;
import com.belrovio.http.LCE;
import com.belrovio.http.SoftReferenceValueHolder;
import com.belrovio.util.CommonLog;
import com.belrovio.util.CommonUtil;
import com.belrovio.util.IntenetUtil;
import com.dout.sdk.duotsdk.DUOTSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisanex.changer.APP_CONSTS;
import com.prisanex.changer.Cache;
import com.talsania.libextools.SystemTools;
import com.prisanex.changer.NormalADLifeCycle;
import com.prisanex.changer.R;
import com.prisanex.changer.SetWallHelper;
import com.prisanex.changer.dialog.LoadingDialog;
import com.talsania.libextools.dialog.PermmissionSimpleSettingDialog;
import com.talsania.libextools.dialog.PermissionDialog;
import com.prisanex.changer.model.WallResponseReturnModel;
import com.prisanex.changer.recyclerview.DouYinLayoutManager;
import com.prisanex.changer.service.util.StatusBarUtil;
import com.prisanex.changer.thread.CustomAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallOptionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the start index into the passed list (default 0); the index counts
     * entries before empty ones are removed.
     */
    public static final String INIT_POSITION = "init_position";
    /**
     * Intent extra key for a JSON array of WallDataModel that fills the pager.
     */
    public static final String WALL_LIST_DATA = "wall_content_info";
    /**
     * Only the presence of this extra is checked; when it is present the delete button is shown.
     */
    public static final String JUMP_FROM="jump_from";
    View delBtn;

    /**
     * Single loading dialog shared by image, video, download and timeout paths; always obtained
     * through createLoading.
     */
    LoadingDialog dialog;

    /**
     * One player reused for every video page; it is reset between pages and set to null in
     * onBackPressed and onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    ImageView playBtn;
    RecyclerView recyclerView;
    /**
     * Download records, filled by initWallDownCache on a background task; they stay null until
     * that task has run.
     */
    List<WallResponseReturnModel.WallDataModel> staticWallDownCacheList = null;
    List<WallResponseReturnModel.WallDataModel> dyWallDownCacheList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.parseBoolean gives true only for "true" (any case), so a missing key means
        // pausePlay starts as true.
        String autoPlayStr = Cache.getInstance().getValue(APP_CONSTS.WIFI_AUTO_PLAY_FLAG, "true");
        pausePlay = Boolean.parseBoolean(autoPlayStr);
        // The stored auto-play flag is forced to false whenever the network is Wi-Fi,
        // whatever the saved setting says.
        pausePlay = pausePlay & !(IntenetUtil.NETWORN_WIFI == IntenetUtil.getNetworkState(this));
        mMediaPlayer = new MediaPlayer();
        // Any playback error cancels the pending timeout, hides the loading dialog and swaps the
        // video view for the retry tip. Returning true marks the error as handled, so MediaPlayer
        // does not go on to call an OnCompletionListener.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(mediaDYTimeOutHandler);
                createLoading(WallOptionActivity.this).dismiss();
                // findViewById on the RecyclerView returns the first matching view in its
                // hierarchy, which is taken to be the current page.
                View textureView = recyclerView.findViewById(R.id.textureView);
                if (textureView != null) {
                    textureView.setVisibility(View.GONE);
                }
                View errorTipTxt = recyclerView.findViewById(R.id.errorTipTxt);
                if (errorTipTxt != null) {
                    errorTipTxt.setVisibility(View.VISIBLE);
                }

                // Stop and reset return the player to the idle state, so the next
                // prepareMediaPlayer can set a new data source.
                mp.stop();
                mp.reset();
                return true;
            }
        });
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this,true);
        setContentView(R.layout.activity_wall_option);
        if (getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }

        initViews();

        initListeners();

        // The download lists are parsed off the main thread, and the task is not awaited before
        // toPlayer runs.
        new CustomAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void ...param) {
                initWallDownCache();
                return null;
            }
        }.execute();
        // Before the first layout pass the RecyclerView has no children, so this call returns at
        // the child-count check; the global layout listener in initViews makes the first real
        // load.
        toPlayer();
    }

    /**
     * 下载的壁纸缓存处理
     */
    private void initWallDownCache() {
        // Each list comes from Cache as a JSON string. A missing or empty string leaves an empty
        // list, and a parse failure also ends in an empty list, either through the reset below or,
        // for the video list, because the failed assignment keeps the list made just before it.
        String staticWallCacheStr = Cache.getInstance().getValue(APP_CONSTS.STATIC_WALL_DOWN_CACHE, null);
        staticWallDownCacheList = new ArrayList<>();
        if (!TextUtils.isEmpty(staticWallCacheStr)) {
            try {
                staticWallDownCacheList = new Gson().fromJson(staticWallCacheStr, new TypeToken<List<WallResponseReturnModel.WallDataModel>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                staticWallDownCacheList = new ArrayList<>();
            }
        }
        String dyWallCacheStr = Cache.getInstance().getValue(APP_CONSTS.DY_WALL_DOWN_CACHE, null);
        dyWallDownCacheList = new ArrayList<>();
        if (!TextUtils.isEmpty(dyWallCacheStr)) {
            try {
                dyWallDownCacheList = new Gson().fromJson(dyWallCacheStr, new TypeToken<List<WallResponseReturnModel.WallDataModel>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击事件
     */
    private void initListeners() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.wallDownBtn).setOnClickListener(this);
        findViewById(R.id.delBtn).setOnClickListener(this);
        findViewById(R.id.setWallBtn).setOnClickListener(this);
        playBtn.setOnClickListener(this);

    }


    // Whether onPause stopped a playing video, so onResume starts only that one again.
    boolean resumePlay = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Read before pausePlay() runs, since pausing would make isPlaying false.
        resumePlay = mMediaPlayer != null && mMediaPlayer.isPlaying();
        pausePlay();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaPlayer == null) {
            return;
        }
        // Playback restarts only if the user has not paused and a video was actually playing when
        // onPause ran.
        if (!pausePlay && resumePlay) {
            mMediaPlayer.start();
        }
    }

    /**
     * UI初始化
     */
    private void initViews() {
        delBtn = findViewById(R.id.delBtn);
        delBtn.setVisibility(View.GONE);
        // The delete button is hidden by default and shown only when the caller passed JUMP_FROM,
        // with any value.
        if (this.getIntent().getExtras()!=null&&this.getIntent().getExtras().containsKey(JUMP_FROM)){
            delBtn.setVisibility(View.VISIBLE);
        }
        playBtn = findViewById(R.id.playBtn);
        View emptyView = findViewById(R.id.emptyView);
        // The spacer is sized to the status bar height so content clears the translucent status
        // bar; the cast needs a LinearLayout parent.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        int statusHeight = StatusBarUtil.getStatusBarHeight(this);
        lp.height = statusHeight;
        emptyView.setLayoutParams(lp);

        recyclerView = findViewById(R.id.recyclerView);
        DouYinLayoutManager layoutManager = new DouYinLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Items are stored as Object but are always WallDataModel, as cast in convert. Each bind
        // sizes the image to the full screen, hides all three views and then shows only the one
        // for the item's type.
        recyclerView.setAdapter(new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.wall_option_list_layout, new ArrayList<Object>()) {

            int screenWidth;
            int screenHeight;

            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                ImageView img = helper.getView(R.id.img);
                TextureView textureView = helper.getView(R.id.textureView);
                // Screen size is measured once per adapter, on the first bind. The height is
                // display height plus status bar height plus the CommonUtil.getDaoHangHeight
                // value; for example 2200 + 80 + 130 gives 2410.
                if (screenHeight == 0) {
                    DisplayMetrics dm = img.getResources().getDisplayMetrics();
                    screenWidth = dm.widthPixels;
                    int statusHeight = StatusBarUtil.getStatusBarHeight(img.getContext());
                    int daoHangHeight = CommonUtil.getDaoHangHeight(img.getContext());
                    screenHeight = dm.heightPixels + statusHeight + daoHangHeight;
                }
                FrameLayout.LayoutParams imgLp = (FrameLayout.LayoutParams) img.getLayoutParams();
                imgLp.width = screenWidth;
                imgLp.height = screenHeight;
                img.setLayoutParams(imgLp);
                WallResponseReturnModel.WallDataModel model = (WallResponseReturnModel.WallDataModel) item;
                textureView.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
                helper.getView(R.id.errorTipTxt).setVisibility(View.GONE);
                if (model.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_STAITC) {
                    img.setVisibility(View.VISIBLE);
                    // Binding a static page pauses the shared player, which may still be playing a
                    // neighbouring video page.
                    pausePlay();
                } else if (model.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_DY) {
                    textureView.setVisibility(View.VISIBLE);
                }


                // The retry tip hides itself, shows the video view again and calls toPlayer, which
                // reloads whatever page is current.
                helper.getView(R.id.errorTipTxt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                        textureView.setVisibility(View.VISIBLE);
                        toPlayer();
                    }
                });


            }
        });

        // On every page change, pausePlay is cleared so a pause does not carry over to the next
        // page. The player is stopped and reset to idle before toPlayer loads the new page.
        layoutManager.setOnViewPagerListener(new DouYinLayoutManager.OnViewPagerListener() {

            @Override
            public void onPageSelected(boolean isNext, View itemView) {
                pausePlay = false;
                playBtn.setVisibility(View.GONE);
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                }
                toPlayer();
            }

            @Override
            public void onPageRelease(boolean isNext, View itemView) {
                if (mMediaPlayer != null)
                    mMediaPlayer.reset();
            }
        });

        // Any failure here, such as a null extra making the parsed list null or an out-of-range
        // start index, is caught and leaves the pager empty.
        try {
            String wallListStr = this.getIntent().getStringExtra(WALL_LIST_DATA);
            int initPosition = this.getIntent().getIntExtra(INIT_POSITION, 0);
            Gson gson = new Gson();
            List<WallResponseReturnModel.WallDataModel> data = gson.fromJson(wallListStr, new TypeToken<List<WallResponseReturnModel.WallDataModel>>() {
            }.getType());
            // The start item is taken before empty entries are removed, and its new index is found
            // afterwards. For example, with [A, empty, B, C] and start index 2, the item is B, the
            // list becomes [A, B, C] and scrollTo is 1.
            WallResponseReturnModel.WallDataModel item = data.get(initPosition);
            for (Iterator<WallResponseReturnModel.WallDataModel> iterator = data.iterator(); iterator.hasNext(); ) {
                WallResponseReturnModel.WallDataModel element = iterator.next();
                if (element.isEmpty()) {
                    iterator.remove();
                }
            }
            // indexOf uses WallDataModel equality, so with equal duplicates it finds the first
            // one.
            int scrollTo = data.indexOf(item);
            ((BaseQuickAdapter) recyclerView.getAdapter()).getData().addAll(data);
            recyclerView.getAdapter().notifyDataSetChanged();
            layoutManager.scrollToPosition(scrollTo);
            ViewTreeObserver vto = recyclerView.getViewTreeObserver();
            // The listener removes itself on the first layout, so toPlayer runs once, when the
            // scrolled-to page exists as a child. API levels below 16 only have the older removal
            // method.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    toPlayer();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the adapter position of the first attached child through its layout params. With no
     * children, getChildAt returns null and the exception leaves the result at 0. The value can be
     * RecyclerView.NO_POSITION (-1) while adapter changes are pending.
     */
    int getRecyclerviewCurrentPosition() {
        int result = 0;
        try {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
            result = lp.getViewAdapterPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adapter position most recently loaded by toPlayer.
     */
    int mCurrentPlayer = -1;
    /**
     * Surface wrapping the current page's SurfaceTexture, owned here; it is released on the next
     * prepare and in onDestroy.
     */
    Surface mSurface;

    /**
     * Bound to the main looper so the timeout touches views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted five seconds after prepareAsync and removed by onPrepared, onError or a failed
     * surface setup. If it runs, it hides loading, returns the player to idle and swaps the video
     * view for the retry tip when both views are found.
     */
    Runnable mediaDYTimeOutHandler = new Runnable() {
        @Override
        public void run() {
            createLoading(WallOptionActivity.this).dismiss();
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
            if (recyclerView == null) {
                return;
            }
            View textureView = recyclerView.findViewById(R.id.textureView);
            View errorTipTxt = recyclerView.findViewById(R.id.errorTipTxt);
            if (textureView != null && errorTipTxt != null) {
                textureView.setVisibility(View.GONE);
                errorTipTxt.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Loads the page at the first child's position by wall type: a static image through Glide, a
     * video through the shared player, and for any other type it only pauses playback. Any
     * exception, such as a bad position or a failed cast, is printed and nothing loads.
     */
    void toPlayer() {
        if (recyclerView == null || recyclerView.getChildCount() <= 0) {
            return;
        }
        try {
            int position = getRecyclerviewCurrentPosition();
            mCurrentPlayer = position;
            WallResponseReturnModel.WallDataModel itemData = (WallResponseReturnModel.WallDataModel) ((BaseQuickAdapter) recyclerView.getAdapter()).getData().get(position);
            CommonLog.createLog(this,APP_CONSTS.debug).i("walltype : "+itemData.wallType);
            if (itemData.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_STAITC) {
                if (mMediaPlayer != null) {
                    // Resetting stops any video from an earlier page before the image is shown.
                    mMediaPlayer.reset();
                }
                createLoading(this).show();
                // Both listener methods return false, so Glide still handles the target itself: on
                // success it sets the drawable on the ImageView, and on failure it applies its own
                // error handling after the view swap here.
                Glide.with(this).load(itemData.visitUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadFinish();
                        createLoading(WallOptionActivity.this).dismiss();
                        View imageView = recyclerView.findViewById(R.id.img);
                        View errorTipTxt = recyclerView.findViewById(R.id.errorTipTxt);
                        if (imageView != null && errorTipTxt != null) {
                            imageView.setVisibility(View.GONE);
                            errorTipTxt.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadFinish();
                        return false;
                    }

                    void loadFinish() {
                        createLoading(WallOptionActivity.this).dismiss();
                    }
                }).into((ImageView) recyclerView.findViewById(R.id.img));
            } else if (itemData.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_DY) {
                TextureView textureView = recyclerView.findViewById(R.id.textureView);

                //textureView点击监听
                createLoading(this).show();
                // Tapping the video toggles pausePlay and shows the play button while paused. The
                // listener is set again on every load of this page.
                textureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pausePlay = !pausePlay;
                        playBtn.setVisibility(pausePlay ? View.VISIBLE : View.GONE);
                        if (mMediaPlayer == null) {
                            return;
                        }
                        if (pausePlay) {
                            mMediaPlayer.pause();
                        } else {
                            mMediaPlayer.start();
                        }
                    }
                });

                // If the page's surface already exists, the video is prepared at once; otherwise
                // preparation waits for onSurfaceTextureAvailable.
                SurfaceTexture surface = textureView.getSurfaceTexture();
                if (surface != null) {
                    prepareMediaPlayer(surface, itemData.movUrl);
                } else {
                    textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
                            // An IOException from setDataSource handling lands here; it cancels
                            // the timeout and shows the retry tip with a toast.
                            try {
                                prepareMediaPlayer(surface, itemData.movUrl);
                            } catch (IOException e) {
                                e.printStackTrace();
                                handler.removeCallbacks(mediaDYTimeOutHandler);
                                createLoading(WallOptionActivity.this).dismiss();
                                recyclerView.findViewById(R.id.textureView).setVisibility(View.GONE);
                                recyclerView.findViewById(R.id.errorTipTxt).setVisibility(View.VISIBLE);
                                Toast.makeText(WallOptionActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                            return false;
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                        }
                    });
                }

            } else {
                pausePlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If reset throws, including the NullPointerException when the player was already released and
     * nulled, the method returns and nothing is prepared.
     */
    void prepareMediaPlayer(final SurfaceTexture surface, String movUrl) throws IOException {
        try {
            mMediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The Surface of the previous page is released before a new one is made.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surface);
        mMediaPlayer.setSurface(mSurface);
        // The cache name is the last path part of movUrl plus ".mp4"; a movUrl ending in
        // /clips/abc gives abc.mp4 in VIDEO_CACHE_DIR. A cached file is played in place of the
        // remote URL.
        String movName = new File(movUrl).getName() + ".mp4";
        File videoCacheFile = new File(APP_CONSTS.VIDEO_CACHE_DIR, movName);
        String dataSource = movUrl;
        if (videoCacheFile.exists()) {
            dataSource = videoCacheFile.getAbsolutePath();
        }
        try {
            mMediaPlayer.setDataSource(dataSource);
        } catch (Exception e) {
            e.printStackTrace();
            // Same as a timeout: the loading dialog goes and the retry tip shows.
            mediaDYTimeOutHandler.run();
            return;
        }
        // Looping keeps the wallpaper preview playing continuously.
        mMediaPlayer.setLooping(true);
        mMediaPlayer.prepareAsync();
        // This listener is set after prepareAsync, but the prepared callback comes through the
        // main looper this method runs on, so it cannot arrive before the listener is in place.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                createLoading(WallOptionActivity.this).dismiss();
                handler.removeCallbacks(mediaDYTimeOutHandler);
                mMediaPlayer.start();
            }
        });
        // 5 * 1000 = 5000 ms; if nothing cancels it by then, the page shows the retry tip.
        handler.postDelayed(mediaDYTimeOutHandler, 5 * 1000);
    }

    //暂停播放
    boolean pausePlay = false;
    /**
     * The field pausePlay records a user pause, which also controls playBtn visibility. The method
     * of the same name only pauses the player and leaves the field unchanged.
     */
    void pausePlay(){
        // A reset (idle) player answers pause with an error, so only a playing one is paused.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            mMediaPlayer.pause();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.wallDownBtn:
                // The confirm dialog is built once and reused; its cancel button dismisses it and
                // shows an interstitial ad.
                if (downCheckDialog == null) {
                    downCheckDialog = new PermmissionSimpleSettingDialog(this);
                    downCheckDialog.titleTxt.setText("提示");
                    downCheckDialog.setBtn.setText("确定");
                    downCheckDialog.cancelBtn.setText("取消");
                    downCheckDialog.cancelBtn.setOnClickListener(view -> {
                        downCheckDialog.dismiss();
                        showInsertAd();
                    });
                    downCheckDialog.dialogContentTxt.setText("确定下载?");
                    downCheckDialog.dialogContentTxt.setGravity(Gravity.CENTER);
                }
                // A second tap while the dialog is open does nothing, so dialogs do not stack.
                if (downCheckDialog.dialog.isShowing()) {
                    return;
                }
                // The position is read when confirm is pressed, so it follows any paging done
                // while the dialog was open.
                downCheckDialog.setBtn.setOnClickListener(view -> {
                    downCheckDialog.dismiss();
                    int position = getRecyclerviewCurrentPosition();
                    toDownFile((WallResponseReturnModel.WallDataModel) ((BaseQuickAdapter) recyclerView.getAdapter()).getData().get(position));

                    showInsertAd();
                });
                downCheckDialog.show();
                break;
            case R.id.delBtn:
                delCache4Item();
                break;
            case R.id.setWallBtn:
                // Setting the wallpaper needs overlay permission; without it a dialog leads to the
                // permission request flow.
                if (CommonUtil.checkFloatPermission(this)) {
                    toSetWallAction();
                } else {
                    new PermissionDialog(this).setTipContent("前往手机设置-允许应用悬浮窗权限")
                            .setCancelListener(null)
                            .setSettingListener(dialog -> {
                                reqeustFloatPermissionAction();
                            })
                            .show();
                }
                break;
            // Clears the pause flag, hides the button and resumes the shared player.
            case R.id.playBtn:
                pausePlay = false;
                playBtn.setVisibility(View.GONE);
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
                break;
        }
    }

    private void showInsertAd() {
        DUOTSDK.createInteractionExpressAdLoader().loadAndShowInteractionExpressAd(this, "YOUR_INTERACTION_AD_ID");
    }

    /**
     * Once permission is granted, the wallpaper is set right away if ads are off. Otherwise a
     * rewarded video runs: the wallpaper is set if the ad fails to load or show, and on close only
     * if the reward was earned. A user who closes the ad before the reward gets nothing.
     */
    private void reqeustFloatPermissionAction() {
        CommonUtil.requestFloatPermission(this, new CommonUtil.RequestFloatPermissionListener() {
            @Override
            public void onSuccess() {
                if (!DUOTSDK.adOn()) {
                    toSetWallAction();
                    return;
                }
                // A one-element array lets the anonymous callbacks share and change the reward
                // flag.
                boolean[] hadGotReward = new boolean[]{false};
                DUOTSDK.createRewardVideoAdLoader().setADLifeCycle(new NormalADLifeCycle() {
                    @Override
                    public void onLoadFailed(String errorCode, String errorMsg) {
                        toSetWallAction();
                    }

                    @Override
                    public void onShowFailed(String errorCode, String errorMsg) {
                        toSetWallAction();
                    }

                    @Override
                    public void onAdClosed() {
                        if (hadGotReward[0]) {
                            toSetWallAction();
                        }
                    }
                }).loadAndShowRewardVideoAd(WallOptionActivity.this, "YOUR_REWARD_VIDEO_AD_ID", null, new DUOTSDK.RewardVideoAdCallback() {
                    @Override
                    public void onReward() {
                        hadGotReward[0] = true;
                    }

                    @Override
                    public void onADShow() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkip() {

                    }
                });

            }

            @Override
            public void onFailed() {
                Toast.makeText(WallOptionActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置为桌面壁纸
     */
    private void toSetWallAction() {
        // The dialog is held through a SoftReferenceValueHolder registered with
        // ActivityLifecycleMonitor for this activity. Each LCE callback checks the holder before
        // using the dialog, and showLoading also returns when the activity is finishing.
        int position = getRecyclerviewCurrentPosition();
        WallResponseReturnModel.WallDataModel model = (WallResponseReturnModel.WallDataModel) ((BaseQuickAdapter) recyclerView.getAdapter()).getData().get(position);
        LoadingDialog loading = new LoadingDialog(this);
        SoftReferenceValueHolder dialogHolder = new SoftReferenceValueHolder(loading);
        ActivityLifecycleMonitor.monitorActivity(this, dialogHolder);
        SetWallHelper.toSetWallPaper(this, model, this, new LCE() {
            @Override
            public void showLoading() {
                if (SoftReferenceValueHolder.isNull(dialogHolder)) {
                    return;
                }
                if (WallOptionActivity.this.isFinishing())
                    return;
                ((BaseDialog) dialogHolder.getValue()).show();
            }

            @Override
            public void hideLoading() {
                if (SoftReferenceValueHolder.isNull(dialogHolder)) {
                    return;
                }
                ((BaseDialog) dialogHolder.getValue()).dismiss();

            }

            @Override
            public void showError(Throwable e) {
                Toast.makeText(WallOptionActivity.this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showContent(String data) {
                Toast.makeText(WallOptionActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除缓存
     */
    private void delCache4Item() {
        // Removes the current item from the pager and, if no items remain, finishes the activity.
        // Otherwise it clamps the position to [0, size - 1], scrolls there, resets the player,
        // reloads the page, then deletes the saved file and updates the matching record list in
        // Cache.
        pausePlay();
        int position = getRecyclerviewCurrentPosition();
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        Object data = adapter.getData().get(position);
        WallResponseReturnModel.WallDataModel item = (WallResponseReturnModel.WallDataModel) data;
        adapter.getData().remove(data);
        if (adapter.getData().size() == 0) {
            this.finish();
        }
        // For example, deleting index 2 of three items leaves two items, and position 2 is clamped
        // to 1.
        position = position < 0 ? 0 : position;
        position = position >= adapter.getData().size() ? adapter.getData().size() - 1 : position;
        recyclerView.getLayoutManager().scrollToPosition(position);
        adapter.notifyDataSetChanged();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        toPlayer();
        // The file toDownFile saved.
        File savedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WallPaper" + Uri.parse(item.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_DY ? item.movUrl : item.visitUrl).getPath());
        // Anything that is not a static type is treated as a video entry here.
        if (item.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_STAITC) {
            // Removal relies on WallDataModel equality; the list is then saved back to Cache as
            // JSON.
            staticWallDownCacheList.remove(item);
            savedFile.delete();
            Cache.getInstance().putValue(APP_CONSTS.STATIC_WALL_DOWN_CACHE, new Gson().toJson(staticWallDownCacheList));
        } else {
            dyWallDownCacheList.remove(item);
            savedFile.delete();
            Cache.getInstance().putValue(APP_CONSTS.DY_WALL_DOWN_CACHE, new Gson().toJson(dyWallDownCacheList));
        }
    }

    /**
     * Creates the shared dialog on first use and returns the same instance after that. A back
     * press on the dialog is passed on to the activity, which closes the page and releases the
     * player.
     */
    LoadingDialog createLoading(Context context) {
        if (dialog == null) {
            dialog = new LoadingDialog(this) {
                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    WallOptionActivity.this.onBackPressed();
                }
            };
        }
        return dialog;
    }


    private PermmissionSimpleSettingDialog downCheckDialog = null;
    /**
     * Created once, on the first download, as the WallPaper folder under public Downloads.
     */
    private File downSaveDir = null;

    /**
     * Downloads movUrl for a video and visitUrl otherwise, and returns early for a null item or an
     * empty URL. The target path is checked to stay inside downSaveDir, and the item is then
     * recorded in its type's list.
     */
    private void toDownFile(WallResponseReturnModel.WallDataModel item) {
        if (item == null) {
            return;
        }
        String downUrl = null;
        if (item.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_DY) {
            downUrl = item.movUrl;
        } else {
            downUrl = item.visitUrl;
        }
        if (TextUtils.isEmpty(downUrl)) {
            return;
        }
        if (downSaveDir == null) {
            downSaveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WallPaper");
            downSaveDir.mkdirs();
        }
        // The save path is the whole URL path taken from visitUrl (movUrl for a video), including
        // any subfolders. The parent folders are created below.
        String name = Uri.parse(item.visitUrl).getPath();
        File saveFile = new File(downSaveDir, name);
        if (item.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_DY) {
            saveFile = new File(downSaveDir, Uri.parse(item.movUrl).getPath());
        }
        // A URL path whose canonical form leaves the WallPaper folder, such as /../x.jpg resolving
        // to Downloads/x.jpg, is not downloaded.
        if (!isInsideDir(downSaveDir, saveFile)) {
            return;
        }
        // Parent folders from the URL path are created so the file can be written there.
        saveFile.getParentFile().mkdirs();
        File finalSaveFile = saveFile;
        CommonUtil.downFile(downUrl, this, new LCE() {
            @Override
            public void showLoading() {
                createLoading(WallOptionActivity.this).show();
            }

            @Override
            public void hideLoading() {
                createLoading(WallOptionActivity.this).dismiss();
            }

            @Override
            public void showError(Throwable e) {
                Toast.makeText(WallOptionActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showContent(String data) {
                // On success the saved path is passed to SystemTools.updataDicm and a toast shows
                // the path reported by downFile.
                SystemTools.updataDicm(finalSaveFile.getAbsolutePath(), WallOptionActivity.this, null);
                Toast.makeText(WallOptionActivity.this, "壁纸保存路径:" + data, Toast.LENGTH_SHORT).show();
            }
        }, saveFile.getAbsolutePath());
        // The record is added without waiting for any LCE callback. contains uses WallDataModel
        // equality, so an item already listed is not added or saved twice.
        if (item.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_STAITC) {
            if (!staticWallDownCacheList.contains(item)) {
                staticWallDownCacheList.add(item);
                Cache.getInstance().putValue(APP_CONSTS.STATIC_WALL_DOWN_CACHE, new Gson().toJson(staticWallDownCacheList));
            }
        } else if (item.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_DY) {
            if (!dyWallDownCacheList.contains(item)) {
                dyWallDownCacheList.add(item);
                Cache.getInstance().putValue(APP_CONSTS.DY_WALL_DOWN_CACHE, new Gson().toJson(dyWallDownCacheList));
            }

        }
    }

    /**
     * Canonical paths resolve .. segments and links before the prefix test. Adding the separator
     * keeps a sibling such as WallPaper2 from matching WallPaper, and makes the folder itself not
     * count as inside. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The player is released and set to null here and in onDestroy, which is why the other
     * methods check mMediaPlayer for null.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The player is stopped before release; the Surface is left for onDestroy.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player if onBackPressed did not already do so, and releases the last
        // Surface.
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
        }
    }


}
