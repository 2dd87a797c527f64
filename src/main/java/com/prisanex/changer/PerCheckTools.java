/*
 * Asks for fine location when the permission is not granted and the stored agreement flag is still
 * true, by showing a dialog that offers to request it. Cancelling the dialog or a failed request
 * stores false under USER_HAD_AGREE_PER, and from then on checkPer returns without showing
 * anything. A granted request leaves the flag unchanged.
 */
package com.prisanex.changer;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.talsania.libextools.dialog.PermissionDialog;
import com.sdk.tool.CustomSharePerferences;
import com.talsania.libextools.dialog.PermmissionSimpleSettingDialog;
import com.sdk.tool.permission.PermissionUtil;

public class PerCheckTools {

    /**
     * The flag defaults to true when absent, so a first run shows the dialog.
     */
    private static String USER_HAD_AGREE_PER = "user_had_argee_per";

    public static void checkPer(final Context context) {
        final PermissionDialog permissionDialog = new PermissionDialog(context);
        permissionDialog.setTipContent("为了提高应用体验，需要申请您的定位权限");
        permissionDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                CustomSharePerferences.put(USER_HAD_AGREE_PER, false);
            }
        });
        permissionDialog.setSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.requestPermission(context, new PermissionUtil.ReqeustPermissionCallback() {
                    @Override
                    public void onGetSuccess() {

                    }

                    @Override
                    public void onGetFailed() {
                        CustomSharePerferences.put(USER_HAD_AGREE_PER, false);
                    }
                }, new PermmissionSimpleSettingDialog(context), Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
        // Nothing is shown when the permission is already granted, whatever the flag holds.
        if (!PermissionUtil.isGreate(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (!CustomSharePerferences.get(USER_HAD_AGREE_PER, true))
                return;
            permissionDialog.show();
        }
    }
}
