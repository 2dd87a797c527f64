/*
 * Follows a wallpaper from a tab to its preview screen and downloads it through the confirm
 * dialog. The test then finds it on the downloads screen, opens it there and deletes it. Saved
 * files are looked for under the public Downloads directory, in WallPaper followed by the URL
 * path. Download records are counted from the JSON array that Cache holds under
 * static_wall_down_cache.
 */
package com.prisanex.changer;

import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisanex.changer.activity.DwonListActivity;
import com.prisanex.changer.activity.IndexActivity;
import com.prisanex.changer.activity.WallOptionActivity;
import com.prisanex.changer.fragment.down.DownWallFragment;
import com.prisanex.changer.fragment.index.CarefulSelectFragment;
import com.prisanex.changer.fragment.index.StaticStateFragment;
import com.prisanex.changer.model.WallResponseReturnModel.WALL_TYPE;
import com.prisanex.changer.model.WallResponseReturnModel.WallDataModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownloadTest extends WallAppCase {

    /** Download, confirmed in its dialog, until the saved path shows. */
    void download(WallOptionActivity preview) throws InterruptedException {
        // The toast count is taken before the click, so the wait ends on a new toast and not an
        // older one. That latest toast must then be the path toast.
        int toasts = ShadowToast.shownToastCount();
        preview.findViewById(R.id.wallDownBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setBtn).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(toast().startsWith("壁纸保存路径:"));
    }

    @Test
    public void downloadIsSavedListedAndDeleted() throws Exception {
        IndexActivity index = launch();
        ((ViewPager) index.findViewById(R.id.pager)).setCurrentItem(2);
        RecyclerView stills = list(index, StaticStateFragment.class);
        waitUntil(() -> !cells(stills).isEmpty());
        WallDataModel item = (WallDataModel) cells(stills).get(0);
        tap(stills, 0);
        WallOptionActivity preview = next(WallOptionActivity.class);
        idle(100);

        // The expected file is WallPaper followed by the URL's path, so a URL ending in /pic/1.png
        // is saved as WallPaper/pic/1.png under Downloads.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WallPaper" + Uri.parse(item.visitUrl).getPath());
        download(preview);
        assertTrue(saved.length() > 0);
        // The saved path must also have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        // Downloading the same wallpaper a second time must not add a second record.
        download(preview);
        assertEquals(1, records());

        RecyclerView listed = downloaded(index, "TYPE_STAITC");
        assertEquals(1, cells(listed).size());
        assertEquals(item.visitUrl, ((WallDataModel) cells(listed).get(0)).visitUrl);
        tap(listed, 0);
        WallOptionActivity opened = next(WallOptionActivity.class);
        idle(100);
        opened.findViewById(R.id.delBtn).performClick();
        // Delete must finish the preview, remove both the record and the file, and leave the
        // downloads tab, opened anew, empty.
        assertTrue(opened.isFinishing());
        assertEquals(0, records());
        assertFalse(saved.exists());
        assertEquals(0, cells(downloaded(index, "TYPE_STAITC")).size());
    }

    @Test
    public void videoIsSavedUnderItsVideoPathAndDeleted() throws Exception {
        IndexActivity index = launch();
        RecyclerView selected = list(index, CarefulSelectFragment.class);
        waitUntil(() -> !cells(selected).isEmpty());
        int video = first(selected, WALL_TYPE.TYPE_DY);
        WallDataModel item = (WallDataModel) cells(selected).get(video);
        tap(selected, video);
        download(next(WallOptionActivity.class));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WallPaper");
        // A video is saved under its movUrl path, and nothing is saved under its visitUrl path.
        File saved = new File(dir, Uri.parse(item.movUrl).getPath());
        assertTrue(saved.length() > 0);
        assertFalse(new File(dir, Uri.parse(item.visitUrl).getPath()).exists());

        tap(downloaded(index, "TYPE_DY"), 0);
        // The video's record is the first cell of the TYPE_DY tab, and deleting it from there
        // removes the file.
        next(WallOptionActivity.class).findViewById(R.id.delBtn).performClick();
        assertFalse(saved.exists());
    }

    static int records() {
        // Parses the cached JSON array and returns its size. A missing key yields the [] default,
        // which counts as 0.
        return new Gson().fromJson(Cache.getInstance().getValue("static_wall_down_cache", "[]"), List.class).size();
    }

    /** The downloads screen opened from the side menu, on its tab of the given type. */
    RecyclerView downloaded(IndexActivity index, String type) {
        // Each call clicks the button again and takes the newly started screen, so its lists
        // reflect the records as they stand now.
        index.findViewById(R.id.downContentBtn).performClick();
        DwonListActivity downloads = next(DwonListActivity.class);
        ((ViewPager) downloads.findViewById(R.id.pager)).setCurrentItem("TYPE_DY".equals(type) ? 0 : 1);
        for (Fragment tab : downloads.getSupportFragmentManager().getFragments()) {
            if (tab instanceof DownWallFragment && type.equals(tab.getArguments().getString(DownWallFragment.CONTENT_TYPE))) {
                return tab.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError();
    }
}
