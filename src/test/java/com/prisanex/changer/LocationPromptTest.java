/*
 * Robolectric tests of the location-permission prompt that the main screen shows when it opens.
 * prompt() clears recorded dialogs, opens IndexActivity, and returns the showing dialog after
 * checking its message, or null when none shows. index keeps the latest activity so its fragments
 * can be reached. Declining in the dialog and a denial from the system must both keep later
 * openings silent.
 */
package com.prisanex.changer;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.prisanex.changer.activity.IndexActivity;
import com.sdk.tool.permission.PermissionUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LocationPromptTest extends WallAppCase {
    /**
     * A one-element array, because the permission APIs take and return arrays.
     */
    static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};
    IndexActivity index;

    /** Opens the main screen; answers the location prompt it shows, or null. */
    Dialog prompt() {
        // Without the reset, a dialog from an earlier opening could be mistaken for this one's.
        ShadowDialog.reset();
        index = (IndexActivity) open(IndexActivity.class.getName(), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        assertEquals("为了提高应用体验，需要申请您的定位权限", ((TextView) dialog.findViewById(R.id.dialogContent)).getText().toString());
        return dialog;
    }

    @Test
    public void grantedShowsNothingAndDecliningIsFinal() {
        // While the permission is held, no prompt appears; it shows only after denyPermissions.
        assertNull(prompt());
        shadowOf(app).denyPermissions(FINE);
        prompt().findViewById(R.id.cancelBtn).performClick();
        // Once cancelled, the prompt stays away even though the permission is still denied.
        assertNull(prompt());
    }

    @Test
    public void aDeniedRequestIsFinal() {
        shadowOf(app).denyPermissions(FINE);
        // The set button starts the system request, and idling lets the request be posted.
        prompt().findViewById(R.id.setBtn).performClick();
        idle(100);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(FINE[0], request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // the system answers: denied
        List<Fragment> fragments = index.getFragmentManager().getFragments();
        ((PermissionUtil.PermissionFragment) fragments.get(fragments.size() - 1))
                .onRequestPermissionsResult(1002, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(prompt());
    }
}
