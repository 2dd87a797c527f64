/*
 * Downloads a wallpaper and applies it. The file goes to WALL_PLAY_DIR/cache/tmp under a name
 * taken from visitUrl; a dynamic wall is fetched from movUrl and a static one from visitUrl. When
 * the download reports content, the file is moved up into WALL_PLAY_DIR/cache and set through
 * VideoWallpaper for a dynamic wall or WallpaperManager.setBitmap for a static one. The LCE passed
 * in is optional and only receives forwarded progress calls. A separate reflection path writes a
 * stream as the lock screen wallpaper through the hidden wallpaper service.
 */
package com.prisanex.changer;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;

import com.belrovio.http.LCE;
import com.belrovio.util.CommonLog;
import com.belrovio.util.CommonUtil;
import com.dingmouren.videowallpaper.VideoWallpaper;
import com.prisanex.changer.model.WallResponseReturnModel;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SetWallHelper {

    public static void toSetWallPaper(Context context, WallResponseReturnModel.WallDataModel wallDataModel, Activity activity, LCE lce) {
        setWallAction(context, wallDataModel, activity, lce);
    }


    private static void setWallAction(final Context context, final WallResponseReturnModel.WallDataModel itemData, Activity activity, final LCE lce) {
        // The name comes from visitUrl for both types, even though a dynamic wall downloads
        // movUrl; for a visitUrl ending in /a/b.jpg the path is the external files dir plus
        // wall_play_dir/cache/tmp/b.jpg.
        final String downSaveFilePath = getSavePath(context, itemData);
        // Each progress call is forwarded only when lce is non-null, so callers may pass null.
        LCE callback = new LCE() {
            @Override
            public void showLoading() {
                if (lce != null)
                    lce.showLoading();
            }

            @Override
            public void hideLoading() {
                if (lce != null)
                    lce.hideLoading();
            }

            @Override
            public void showError(Throwable throwable) {
                if (lce != null)
                    lce.showError(throwable);
            }

            @Override
            public void showContent(String content) {
                if (lce != null)
                    lce.showContent(content);
                // The set file becomes the one the lock view plays, and is applied from there.
                String wallPath = downSaveFilePath;
                try {
                    // If tmp holds no file, the IOException is printed and wallPath keeps the
                    // download path.
                    wallPath = toReplaceWallFile(context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(itemData.wallType==WallResponseReturnModel.WALL_TYPE.TYPE_DY){
                    new VideoWallpaper().setToWallPaper(context, wallPath);
                }else  if (itemData.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_STAITC) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    try {
                        wallpaperManager.setBitmap(BitmapFactory.decodeFile(wallPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        };

        // Tmp is emptied before the download so that the file toReplaceWallFile later takes from
        // tmp is this download.
        CommonUtil.delFiles(new File(context.getExternalFilesDir(APP_CONSTS.WALL_PLAY_DIR), "cache/tmp"));
        if (WallResponseReturnModel.WALL_TYPE.TYPE_DY == itemData.wallType) {//下载视频
            CommonLog.createLog("SetWallHelper", APP_CONSTS.debug).i("down url : " + itemData.movUrl);
            CommonUtil.downFile(itemData.movUrl, activity, callback, downSaveFilePath);
        } else if (WallResponseReturnModel.WALL_TYPE.TYPE_STAITC == itemData.wallType) {//下载图片
            CommonLog.createLog("SetWallHelper", APP_CONSTS.debug).i("down url : " + itemData.visitUrl);
            CommonUtil.downFile(itemData.visitUrl, activity, callback, downSaveFilePath);
        }
    }

    /**
     * Deletes the files directly in cache, then moves the first plain file from cache/tmp into
     * cache and returns its new path. It throws IOException when tmp has no file.
     */
    private static String toReplaceWallFile(Context context) throws IOException {
        File[] fileArr;
        final File parentDir = new File(context.getExternalFilesDir(APP_CONSTS.WALL_PLAY_DIR), "cache");

        parentDir.mkdirs();
        File cacheDir = new File(context.getExternalFilesDir(APP_CONSTS.WALL_PLAY_DIR), "cache/tmp");
        // listFiles is used only for its filter's side effect: each direct child of cache is
        // deleted and none is returned. File.delete removes only files and empty directories, so a
        // non-empty subdirectory stays.
        parentDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                file.delete();
                return false;
            }
        });
        // Subdirectories in tmp are removed and left out, so fileArr holds plain files only.
        fileArr = cacheDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    CommonUtil.delFiles(file);
                    return false;
                }
                return true;
            }
        });
        if (fileArr == null || fileArr.length == 0) {
            throw new IOException("找不到文件");
        } else {
            // Only fileArr[0] is moved; listFiles gives no order, so this relies on tmp holding
            // just the one download.
            File wallFile = new File(parentDir, fileArr[0].getName());
            // The file is copied and then deleted rather than renamed; the previous wall file in
            // cache was deleted above.
            CommonUtil.fileCopy(fileArr[0], wallFile);
            fileArr[0].delete();
            return wallFile.getAbsolutePath();
        }
    }

    public static String getSavePath(Context context, WallResponseReturnModel.WallDataModel itemData) {
        File parentDir = new File(context.getExternalFilesDir(APP_CONSTS.WALL_PLAY_DIR), "cache/tmp");
        parentDir.mkdirs();

        String fileName = null;
        if (WallResponseReturnModel.WALL_TYPE.TYPE_STAITC == itemData.wallType) {
            fileName = new File(itemData.visitUrl).getName();
        } else {
            if (WallResponseReturnModel.WALL_TYPE.TYPE_DY == itemData.wallType) {
                fileName = new File(itemData.visitUrl).getName();
            }
        }

        // fileName stays null for any other wall type. File(parent, null) then throws
        // NullPointerException.
        return new File(parentDir, fileName).getAbsolutePath();

    }


    /**
     * Writes a stream as the lock screen wallpaper through hidden APIs. It takes the
     * IWallpaperManager from WallpaperManager, builds a WallpaperSetCompletion, sizes the dirty
     * rect to the screen, reads the user id and calls the first method named setWallpaper; the
     * descriptor it returns is filled from stream. Any reflection failure or argument mismatch
     * throws into the catch and the method returns false. stream itself is never closed here.
     */
    private static boolean toSetWallPaper(final Context context, final InputStream stream) {
        final WallpaperManager instance = WallpaperManager.getInstance(context);

        try {

            //1、获取一个IWallpaperManager的一个实例
            Method method = WallpaperManager.class.getDeclaredMethod("getIWallpaperManager");
            Object iWallpaperManager = method.invoke(instance);
            CommonLog.createLog(context, APP_CONSTS.debug).i("IWallpaperManager : " + iWallpaperManager);

            //2、获取一个WallpaperSetCompletion的一个实例
            Class wallpaperSetCompletion_Class = Class.forName(
                    "android.app.WallpaperManager$WallpaperSetCompletion");
            Constructor wallpaperSetCompletion_Constructor =
                    wallpaperSetCompletion_Class.getDeclaredConstructors()[0];
            wallpaperSetCompletion_Constructor.setAccessible(true);
            // WallpaperSetCompletion is an inner class, so its constructor takes the enclosing
            // WallpaperManager as its first argument.
            Object completion = wallpaperSetCompletion_Constructor.newInstance(instance);
            CommonLog.createLog(context, APP_CONSTS.debug).i("completion : " + completion);


            //3、准备设置壁纸方法的其他几个参数
            Bundle outParams = new Bundle();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            Rect dirtyRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);//初始化一个和屏幕大小相同的Rect
            Method getUserId_Method = Context.class.getDeclaredMethod("getUserId");
            getUserId_Method.setAccessible(true);
            int userId = (int) getUserId_Method.invoke(context);

            ParcelFileDescriptor fd;
            Method setWallpaper_Method = null;
            Method[] methodsArr = iWallpaperManager.getClass().getDeclaredMethods();
            for (Method method1 : methodsArr) {
                if ("setWallpaper".equals(method1.getName())) {
                    setWallpaper_Method = method1;
                    // If no method is named setWallpaper, the variable stays null and the invoke
                    // below throws NullPointerException, which ends as false.
                    break;
                }
            }
            // FLAG_LOCK is passed in the position the reflected method expects for its which argument.
            fd = (ParcelFileDescriptor) setWallpaper_Method.invoke(iWallpaperManager, null,
                    context.getOpPackageName(), dirtyRect, false, outParams, WallpaperManager.FLAG_LOCK, completion,
                    userId);

            // A null descriptor skips writing and falls through to false.
            if (fd != null) {
                //4、写入文件
                FileOutputStream fos = null;
                try {
                    //保存图片
                    fos = new ParcelFileDescriptor.AutoCloseOutputStream(fd);
                    copy(stream, fos);
                    fos.close();
                    return true;
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies in 8 KB chunks until read returns -1 at end of stream; the sink is neither flushed
     * nor closed here.
     */
    static void copy(InputStream source, OutputStream sink) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = source.read(buf)) > 0) {
            sink.write(buf, 0, len);
        }
    }


    static void setLockWallPaper(final Context context, String url) {
    }

    public void SetWallPaper() {
    }
}
