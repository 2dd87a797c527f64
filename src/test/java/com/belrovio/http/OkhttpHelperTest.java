/*
 * Tests OkhttpHelper against a MockWebServer. It covers the synchronous JSON post, the multipart
 * form builder, the asynchronous call with its loading, hide, content and error callbacks, and the
 * file download. Rec logs LCE calls as strings, and idleUntil polls while idling the main looper.
 * Other tests use both helpers as well, because callbacks queued on the Robolectric main looper
 * run only when it is idled.
 */
package com.belrovio.http;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OkhttpHelperTest {
    @Rule public MockWebServer server = new MockWebServer();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of a 25 ms sleep give the 10 s cap. Each round idles the looper so that
        // queued callbacks run on the test thread.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Records the LCE calls in order. */
    public static class Rec implements LCE {
        public final List<String> events = new ArrayList<>();
        public void showLoading() { events.add("loading"); }
        public void hideLoading() { events.add("hide"); }
        public void showContent(String result) { events.add("content:" + result); }
        public void showError(Throwable t) { events.add("error"); }

        /** Waits for the answer (content or error) and returns it. */
        public String await() throws InterruptedException {
            // The last event is returned. It is the answer only if nothing was logged after it,
            // for example content:first.
            idleUntil(() -> events.stream().anyMatch(e -> e.startsWith("content") || e.equals("error")));
            return events.get(events.size() - 1);
        }
    }

    @Test
    public void jsonPostSyncAndNullOnFailure() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // The queued 500 serves the plain GET below and makes getAsyncReqeust return null.
        server.enqueue(new MockResponse().setResponseCode(500));
        Request json = OkhttpHelper.createJsonBodyReqeust(server.url("/j").toString(),
                Collections.singletonMap("id", "7"), Collections.singletonMap("token", "t1"));
        // The 200 answer comes back as its body text, ok. The recorded request shows that the
        // first map became the JSON body and the second became a header.
        assertEquals("ok", OkhttpHelper.getAsyncReqeust(json));
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("{\"id\":\"7\"}", sent.getBody().readUtf8());
        assertEquals("t1", sent.getHeader("token"));
        assertTrue(sent.getHeader("Content-Type").startsWith("application/json"));
        assertNull(OkhttpHelper.getAsyncReqeust(new Request.Builder().url(server.url("/g")).build()));
    }

    @Test
    public void formSkipsEmptyKeysAndMissingFiles() throws Exception {
        // The space in the file name shows how names are encoded: the part's filename comes out as
        // a+b.png.
        File pic = tmp.newFile("a b.png");
        Files.write(pic.toPath(), "PNGDATA".getBytes());
        Map<String, File> files = new LinkedHashMap<>();
        files.put("pic", pic);
        // The empty key, the missing file and the empty value are each dropped, leaving only pic
        // and q, which makes two parts.
        files.put("", pic);
        files.put("gone", new File(tmp.getRoot(), "none.png"));
        Map<String, String> texts = new LinkedHashMap<>();
        texts.put("q", "猫 狗");
        texts.put("", "x");
        texts.put("empty", "");
        MultipartBody body = (MultipartBody) OkhttpHelper.createPostFormReqeust("http://127.0.0.1/f", files, texts, null).body();
        assertEquals(2, body.size());
        Buffer out = new Buffer();
        body.writeTo(out);
        String sent = out.readUtf8();
        assertTrue(sent, sent.contains("name=\"pic\"; filename=\"a+b.png\""));
        assertTrue(sent, sent.contains("PNGDATA"));
        // The text value is sent as raw UTF-8 between the part's blank line and CRLF, without
        // encoding.
        assertTrue(sent, sent.contains("name=\"q\"") && sent.contains("\r\n\r\n猫 狗\r\n"));
    }

    @Test
    public void asyncNon200HidesLoadingThenShowsError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        Rec lce = new Rec();
        OkhttpHelper.invokeReqeust(new Request.Builder().url(server.url("/x")).build(), lce);
        lce.await();
        // A 404 gives loading, hide and then error, with no content even though a body is sent.
        assertEquals(Arrays.asList("loading", "hide", "error"), lce.events);
    }

    @Test
    public void downloadWritesWholeFile() throws Exception {
        // 200 KB of random bytes from a fixed seed must arrive byte for byte, and the data is the
        // same on every run.
        byte[] data = new byte[200 * 1024];
        new Random(1).nextBytes(data);
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        // The directory d does not exist yet in the fresh temporary folder, so the download must
        // create it. content then reports the file path.
        String path = new File(tmp.getRoot(), "d/w.jpg").getPath();
        Rec lce = new Rec();
        OkhttpHelper.invokeDownFileReqeust(new Request.Builder().url(server.url("/w.jpg")).build(), path, lce);
        assertEquals("content:" + path, lce.await());
        assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
    }
}
