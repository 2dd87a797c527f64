/*
 * Requests runtime permissions and reports the outcome through a callback with a success method
 * and a failure method. When every permission is already granted, success is reported at once.
 * Otherwise a retained PermissionFragment with no view is added to the activity and requests the
 * permissions in onCreate. On the answer it removes itself and re-checks the permissions. It
 * reports success if all are granted. Otherwise it shows the setting dialog when a denied
 * permission needs no rationale, and then reports failure.
 */
package com.sdk.tool.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.talsania.libextools.dialog.PermmissionSimpleSettingDialog;

/**
 * 运行时权限申请
 */
public class PermissionUtil {
    private static final int REQUEST_CODE = 1002;

    //权限是否都已授予
    public static boolean isGreate(Context context, String... permissions) {
        // An empty permissions array skips the loop, so the method returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限,用户拒绝且不再询问时显示settingDialog引导去设置中开启
     *
     * @param context 需要是Activity
     */
    public static void requestPermission(Context context, ReqeustPermissionCallback callback, PermmissionSimpleSettingDialog settingDialog, String... permissions) {
        // The context is cast to Activity only after this check. A non-Activity context therefore
        // works when everything is granted, and throws ClassCastException otherwise.
        if (isGreate(context, permissions)) {
            callback.onGetSuccess();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        fragment.settingDialog = settingDialog;
        fragment.permissions = permissions;
        fragment.setRetainInstance(true);
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public interface ReqeustPermissionCallback {
        void onGetSuccess();

        void onGetFailed();
    }

    /**
     * 无界面的Fragment,用来申请权限并接收结果
     */
    public static class PermissionFragment extends Fragment {
        ReqeustPermissionCallback callback;
        PermmissionSimpleSettingDialog settingDialog;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] resultPermissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // The grant arrays passed in are not read. The state is re-checked through the
            // activity, so the outcome follows what the system holds at this point.
            if (isGreate(getActivity(), permissions)) {
                callback.onGetSuccess();
                return;
            }
            for (String permission : permissions) {
                // A permission that is still denied and for which no rationale should be shown
                // triggers the dialog. break limits it to one show, and failure is still reported
                // afterwards.
                if (!isGreate(getActivity(), permission) && !shouldShowRequestPermissionRationale(permission)) {
                    settingDialog.show();
                    break;
                }
            }
            callback.onGetFailed();
        }
    }
}
