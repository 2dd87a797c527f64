/*
 * Checks where the list adapter places ad slots. Items are appended in pages, as a load would
 * append them, and insertAdData is called after each page. Afterwards the data must hold one ad
 * after every four items, with isAdItemView agreeing at every index. The adapter is created as an
 * inner class of a fresh fragment that is never attached.
 */
package com.prisanex.changer.fragment;

import com.prisanex.changer.fragment.BaseRefreshAndLoadMoreListFragment.RecyclerViewAdapter;
import com.prisanex.changer.fragment.index.StaticStateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdSlotAdapterTest {

    /** Appends a page of items after the list, as a load does, then inserts the ads. */
    static void load(RecyclerViewAdapter adapter, int from, int to) {
        for (int i = from; i < to; i++) {
            adapter.getData().add(i);
        }
        adapter.insertAdData();
    }

    /** An ad after every 4 items, exactly where isAdItemView says, and every item kept in order. */
    static void check(RecyclerViewAdapter adapter, int items) {
        List<Object> real = new ArrayList<>();
        List<Object> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            boolean ad = data.get(i) instanceof RecyclerViewAdapter.ADData;
            assertEquals("slot " + i, ad, adapter.isAdItemView(i));
            if (!ad) real.add(data.get(i));
        }
        // 10 items give 10 + 10/4 = 12 cells, and 18 items give 18 + 4 = 22. Integer division
        // means a trailing partial group adds no ad.
        assertEquals(items + items / 4, data.size());
        for (int i = 0; i < items; i++) {
            // The items are the ints added by load, so the non-ad cells must read 0, 1, 2 and so
            // on, in order.
            assertEquals(i, real.get(i));
        }
    }

    @Test
    public void adSlotsAlsoAfterASecondInsertion() {
        RecyclerViewAdapter adapter = new StaticStateFragment().new RecyclerViewAdapter(0, new ArrayList<>());
        load(adapter, 0, 4);
        // With exactly four items the list stays at 4, so no ad trails the last item yet.
        assertEquals(4, adapter.getData().size());
        load(adapter, 4, 10);
        check(adapter, 10);
        load(adapter, 10, 18);
        check(adapter, 18);
    }
}
