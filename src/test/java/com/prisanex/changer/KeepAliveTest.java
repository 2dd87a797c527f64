/*
 * Robolectric tests for a pair of keep-alive services that answer each other's message codes over
 * Messenger binders, plus a check that the screen service runs in the foreground. MessagerProxy
 * sends a message to a binder and reports the reply, or a failure, to a ReqeustListener. Peers can
 * also be reached through bindings faked on the shadow application. A binder that throws
 * DeadObjectException on its first transaction models a killed process: before throwing, it
 * re-registers the intent with another binder, so the next bind reaches a live peer. The main
 * looper is idled for set spans so that timed sends run.
 */
package com.prisanex.changer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;

import com.prisanex.changer.service.ScreenService;
import com.prisanex.changer.service.keepAlive.KeepAliveHelperService;
import com.prisanex.changer.service.keepAlive.MessagerProxy;
import com.prisanex.changer.service.keepAlive.WantAliveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void thePairAnswersEachOtherAndRebindsAfterAFailedSend() {
        Application app = RuntimeEnvironment.getApplication();
        // onBind(null) on a built but not created service returns its binder, so the proxy talks
        // to it directly without bindService.
        IBinder want = Robolectric.buildService(WantAliveService.class).get().onBind(null);
        IBinder helper = Robolectric.buildService(KeepAliveHelperService.class).get().onBind(null);
        List<Integer> answers = new ArrayList<>();
        // Records each reply's what, or -1 on failure, so that order and content can be compared
        // in one assertion.
        MessagerProxy.ReqeustListener listener = new MessagerProxy.ReqeustListener() {
            @Override
            public void onSuccess(Message msgResult) {
                answers.add(msgResult.what);
            }

            @Override
            public void onFailed(Throwable throwable) {
                answers.add(-1);
            }
        };
        // what each sends the other
        new MessagerProxy(want).request(Message.obtain(null, 12580), listener);
        new MessagerProxy(helper).request(Message.obtain(null, 12581), listener);
        // Replies come back through the main looper, so the list fills only after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        // Replies arrive in request order: the want service answered 12580 with 12581, and the
        // helper answered 12581 with 12580.
        assertEquals(Arrays.asList(12581, 12580), answers);

        // the host hands the want service a peer that dies at the first message and is then restarted
        Intent peer = new Intent(app, KeepAliveHelperService.class);
        // The first bind to the helper intent gets this binder. Its first transaction swaps the
        // registration to the real helper binder and then throws, so only one send fails.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(peer, null, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws DeadObjectException {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(peer, null, helper);
                throw new DeadObjectException();
            }
        });
        // Creating the service makes it bind the helper intent; the looper then runs 500 ms of
        // simulated time so the scheduled sends happen.
        Robolectric.buildService(WantAliveService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // bound once more after the failed send, then no more: the restarted peer answers
        assertEquals(2, shadowOf(app).getAllStartedServices().stream().filter(peer::filterEquals).count());
    }

    /** A peer that dies at the first message; the host then restarts it as the given binder. */
    private static IBinder dying(Application app, Intent peer, IBinder restarted) {
        // onTransact runs for every call on this binder, so the swap happens at the first message,
        // and later binds receive restarted instead.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws DeadObjectException {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(peer, null, restarted);
                throw new DeadObjectException();
            }
        };
    }

    @Test
    public void aFailedSendLeavesEachServiceOneSendLoop() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous handler increment a count that the test reads
        // afterwards.
        int[] received = {0};
        IBinder counter = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received[0]++;
            }
        }).getBinder();
        // Both services get a dying peer whose restart is the shared counter, so after each first
        // send fails, every later message from either service lands in received.
        for (Class<?> peer : Arrays.asList(WantAliveService.class, KeepAliveHelperService.class)) {
            Intent intent = new Intent(app, peer);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, null, dying(app, intent, counter));
        }
        Robolectric.buildService(WantAliveService.class).create();
        Robolectric.buildService(KeepAliveHelperService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // each sends once every 100 ms
        assertEquals(20, received[0]);
    }

    @Test
    public void theStartProxyRetriesAFailedSendLaterAndWaitsForItsServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent want = new Intent(app, WantAliveService.class);
        Intent helper = new Intent(app, KeepAliveHelperService.class);
        // The want binding fails once and is then replaced by a real WantAliveService binder,
        // while the helper binding is real from the start.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(want, null,
                dying(app, want, Robolectric.buildService(WantAliveService.class).get().onBind(null)));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(helper, null,
                Robolectric.buildService(KeepAliveHelperService.class).get().onBind(null));
        // startServices binds both intents and schedules the sends that the looper idling then
        // runs.
        new APPStartServerProxy(app).startServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // bound once more after the failed send; the later send reaches the restarted service
        assertEquals(2, shadowOf(app).getAllStartedServices().stream().filter(want::filterEquals).count());

        // services not yet connected when the first sends are due
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, WantAliveService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, KeepAliveHelperService.class));
        new APPStartServerProxy(app).startServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theScreenServiceRunsInTheForeground() {
        // The service is created and then started once with startId 1; the assertion needs a
        // notification recorded through startForeground.
        ScreenService screen = Robolectric.buildService(ScreenService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(screen).getLastForegroundNotification());
    }
}
