/*
 * Checks that CustomAsyncTask runs its stages in order and each on the expected thread.
 * onPreExecute, progress updates and the result run on the main looper, and doInBackground runs
 * off it. The stages append to a CopyOnWriteArrayList because they run on two threads.
 * OkhttpHelperTest.idleUntil drives the main looper until all four entries have arrived.
 */
package com.prisanex.changer.thread;

import android.os.Looper;

import com.belrovio.http.OkhttpHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomAsyncTaskTest {

    static String where() {
        // Compares the calling thread's looper with the main one. A background thread with no
        // looper gives null, which is reported as bg.
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "bg";
    }

    @Test
    public void backgroundWorkThenProgressAndResultOnMainThread() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        new CustomAsyncTask<Integer, Integer, String>() {
            @Override
            protected void onPreExecute() {
                seen.add("pre " + where());
            }

            @Override
            protected String doInBackground(Integer... params) {
                seen.add("work " + where());
                // Two values published in one call must arrive together in a single
                // onProgressUpdate, as [5, 6].
                publishProgress(params[0], params[0] + 1);
                return "r" + params[0];
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                seen.add("progress " + Arrays.toString(values) + " " + where());
            }

            @Override
            protected void onPostExecute(String result) {
                seen.add("post " + result + " " + where());
            }
        }.execute(5);
        OkhttpHelperTest.idleUntil(() -> seen.size() == 4);
        assertEquals(Arrays.asList("pre main", "work bg", "progress [5, 6] main", "post r5 main"), seen);
    }
}
