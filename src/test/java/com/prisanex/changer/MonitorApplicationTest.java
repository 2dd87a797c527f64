/*
 * Robolectric test of MonitorApplication's background-to-front callback. FrontLog, installed as
 * the test application through @Config, records each reported activity and ignores ListActivity.
 * Controllers move activities through lifecycle states, and the test checks which transitions
 * reach the callback.
 */
package com.prisanex.changer;

import android.app.Activity;
import android.app.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = MonitorApplicationTest.FrontLog.class)
public class MonitorApplicationTest {

    public static class FrontLog extends MonitorApplication {
        /**
         * Holds activities in the order they were reported.
         */
        final List<Activity> fronts = new ArrayList<>();

        @Override
        public void appBackgroundToFront(Activity activity) {
            fronts.add(activity);
        }

        @Override
        public boolean onFrontIgnore(Activity activity) {
            // Returning true suppresses the report for any ListActivity.
            return activity instanceof ListActivity;
        }
    }

    @Test
    public void onlyBackToFrontOfAnActivityNotIgnoredIsReported() {
        FrontLog app = (FrontLog) RuntimeEnvironment.getApplication();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Only the first setup counts as coming to the front; the second starts while the first is
        // still visible.
        assertEquals(Collections.singletonList(first.get()), app.fronts);
        first.pause().stop();
        second.pause().stop();
        // With both activities stopped the app is in the background, so restarting the second one
        // is reported.
        second.restart();
        assertEquals(Arrays.asList(first.get(), second.get()), app.fronts);
        // a rotation recreates the one visible activity: no return from the background
        second.resume().recreate();
        assertEquals(2, app.fronts.size());
        second.pause().stop();
        Robolectric.buildActivity(ListActivity.class).setup();
        // Stopping the second activity puts the app in the background again, yet the ListActivity
        // coming up adds nothing because it is ignored.
        assertEquals(2, app.fronts.size());
    }
}
