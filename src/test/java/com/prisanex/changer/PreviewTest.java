/*
 * Robolectric tests of the wallpaper pager opened from a tapped cell in the featured list.
 * preview() taps a cell, takes the started WallOptionActivity, and checks that the page on screen
 * shows the same item. The first test gives a video page a cached file and a surface and waits for
 * playback, then checks that a still page loads its image. The second checks that a pause and
 * resume on a still page shows no error tip, and that destroy releases the player.
 */
package com.prisanex.changer;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.changer.activity.IndexActivity;
import com.prisanex.changer.activity.WallOptionActivity;
import com.prisanex.changer.fragment.index.CarefulSelectFragment;
import com.prisanex.changer.model.WallResponseReturnModel.WALL_TYPE;
import com.prisanex.changer.model.WallResponseReturnModel.WallDataModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PreviewTest extends WallAppCase {

    /** Opens the pager from a tapped cell and checks it shows that item. */
    RecyclerView preview(RecyclerView list, int position) {
        tap(list, position);
        RecyclerView pages = next(WallOptionActivity.class).findViewById(R.id.recyclerView);
        // The adapter position of the first attached child is the page on screen; the item is
        // matched by visitUrl rather than by index.
        int page = ((RecyclerView.LayoutParams) pages.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
        assertEquals(((WallDataModel) cells(list).get(position)).visitUrl, ((WallDataModel) cells(pages).get(page)).visitUrl);
        return pages;
    }

    @Test
    public void tappedCellOpensThePagerThatPlaysOrLoadsIt() throws Exception {
        MediaPlayer[] player = new MediaPlayer[1];
        // The player is created inside the app, so the create listener captures it for later state
        // checks.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        IndexActivity index = launch();
        RecyclerView selected = list(index, CarefulSelectFragment.class);
        waitUntil(() -> !cells(selected).isEmpty());

        int video = first(selected, WALL_TYPE.TYPE_DY);
        // The cache name is movUrl's last segment plus ".mp4", e.g. a URL ending in /a1 gives
        // a1.mp4 in VIDEO_CACHE_DIR.
        File cached = new File(APP_CONSTS.VIDEO_CACHE_DIR, new File(((WallDataModel) cells(selected).get(video)).movUrl).getName() + ".mp4");
        // Creating the file lets the pager find the video cached, and addMediaInfo gives that path
        // a 1000 ms duration so preparing succeeds.
        cached.createNewFile();
        DataSource source = DataSource.toDataSource(cached.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecyclerView pages = preview(selected, video);
        // the device hands the video view its surface
        TextureView texture = pages.findViewById(R.id.textureView);
        // Playback is expected only once the surface is available.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        waitUntil(() -> shadowOf(player[0]).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(source, shadowOf(player[0]).getDataSource());

        // Opening a still item through the same path must load its image into the page.
        ImageView image = preview(selected, first(selected, WALL_TYPE.TYPE_STAITC)).findViewById(R.id.img);
        waitUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void stillPageKeepsNoErrorTipOverPauseAndThePlayerIsReleasedAtDestroy() throws Exception {
        RecyclerView selected = list(launch(), CarefulSelectFragment.class);
        waitUntil(() -> !cells(selected).isEmpty());
        tap(selected, first(selected, WALL_TYPE.TYPE_STAITC));
        idle(100);
        // Built with a controller from the started intent, so the test can drive the lifecycle
        // itself.
        ActivityController<WallOptionActivity> pager = Robolectric.buildActivity(WallOptionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ImageView image = pager.get().findViewById(R.id.img);
        waitUntil(() -> image.getDrawable() != null);
        MediaPlayer player = ReflectionHelpers.getField(pager.get(), "mMediaPlayer");
        // the device answers a call in a wrong state with an error
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        pager.pause().resume();
        idle(100);
        // The pause and resume must leave the error tip hidden.
        assertEquals(View.GONE, pager.get().findViewById(R.id.errorTipTxt).getVisibility());
        // it ends without back, as when its last download is deleted
        pager.pause().stop().destroy();
        // END is the state after release, so destroy must have released the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
