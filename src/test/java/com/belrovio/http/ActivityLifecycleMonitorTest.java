/*
 * Checks that CommonUtil.netGetReqeust ties a request's callbacks to the activity passed with it.
 * Answers that arrive after that activity is destroyed are dropped, leaving only the loading call.
 * Answers for other live activities still arrive. MockWebServer supplies the answers, and a 300 ms
 * header delay holds some of them until after the destroy.
 */
package com.belrovio.http;

import android.app.Activity;
import android.os.Looper;

import com.belrovio.SingleManager;
import com.belrovio.util.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleMonitorTest {
    @Rule public MockWebServer server = new MockWebServer();

    @Test
    public void netGetDropsCallbacksOnceActivityIsDestroyed() throws Exception {
        // each test has a new Application; the listener of an earlier one would never hear of this activity
        ActivityLifecycleMonitor.lifecycleListener = null;
        server.enqueue(new MockResponse().setBody("first"));
        // The delay keeps the second call running while the activity is destroyed below.
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        OkhttpHelperTest.Rec alive = new OkhttpHelperTest.Rec();
        CommonUtil.netGetReqeust(server.url("/a").toString(), controller.get(), alive);
        // While the activity is alive, the answer reaches the callbacks as content.
        assertEquals("content:first", alive.await());

        OkhttpHelperTest.Rec gone = new OkhttpHelperTest.Rec();
        CommonUtil.netGetReqeust(server.url("/b").toString(), controller.get(), gone);
        controller.pause().stop().destroy();
        // Waits until the shared client has no running calls, so the late answer has been
        // received. Idling the main looper then runs anything posted to it before the check.
        while (SingleManager.getInstance().mOkHttpClient.dispatcher().runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only the loading call made before the destroy remains. Neither hide, content nor error
        // follows.
        assertEquals(Collections.singletonList("loading"), gone.events);
    }

    @Test
    public void destroyingOneInstanceKeepsTheOthersCallbacks() throws Exception {
        ActivityLifecycleMonitor.lifecycleListener = null;
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Two live instances of the same class, so the check has to tell them apart by instance.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        OkhttpHelperTest.Rec gone = new OkhttpHelperTest.Rec();
        OkhttpHelperTest.Rec alive = new OkhttpHelperTest.Rec();
        CommonUtil.netGetReqeust(server.url("/a").toString(), first.get(), gone);
        CommonUtil.netGetReqeust(server.url("/b").toString(), second.get(), alive);
        first.pause().stop().destroy();
        // The second activity's delayed answer still arrives after the first activity is
        // destroyed.
        assertEquals("content:late", alive.await());
        while (SingleManager.getInstance().mOkHttpClient.dispatcher().runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("loading"), gone.events);
    }
}
