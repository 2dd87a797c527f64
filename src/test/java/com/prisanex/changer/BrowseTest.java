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

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BrowseTest extends WallAppCase {

    /** Wallpapers in the cells; every fifth cell must be the banner slot. */
    static int wallpapers(RecyclerView list, WALL_TYPE only) {
        List<Object> cells = cells(list);
        int count = 0;
        for (int i = 0; i < cells.size(); i++) {
            assertEquals("cell " + i, (i + 1) % 5 == 0, !(cells.get(i) instanceof WallDataModel));
            if (cells.get(i) instanceof WallDataModel) {
                WallDataModel item = (WallDataModel) cells.get(i);
                assertFalse(item.visitUrl.endsWith("/pic/2.png")); // 冰墩墩 is skipped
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

        pager.setCurrentItem(2);
        RecyclerView stills = list(index, StaticStateFragment.class);
        waitUntil(() -> !cells(stills).isEmpty());
        assertEquals(29, wallpapers(stills, WALL_TYPE.TYPE_STAITC));
        waitUntil(((SmartRefreshLayout) stills.getParent())::autoLoadMore);
        waitUntil(() -> cells(stills).size() > 36);
        assertEquals(35, wallpapers(stills, WALL_TYPE.TYPE_STAITC));
        assertEquals(2, ((GridLayoutManager) stills.getLayoutManager()).getSpanCount());

        server.stop();
        pager.setCurrentItem(1);
        waitUntil(() -> "网络异常!".equals(toast()));
        assertEquals(1, ((GridLayoutManager) videos.getLayoutManager()).getSpanCount());
    }
}
