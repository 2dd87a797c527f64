package com.prisanex.changer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prisanex.changer.activity.IndexActivity;
import com.prisanex.changer.model.WallResponseReturnModel.WALL_TYPE;
import com.prisanex.changer.model.WallResponseReturnModel.WallDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the wallpaper job tests: the replacement list server, the app started from its launcher,
 * and waiting on the main looper while the app talks to the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WallAppCase {
    WallListServer server;
    Application app;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, stopped in stopServer so that tests share no state.
        server = WallListServer.start();
        app = RuntimeEnvironment.getApplication();
        // the device's part: a binder for each service the app binds, and location allowed
        shadowOf(app).setComponentNameAndServiceForBindService(null, new Messenger(new Handler()).getBinder());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** The launcher screen, its agreement accepted, then the main screen it opens. */
    IndexActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent.getComponent().getClassName(), intent);
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            ((AlertDialog) agreement).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return next(IndexActivity.class);
    }

    /** Builds the activity the app started last, which must be of the given class. */
    <T extends Activity> T next(Class<T> type) {
        // Lets a delayed start be issued first. Each started intent is taken only once, and a null
        // intent here means nothing was started.
        idle(100);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return type.cast(open(type.getName(), intent));
    }

    /**
     * A class name that does not resolve becomes an assertion failure instead of a test error.
     */
    Activity open(String className, Intent intent) {
        try {
            return (Activity) Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background requests answer, until done holds (10 s at most). */
    void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Checked once before looping, so a condition that already holds costs no waiting. Each
        // round gives 50 ms of looper time and 20 ms of real time for background threads.
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 200 && !held; i++) {
            idle(50);
            Thread.sleep(20);
            held = done.getAsBoolean();
        }
        assertTrue(held);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list of a tab (or screen) fragment of the given class. */
    static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) {
        // The first fragment of the class wins; if there is none, the test fails naming the class.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError(type);
    }

    static List<Object> cells(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    /** Index of the first cell holding a wallpaper of the given type. */
    static int first(RecyclerView list, WALL_TYPE type) {
        // Cells that are not wallpapers are skipped.
        List<Object> cells = cells(list);
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i) instanceof WallDataModel && ((WallDataModel) cells.get(i)).wallType == type) return i;
        }
        throw new AssertionError(type);
    }

    /** Taps a cell, scrolled into view first. */
    void tap(RecyclerView list, int position) {
        // Without the scroll and the idle, an off-screen position has no view holder and the
        // lookup returns null.
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
