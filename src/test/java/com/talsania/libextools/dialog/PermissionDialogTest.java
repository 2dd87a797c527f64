/*
 * Checks two permission dialogs side by side: PermissionDialog and its base
 * PermmissionSimpleSettingDialog, each built on a bare Robolectric activity. The shown dialog is
 * fetched with ShadowDialog.getLatestDialog. After each change, its views are looked up by id to
 * check the title, the permission message, the background and the button listeners.
 */
package com.talsania.libextools.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.talsania.libextools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    PermmissionSimpleSettingDialog[] both() {
        // Both kinds go through every test loop, so behaviour reached through the base type is
        // checked for each of them.
        return new PermmissionSimpleSettingDialog[]{new PermissionDialog(activity), new PermmissionSimpleSettingDialog(activity)};
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void listenersRunAfterDismiss() {
        for (PermmissionSimpleSettingDialog dialog : both()) {
            List<Boolean> showing = new ArrayList<>();
            // Each listener records whether the dialog was still showing when it ran; false means
            // the dialog was dismissed first.
            dialog.setCancelListener(v -> showing.add(ShadowDialog.getLatestDialog().isShowing()));
            dialog.setSettingListener(v -> showing.add(ShadowDialog.getLatestDialog().isShowing()));
            for (int button : new int[]{R.id.cancelBtn, R.id.setBtn}) {
                // The dialog is shown again before each button, because the first click leaves it
                // dismissed.
                dialog.show();
                ShadowDialog.getLatestDialog().findViewById(button).performClick();
            }
            // One entry per button, cancel then set, and both must be false.
            assertEquals(Arrays.asList(false, false), showing);
        }
    }

    @Test
    public void titleFromStringOrResourceAndPermissionText() {
        String appName = activity.getString(R.string.app_name);
        for (PermmissionSimpleSettingDialog dialog : both()) {
            dialog.show();
            Dialog shown = ShadowDialog.getLatestDialog();
            dialog.setTitle("开启定位");
            assertEquals("开启定位", text(shown, R.id.dialogTitle));
            dialog.setTitle(R.string.app_name);
            assertEquals(appName, text(shown, R.id.dialogTitle));
            // The permission names appear as a list's toString, so two names read [CAMERA,
            // LOCATION]. With an empty first argument, the message shows the app name in both of
            // its name slots.
            dialog.setPermissionString("", "CAMERA", "LOCATION");
            assertEquals(String.format("%s使用的%s权限是您使用该功能的必要权限。万能WiFi伴侣不会将该权限用于与该功能无关的内容。操作步骤:\n1、请点击“去设置”\n2、在“权限”中开启“%s”权限，以正常使用%s。",
                    appName, "[CAMERA, LOCATION]", "[CAMERA, LOCATION]", appName), text(shown, R.id.dialogContent));
            ColorDrawable bg = new ColorDrawable(0xff00ff00);
            dialog.setDialogBg(bg);
            // The background goes on the title's parent view, and assertSame requires that exact
            // drawable instance.
            assertSame(bg, ((View) shown.findViewById(R.id.dialogTitle).getParent()).getBackground());
        }
    }

    @Test
    public void settingButtonOpensAppDetailsByDefault() {
        PermmissionSimpleSettingDialog dialog = new PermmissionSimpleSettingDialog(activity);
        dialog.show();
        // setBtn and dialog are fields the test reaches directly. With no setting listener set,
        // this click must dismiss the dialog and start the app details settings.
        dialog.setBtn.performClick();
        assertFalse(dialog.dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data URI is package: followed by the package name, which points the settings screen
        // at this app.
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }
}
