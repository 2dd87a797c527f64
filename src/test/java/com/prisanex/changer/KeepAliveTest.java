package com.prisanex.changer;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void thePairAnswersEachOtherAndRebindsAfterAFailedSend() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder want = Robolectric.buildService(WantAliveService.class).get().onBind(null);
        IBinder helper = Robolectric.buildService(KeepAliveHelperService.class).get().onBind(null);
        List<Integer> answers = new ArrayList<>();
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(12581, 12580), answers);

        // the host hands the want service a peer that dies at the first message and is then restarted
        Intent peer = new Intent(app, KeepAliveHelperService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(peer, null, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws DeadObjectException {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(peer, null, helper);
                throw new DeadObjectException();
            }
        });
        Robolectric.buildService(WantAliveService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // bound once more after the failed send, then no more: the restarted peer answers
        assertEquals(2, shadowOf(app).getAllStartedServices().stream().filter(peer::filterEquals).count());
    }
}
