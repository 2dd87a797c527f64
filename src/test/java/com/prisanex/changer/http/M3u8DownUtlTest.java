/*
 * Runs the playlist downloader against a MockWebServer. The server answers requests strictly in
 * queue order: first the playlist, then one response per segment. Results come back through a Rec
 * listener from the shared OkHttp helper test, whose await returns what the downloader reported.
 * The output is named after the playlist file with .mp4 added, and it is written in the parent
 * folder of the given local path, not at that path.
 */
package com.prisanex.changer.http;

import com.belrovio.http.OkhttpHelperTest.Rec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class M3u8DownUtlTest {
    @Rule public MockWebServer server = new MockWebServer();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void segmentsSavedInOrderAsOneMp4() throws Exception {
        String absolute = server.url("/cdn/s1.ts").toString();
        // The playlist mixes three kinds of segment line: a relative name, an absolute URL ending
        // in CRLF, and a relative path with a query. The downloader must skip the # tag lines,
        // trim the line endings and resolve relative names against the playlist's folder /hls/.
        server.enqueue(new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\ns0.ts\n#EXTINF:2.0,\n"
                + absolute + "\r\n#EXTINF:1.5,\nseg/s2.ts?k=1\n#EXT-X-ENDLIST\n"));
        for (String segment : new String[]{"AAA", "BBB", "CCC"}) {
            server.enqueue(new MockResponse().setBody(segment));
        }
        File local = new File(tmp.getRoot(), "v/x.mp4");
        Rec lce = new Rec();
        M3u8DownUtl.downM3u8(server.url("/hls/b.m3u8").toString(), local.getPath(), null, lce);
        // The file name x.mp4 in the local path is ignored; only its folder is used.
        File saved = new File(local.getParentFile(), "b.m3u8.mp4");
        assertEquals("content:" + saved.getAbsolutePath(), lce.await());
        assertEquals("AAABBBCCC", new String(Files.readAllBytes(saved.toPath()), "utf-8"));
        // takeRequest returns requests in arrival order, so this loop also shows that segments
        // were fetched one after another in playlist order.
        for (String path : new String[]{"/hls/b.m3u8", "/hls/s0.ts", "/cdn/s1.ts", "/hls/seg/s2.ts?k=1"}) {
            assertEquals(path, server.takeRequest().getPath());
        }
    }

    @Test
    public void failedPlaylistOrSegmentReportsError() throws Exception {
        // Both loop passes share this queue. The first pass consumes the 404 playlist. The second
        // gets a playlist whose first segment succeeds and whose second segment answers 500.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("#EXTM3U\ns0.ts\ns1.ts\n"));
        server.enqueue(new MockResponse().setBody("AAA"));
        server.enqueue(new MockResponse().setResponseCode(500));
        for (String dir : new String[]{"playlist", "segment"}) {
            File local = new File(tmp.getRoot(), dir + "/x.mp4");
            Rec lce = new Rec();
            M3u8DownUtl.downM3u8(server.url("/hls/b.m3u8").toString(), local.getPath(), null, lce);
            assertEquals("error", lce.await());
            // No partial output file may remain after either kind of failure.
            assertFalse(new File(local.getParentFile(), "b.m3u8.mp4").exists());
        }
    }
}
