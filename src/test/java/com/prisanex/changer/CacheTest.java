/*
 * Checks that Cache.putValue ignores an empty value, which would otherwise replace v, and ignores
 * an empty key, so sh.contains("") stays false.
 */
package com.prisanex.changer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void emptyKeyOrValueIsDropped() {
        Cache cache = Cache.getInstance();
        cache.putValue("k", "v");
        cache.putValue("k", "");
        cache.putValue("", "x");
        assertEquals("v", cache.getValue("k", "d"));
        assertFalse(cache.sh.contains(""));
    }
}
