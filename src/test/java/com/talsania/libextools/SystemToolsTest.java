/*
 * Exercises SystemTools' stored counters and its formatting helpers, plus TimeTools' day
 * difference, using the Robolectric application context.
 */
package com.talsania.libextools;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SystemToolsTest {

    @Test
    public void firstRunFlagAndDailyCounters() {
        Context context = RuntimeEnvironment.getApplication();
        // The first call reports a first run and records it, so the second call returns false.
        assertTrue(SystemTools.isFristApp(context));
        assertFalse(SystemTools.isFristApp(context));

        assertEquals(0, SystemTools.getPzNum(context));
        SystemTools.addPzNum(context, 3);
        SystemTools.addPzNum(context, 2);
        assertEquals(5, SystemTools.getPzNum(context));
        // The counter is stored as text in the stnum preferences, under the key
        // TimeTools.getToday() returns.
        assertEquals("5", context.getSharedPreferences("stnum", Context.MODE_PRIVATE).getString(TimeTools.getToday(), null));

        // Unlike the first counter, this one reads 2 before anything is added.
        assertEquals(2, SystemTools.getPzPNum(context));
        SystemTools.addPzPNum(context, 1);
        assertEquals(3, SystemTools.getPzPNum(context));

        // px2dip divides by the density: 48 / 2 = 24.
        context.getResources().getDisplayMetrics().density = 2;
        assertEquals(24, SystemTools.px2dip(context, 48));
    }

    @Test
    public void float2twoAndDayDifference() {
        assertEquals("3.14", SystemTools.float2two(3.14159f));
        assertEquals("0.50", SystemTools.float2two(0.5f));
        assertEquals(4, TimeTools.getDayDisparity("2024-01-01", "2024-01-05"));
        // The result is negative when the first date is later, so a 31-day month counted backwards
        // gives -31.
        assertEquals(-31, TimeTools.getDayDisparity("2024-02-01", "2024-01-01"));
        // An unparsable date yields -1 instead of throwing.
        assertEquals(-1, TimeTools.getDayDisparity("someday", "2024-01-05"));
    }
}
