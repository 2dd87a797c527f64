/*
 * Robolectric test of search, run as one flow. The search screen shows hot keywords and rejects an
 * empty keyword with a toast. Each search saves its keyword to a history list, newest first
 * without duplicates, which the screen shows when reopened. The result screen fills a grid, loads
 * more on a pull, empties to its empty view for a search with no hits, and ends the pull for an
 * empty keyword.
 */
package com.prisanex.changer;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.changer.activity.SearchActivity;
import com.prisanex.changer.activity.SearchResultActivity;
import com.prisanex.changer.model.WallResponseReturnModel.WALL_TYPE;
import com.prisanex.changer.model.WallResponseReturnModel.WallDataModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends WallAppCase {

    @Test
    public void keywordIsSavedAndResultsMergeAndLoadMore() throws Exception {
        launch().findViewById(R.id.searchBtn).performClick();
        SearchActivity search = next(SearchActivity.class);
        TagFlowLayout hot = search.findViewById(R.id.loveFlowlayout);
        waitUntil(() -> hot.getChildCount() > 0);
        assertEquals(20, hot.getChildCount()); // of the catalogue's 37 keywords

        search.findViewById(R.id.searchBtn).performClick();
        // An empty keyword only raises a toast and starts no activity.
        assertEquals("请输入搜索关键字", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        EditText input = search.findViewById(R.id.keyWordInput);
        // Three searches with one keyword repeated, to check ordering and removal of duplicates.
        for (String keyword : new String[]{"海", "风景", "风景"}) {
            input.setText(keyword);
            search.findViewById(R.id.searchBtn).performClick();
        }
        // Stored under the key search_hostory as a JSON array: the repeated keyword appears once,
        // at the front, ahead of the older one.
        assertEquals("[\"风景\",\"海\"]", Cache.getInstance().getValue("search_hostory", null));

        // the search screen opened again shows the saved history, newest first
        TagFlowLayout history = open(SearchActivity.class.getName(), null).findViewById(R.id.historyFlowlayout);
        assertEquals(2, history.getChildCount());
        assertEquals("风景", ((TextView) history.getChildAt(0)).getText().toString());
        SearchResultActivity results = next(SearchResultActivity.class);
        assertEquals("风景", results.getIntent().getStringExtra(SearchResultActivity.SEARCH_KEY_WORD));
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // 风景: 3 videos and 15 still images, 10 hits a page
        waitUntil(() -> cells(list).size() == 13);
        first(list, WALL_TYPE.TYPE_DY);
        first(list, WALL_TYPE.TYPE_STAITC);
        // Every result must carry a non-empty visitUrl.
        for (Object cell : cells(list)) assertFalse(((WallDataModel) cell).visitUrl.isEmpty());
        SmartRefreshLayout refresh = results.findViewById(R.id.refreshLayout);
        // autoLoadMore is retried until the layout accepts it and starts loading.
        waitUntil(refresh::autoLoadMore);
        waitUntil(() -> cells(list).size() == 18 && refresh.getState() == RefreshState.None);

        // a search with no hits empties the grid to its empty view; an empty keyword ends the pull
        EditText field = results.findViewById(R.id.keyWordInput);
        field.setText("zzz");
        results.findViewById(R.id.searchBtn).performClick();
        waitUntil(() -> cells(list).isEmpty() && refresh.getState() == RefreshState.None);
        idle(500);
        // An empty result leaves a single child, the empty view.
        assertEquals(1, list.getChildCount());
        field.setText("");
        results.findViewById(R.id.searchBtn).performClick();
        idle(2000);
        // After the empty-keyword search, the layout must rest in the None state.
        assertEquals(RefreshState.None, refresh.getState());
    }
}
