/*
 * Static helpers with no state of their own. They cover OkhttpHelper-backed requests, recursive
 * directory clearing and file copying, navigation and system-bar visibility, the version name
 * lookup, and the check-and-request flow for the draw-over-apps permission. Each method works only
 * on its arguments and the Android framework.
 */
package com.belrovio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.belrovio.http.ActivityLifecycleMonitor;
import com.belrovio.http.LCE;
import com.belrovio.http.OkhttpHelper;
import com.belrovio.http.SoftReferenceValueHolder;
import com.sdk.tool.permission.FragmentForStartActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * get请求,activity销毁后不再回调lce
     */
    public static void netGetReqeust(String url, Activity activity, LCE lce) {
        // The caller's LCE is reachable only through this holder, which is also registered with
        // the activity monitor. The anonymous wrapper below captures just the holder, never lce
        // itself.
        final SoftReferenceValueHolder lceHolder = new SoftReferenceValueHolder(lce);
        ActivityLifecycleMonitor.monitorActivity(activity, lceHolder);
        OkhttpHelper.invokeReqeust(new Request.Builder().url(url).build(), new LCE() {
            @Override
            public void showLoading() {
                // Each callback forwards only while the holder still has a value; otherwise the
                // event is dropped without notice.
                if (!SoftReferenceValueHolder.isNull(lceHolder)) ((LCE) lceHolder.getValue()).showLoading();
            }

            @Override
            public void hideLoading() {
                if (!SoftReferenceValueHolder.isNull(lceHolder)) ((LCE) lceHolder.getValue()).hideLoading();
            }

            @Override
            public void showContent(String requestResult) {
                if (!SoftReferenceValueHolder.isNull(lceHolder)) ((LCE) lceHolder.getValue()).showContent(requestResult);
            }

            @Override
            public void showError(Throwable t) {
                if (!SoftReferenceValueHolder.isNull(lceHolder)) ((LCE) lceHolder.getValue()).showError(t);
            }
        });
    }

    /**
     * 同步get请求,请求不成功时返回null
     */
    public static String getAsyncRequest(String url) throws IOException {
        return OkhttpHelper.getAsyncReqeust(new Request.Builder().url(url).build());
    }

    /**
     * 下载文件到savePath
     */
    public static void downFile(String url, Activity activity, LCE lce, String savePath) {
        OkhttpHelper.invokeDownFileReqeust(new Request.Builder().url(url).build(), savePath, lce);
    }

    //删除目录下的所有内容,目录本身保留
    public static void delFiles(File dir) {
        // listFiles returns null for a plain file or an unreadable path, and that ends the
        // recursion.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied first because File.delete removes a directory only when it is
            // empty. For example, with dir/a/b.txt, b.txt is deleted, then a, while dir itself
            // stays. A failed delete is not reported.
            delFiles(file);
            file.delete();
        }
    }

    public static void fileCopy(File src, File dest) throws IOException {
        // try-with-resources closes both streams even when a read or write throws. An existing
        // dest is truncated, not appended to.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8 * 1024];
            int len;
            // read returns -1 at end of file, which ends the loop; data moves in chunks of up to 8
            // KB.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
    }

    //获取导航栏高度
    public static int getDaoHangHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform defines no such dimen, and then the height is
        // 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string, not null, signals that the package info could not be found.
            return "";
        }
    }

    //隐藏底部导航栏
    public static void hideBottomUIMenu(Activity activity) {
        // HIDE_NAVIGATION together with IMMERSIVE_STICKY keeps the bars hidden and lets a swipe
        // reveal them briefly, and FULLSCREEN also hides the status bar. Any visibility flags
        // already set on the decor view are replaced, not merged.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    //是否有悬浮窗权限,6.0以下默认有
    public static boolean checkFloatPermission(Context context) {
        // Settings.canDrawOverlays exists only from API 23, so the short-circuit also keeps older
        // devices from calling it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    //跳转系统设置申请悬浮窗权限,返回后回调结果
    public static void requestFloatPermission(final Activity activity, final RequestFloatPermissionListener listener) {
        // The package: URI opens the overlay settings page for this app alone.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        FragmentForStartActivity.beginStartActivityForResult(activity, intent, new FragmentForStartActivity.ActivityResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // The outcome is read by checking the permission again rather than from
                // resultCode, so the listener gets the state in force after the user leaves
                // settings.
                if (checkFloatPermission(activity)) {
                    listener.onSuccess();
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Each request ends in exactly one of these two calls.
     */
    public interface RequestFloatPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
