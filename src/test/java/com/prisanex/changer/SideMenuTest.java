/*
 * Drives the main screen's side menu rows under Robolectric, and each test starts from a main
 * screen opened through the shared launch helper. Rows are tapped with performClick on views found
 * by id. Each test then checks three things: the view state, the stored preference value, and the
 * screens or toasts the app opens next. The auto-play test also builds a second main screen, to
 * check that a fresh screen shows what was stored.
 */
package com.prisanex.changer;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisanex.changer.activity.AboutUSActivity;
import com.prisanex.changer.activity.DwonListActivity;
import com.prisanex.changer.activity.IndexActivity;
import com.prisanex.changer.activity.LoadLocalHtmlWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SideMenuTest extends WallAppCase {
    IndexActivity index;

    @Before
    public void openMain() {
        index = launch();
    }

    void tapRow(int id) {
        index.findViewById(id).performClick();
    }

    /**
     * Reads the stored flag as a string, or null if it was never written. The tests compare it
     * with "true" or "false" built by string concatenation, so the flag must be stored in that
     * text form.
     */
    static String flag() {
        return Cache.getInstance().getValue(APP_CONSTS.WIFI_AUTO_PLAY_FLAG, null);
    }

    /** The switch as a new main screen shows it. */
    boolean shownOnReopen() {
        // Builds and sets up a separate IndexActivity, so its switch state can only come from
        // storage and not from the screen under test.
        return Robolectric.buildActivity(IndexActivity.class).setup().get().findViewById(R.id.autoPlaySwitchBtn).isSelected();
    }

    @Test
    public void autoPlaySwitchAndRowStoreTheFlag() {
        View autoPlay = index.findViewById(R.id.autoPlaySwitchBtn);
        // Records the starting state, so the test holds whichever way the switch starts.
        boolean on = autoPlay.isSelected();
        tapRow(R.id.autoPlaySwitchBtn);
        assertEquals(!on, autoPlay.isSelected());
        assertEquals("" + !on, flag());
        assertEquals(!on, shownOnReopen());
        // Tapping the row, not the switch, must toggle the same state back. After the two taps,
        // the view, the flag and a new screen all equal the starting value again.
        tapRow(R.id.wifiAutoPlaySetting);
        assertEquals(on, autoPlay.isSelected());
        assertEquals("" + on, flag());
        assertEquals(on, shownOnReopen());
    }

    @Test
    public void rowsOpenAboutDownloadsAndTheBundledPages() throws Exception {
        tapRow(R.id.aboutUSBtn);
        assertEquals("版本1.0", ((TextView) next(AboutUSActivity.class).findViewById(R.id.appVersionName)).getText().toString());
        tapRow(R.id.downContentBtn);
        next(DwonListActivity.class);

        // Each row id is paired by index with its expected title and asset file name, so the two
        // arrays must keep the same length and order.
        int[] rows = {R.id.yhxyBtn, R.id.ysBtn};
        String[][] pages = {{"用户协议", "yhxy_hx.html"}, {"隐私政策", "yszc_hx.html"}};
        for (int i = 0; i < rows.length; i++) {
            tapRow(rows[i]);
            LoadLocalHtmlWebActivity page = next(LoadLocalHtmlWebActivity.class);
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.title)).getText().toString());
            WebView web = page.findViewById(R.id.webview);
            assertEquals("file:///android_asset/" + pages[i][1], shadowOf(web).getLastLoadedUrl());
            // Opening and closing the asset fails the test if the file is not bundled, which the
            // URL check alone would not catch.
            app.getAssets().open(pages[i][1]).close();
        }
    }

    @Test
    public void clearCacheEmptiesPreferencesAndFoldersAndCheckUpdateToasts() throws Exception {
        tapRow(R.id.checkUpdateBtn);
        assertEquals("已是最新版本", toast());

        // Toggling the switch writes the flag, so at least one preference entry exists for the
        // clear to remove.
        tapRow(R.id.autoPlaySwitchBtn);
        // One file sits in a subfolder, so WALL_CACHE_DIR can only list empty if the clear also
        // removes nested folders.
        File[] files = {new File(APP_CONSTS.VIDEO_CACHE_DIR, "a.mp4"), new File(APP_CONSTS.WALL_CACHE_DIR, "b/c.jpg")};
        for (File file : files) {
            file.getParentFile().mkdirs();
            // createNewFile returns false when the file already exists, so this assert also
            // catches files left over from earlier runs.
            assertTrue(file.createNewFile());
        }
        tapRow(R.id.clearCache);
        assertTrue(Cache.getInstance().sh.getAll().isEmpty());
        assertEquals(0, APP_CONSTS.VIDEO_CACHE_DIR.list().length);
        assertEquals(0, APP_CONSTS.WALL_CACHE_DIR.list().length);
        // Runs the main looper on by 400 ms of virtual time before reading the toast, because the
        // test expects the completion toast to come after that delay.
        idle(400);
        assertEquals("缓存清除完成", toast());
    }
}
