package com.prisanex.changer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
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

    @Test
    public void clearCacheEmptiesPreferencesAndBothCacheFolders() throws Exception {
        Cache cache = Cache.getInstance();
        cache.putValue("k", "v");
        File[] dirs = {APP_CONSTS.VIDEO_CACHE_DIR, APP_CONSTS.WALL_CACHE_DIR};
        for (File dir : dirs) {
            new File(dir, "sub").mkdirs();
            new File(dir, "sub/a.mp4").createNewFile();
            new File(dir, "b.jpg").createNewFile();
        }
        cache.clearCache();
        assertEquals("d", cache.getValue("k", "d"));
        for (File dir : dirs) {
            assertArrayEquals(new String[0], dir.list());
        }
    }
}
