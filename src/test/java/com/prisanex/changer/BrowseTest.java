/*
 * Drives the wallpaper index screen end to end through inherited helpers. One test fills each of
 * the three tabs and checks which items each one holds. It then pages on the stills and video
 * tabs, past the end of the feed, and on the stills tab through a failed page. The other test
 * closes the screen while the first list request is held open and only then lets it answer. It has
 * no assertions, so it passes unless something throws.
 */
package com.prisanex.changer;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisanex.changer.activity.IndexActivity;
import com.prisanex.changer.fragment.index.CarefulSelectFragment;
import com.prisanex.changer.fragment.index.DynamicFragment;
import com.prisanex.changer.fragment.index.StaticStateFragment;
import com.prisanex.changer.model.WallResponseReturnModel.WALL_TYPE;
import com.prisanex.changer.model.WallResponseReturnModel.WallDataModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BrowseTest extends WallAppCase {

    /** Wallpapers in the cells; every fifth cell must be the banner slot. */
    static int wallpapers(RecyclerView list, WALL_TYPE only) {
        // Positions where (i + 1) % 5 is zero, that is 4, 9, 14 and so on, must hold non-wallpaper
        // items, and every other position a wallpaper. For example, 22 wallpapers fill 27 cells
        // with 5 such slots.
        List<Object> cells = cells(list);
        int count = 0;
        for (int i = 0; i < cells.size(); i++) {
            assertEquals("cell " + i, (i + 1) % 5 == 0, !(cells.get(i) instanceof WallDataModel));
            if (cells.get(i) instanceof WallDataModel) {
                WallDataModel item = (WallDataModel) cells.get(i);
                assertFalse(item.visitUrl.endsWith("/pic/2.png")); // 冰墩墩 is skipped
                // A null type skips the type check, as the mixed selection tab needs.
                if (only != null) assertEquals(only, item.wallType);
                count++;
            }
        }
        return count;
    }

    @Test
    public void tabsFillFromTheirListsAndLoadMore() throws Exception {
        IndexActivity index = launch();
        RecyclerView selected = list(index, CarefulSelectFragment.class);
        waitUntil(() -> !cells(selected).isEmpty());
        // selected: 17 still images (one filtered) and 5 videos, mixed
        assertEquals(22, wallpapers(selected, null));
        first(selected, WALL_TYPE.TYPE_DY);
        first(selected, WALL_TYPE.TYPE_STAITC);

        ViewPager pager = index.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        RecyclerView videos = list(index, DynamicFragment.class);
        waitUntil(() -> !cells(videos).isEmpty());
        assertEquals(12, wallpapers(videos, WALL_TYPE.TYPE_DY));
        loadMore(videos); // past the end of the feed: the grid keeps its two columns
        assertEquals(2, ((GridLayoutManager) videos.getLayoutManager()).getSpanCount());

        pager.setCurrentItem(2);
        RecyclerView stills = list(index, StaticStateFragment.class);
        waitUntil(() -> !cells(stills).isEmpty());
        assertEquals(29, wallpapers(stills, WALL_TYPE.TYPE_STAITC));
        waitUntil(((SmartRefreshLayout) stills.getParent())::autoLoadMore);
        // 29 wallpapers fill 36 cells, so more than 36 cells means the next page has arrived. It
        // brings the count to 35.
        waitUntil(() -> cells(stills).size() > 36);
        assertEquals(35, wallpapers(stills, WALL_TYPE.TYPE_STAITC));
        assertEquals(2, ((GridLayoutManager) stills.getLayoutManager()).getSpanCount());

        // past the end of the feed, then a failed page: the grid keeps its two columns
        loadMore(stills);
        // Stopping the server makes the next page fail. The toast, the unchanged 35 and the two
        // columns show that a failed page leaves the list as it was.
        server.stop();
        loadMore(stills);
        assertEquals("网络异常!", toast());
        assertEquals(35, wallpapers(stills, WALL_TYPE.TYPE_STAITC));
        assertEquals(2, ((GridLayoutManager) stills.getLayoutManager()).getSpanCount());

        // Clearing the toasts means the wait below can only end on a toast raised after returning
        // to the video tab.
        ShadowToast.reset();
        pager.setCurrentItem(1);
        waitUntil(() -> "网络异常!".equals(toast()));
        // With the server down, the video tab's grid ends up with one column after the toast. This
        // differs from the end-of-feed and failed-page cases above.
        assertEquals(1, ((GridLayoutManager) videos.getLayoutManager()).getSpanCount());
    }

    /** Pulls for more and waits until the pull has ended. */
    void loadMore(RecyclerView list) throws InterruptedException {
        // autoLoadMore is polled until it returns true, and then the state until it is back to
        // None. The trailing idle lets the results settle before the caller counts cells.
        SmartRefreshLayout layout = (SmartRefreshLayout) list.getParent();
        waitUntil(layout::autoLoadMore);
        waitUntil(() -> layout.getState() == RefreshState.None);
        idle(500);
    }

    /** The main screen closed while the selection tab's first answer is held back, then answered. */
    @Test
    public void leavingWhileTheFirstListLoads() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // Every getlistv2 request is held until the latch opens. All requests are then passed
        // unchanged to the server's own dispatch.
        server.proxy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse peek() {
                return server.peek();
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().contains("type=getlistv2")) answer.await();
                return server.dispatch(request);
            }
        });
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        SmartRefreshLayout refresh = (SmartRefreshLayout) list(index.get(), CarefulSelectFragment.class).getParent();
        // Waiting for Refreshing ensures the held request is in flight before the activity is
        // destroyed.
        waitUntil(() -> refresh.getState() == RefreshState.Refreshing);
        index.pause().stop().destroy();
        // The answer is released only after the destroy. Ten rounds of sleep and idle then let any
        // late callback run against the destroyed screen.
        answer.countDown();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle(50);
        }
    }
}
