/*
 * Runs the ad layer under Robolectric on a plain activity whose content view is a FrameLayout.
 * recorder builds a dynamic proxy for a listener interface. The proxy logs each call into calls
 * and captures any BiConsumer argument into binder. A test can then call the binder to put an ad
 * into a container. The tests cover routing of every AdTypes type through AdManager, banner sizing
 * and single reporting, native express rendering and full-screen video readiness. They also cover
 * typed ConfigStore reads, lifecycle filtering by activity instance, and the single combined
 * report from AdLoaderManager.
 */
package ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dout.sdk.duotsdk.ExParams;
import com.dout.sdk.duotsdk.util.TTAdManagerHolder;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import ad.fullscreenvideo.AdManager;
import ad.fullscreenvideo.FullScreenVideoAdManager;
import ad.support.ActivityLifecycleHelper;
import ad.support.AdLoader;
import ad.support.AdLoaderManager;
import ad.support.AdTypes;
import ad.support.ConfigStore;
import ad.support.LoadListener;
import ad.wrapper.BannerAdWrapper;
import ad.wrapper.NativeExpressAdWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLayerTest {
    /**
     * A separate Activity subclass, so its lifecycle events come from a class other than the
     * helper's own activity.
     */
    public static class OtherActivity extends Activity {
    }

    private Activity activity;
    private FrameLayout container;
    private final List<String> calls = new ArrayList<>();
    /**
     * Holds the BiConsumer from the most recent recorded call that passed one. Each such call
     * replaces it.
     */
    private BiConsumer<ViewGroup, Object> binder;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Initialised on each test's new activity before any test builds an ad object.
        TTAdManagerHolder.init(activity, "app", "channel", false);
    }

    // Records each call by name (and its arguments, but a binder, which it keeps).
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            // args is null for methods without parameters, so the null check comes before args[0].
            // Only the first argument is inspected. When it is a BiConsumer, the whole argument
            // list is left out of the log, so the entry is just the method name.
            if (args != null && args[0] instanceof BiConsumer) {
                binder = (BiConsumer<ViewGroup, Object>) args[0];
                args = null;
            }
            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            // Every proxied method returns null, so only void or object-returning listener methods
            // can be recorded.
            return null;
        });
    }

    @Test
    public void adManagerInitsAndRoutesEachType() {
        AdManager manager = new AdManager();
        boolean[] ready = new boolean[1];
        // The ready flag is asserted on the very next line, so initAds has to call back before it
        // returns. The one-element array lets the lambda write the flag.
        manager.initAds(activity.getApplication(), (checker, tag, errMsg) -> ready[0] = checker.isReady());
        assertTrue(ready[0]);
        for (AdTypes.Type type : AdTypes.Type.values()) {
            // Each type gets an ad info and a placement id keyed by its type id before loadAd
            // routes it, for example p3 for type id 3.
            manager.adInfos.put((long) type.typeId, new AdLoader.AdInfo(type.typeId));
            manager.placementIds.put((long) type.typeId, "p" + type.typeId);
            // Resetting the log and the container keeps each type's calls and child views separate
            // from the previous type's.
            calls.clear();
            container.removeAllViews();
            manager.loadAd(activity, type.typeId, new ExParams(), recorder(AdLoader.AdEventListener.class), null);
            // TYPE_SPLASH is the only type not shown through the binder. Every other type is shown
            // by calling the binder captured during its loadAd.
            if (type != AdTypes.Type.TYPE_SPLASH) {
                binder.accept(container, null);
            }
            // TYPE_BANNER and TYPE_DY_INFO_FLOW log onReady and leave a view in the container. The
            // other types log onLoaded. Every type then logs onShowSuccess.
            boolean inContainer = type == AdTypes.Type.TYPE_BANNER || type == AdTypes.Type.TYPE_DY_INFO_FLOW;
            assertEquals(type.name(), (inContainer ? "[onReady, " : "[onLoaded, ") + "onShowSuccess]", calls.toString());
            if (inContainer) {
                View ad = container.getChildAt(0);
                assertTrue(type.name(), type == AdTypes.Type.TYPE_BANNER ? ad instanceof UnifiedBannerView : ad instanceof NativeExpressADView);
            }
        }
    }

    @Test
    public void bannerHandsBinderOnceAtSixPointFourToOneAndReportsOnce() {
        // The banner is loaded twice and bound twice, with the container emptied between the
        // binds. It must still log onReady and onShowSuccess only once.
        BannerAdWrapper banner = new BannerAdWrapper(activity, "b 1", new ExParams(), recorder(AdLoader.AdEventListener.class), null);
        banner.loadBanner();
        banner.loadBanner();
        binder.accept(container, null);
        container.removeAllViews();
        binder.accept(container, null);
        // The second bind re-adds the same banner view. Its width is the screen width and its
        // height is that width divided by 6.4 and rounded, so 1080 gives Math.round(168.75) = 169.
        ViewGroup.LayoutParams params = banner.bannerView.getLayoutParams();
        assertSame(banner.bannerView, container.getChildAt(0));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, params.width);
        assertEquals(Math.round(params.width / 6.4f), params.height);

        // An id of a single space reports one failure, with posId empty and code 1, even though
        // loadBanner is called twice. calls is not cleared, so the expected log holds both
        // wrappers' entries.
        BannerAdWrapper empty = new BannerAdWrapper(activity, " ", new ExParams(), recorder(AdLoader.AdEventListener.class), null);
        empty.loadBanner();
        empty.loadBanner();
        assertEquals("[onReady, onShowSuccess, reportFailed[{\"posId\":\"\"}, 1, no ad]]", calls.toString());
    }

    @Test
    public void nativeExpressRendersFirstAdIntoItsContainer() {
        NativeExpressAdWrapper wrapper = new NativeExpressAdWrapper(activity, "n1", new ExParams(), recorder(AdLoader.AdEventListener.class), null);
        wrapper.loadAd();
        // The container starts hidden and holds an extra view. The bind must leave exactly the ad
        // view in it and make it visible.
        container.setVisibility(View.GONE);
        container.addView(new View(activity));
        binder.accept(container, null);
        assertEquals(1, container.getChildCount());
        assertSame(wrapper.adView, container.getChildAt(0));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("[onReady, onShowSuccess]", calls.toString());
    }

    @Test
    public void fullScreenVideoReadyOnceCachedAndShowsOnce() {
        TTAdNative.FullScreenVideoAdListener[] held = new TTAdNative.FullScreenVideoAdListener[1];
        FullScreenVideoAdManager manager = new FullScreenVideoAdManager(activity, "v1", null, recorder(AdLoader.AdEventListener.class), null);
        // This native loader only keeps the listener, so the test decides when the load and cache
        // callbacks fire.
        manager.adNative = new TTAdNative() {
            @Override
            public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
                held[0] = listener;
            }
        };
        manager.loadAd();
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        // A loaded ad that is not yet cached logs nothing. onLoaded comes only with the cache
        // callback.
        held[0].onFullScreenVideoAdLoad(ad);
        assertEquals("[]", calls.toString());
        held[0].onFullScreenVideoCached(ad);
        // The first bind shows the video. The second finds nothing to show and logs onShowFailed
        // with a null first argument and the message given.
        binder.accept(null, null);
        binder.accept(null, null);
        assertEquals("[onLoaded, onShowSuccess, onShowFailed[null, 当前广告未加载好，请先点击加载广告]]", calls.toString());
    }

    @Test
    public void configStoreReadsBackTypedValues() {
        Application app = activity.getApplication();
        // One ConfigStore writes and a new one on the same application reads, so the values must
        // persist beyond the writing instance.
        new ConfigStore(app).update(Collections.singletonMap("count", "5"), Collections.singletonMap("on", "true"));
        ConfigStore store = new ConfigStore(app);
        // The default's type decides the returned type. The stored text 5 comes back as Integer 5
        // for default 0 and as the string 5 for an empty-string default. A missing key returns its
        // default, as 7L shows.
        assertEquals(Integer.valueOf(5), store.getSysValue("count", 0));
        assertEquals("5", store.getSysValue("count", ""));
        assertEquals(Boolean.TRUE, store.getAppValue("on", false));
        assertEquals(Long.valueOf(7), store.getAppValue("missing", 7L));
    }

    @Test
    public void lifecycleHelperForwardsOnlyItsActivityUntilDestroyed() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The helper is created after its activity was already set up, so no created event is
        // expected. It records only created, paused and destroyed.
        new ActivityLifecycleHelper(controller.get(), "p", null, null, null) {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                calls.add("created");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                calls.add("paused");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                calls.add("destroyed");
            }
        };
        Robolectric.buildActivity(OtherActivity.class).setup().pause().destroy();
        // A second instance of the same class must be ignored, so the filtering is by instance and
        // not by class.
        Robolectric.buildActivity(Activity.class).setup().pause().destroy();
        controller.pause().stop().destroy();
        // An activity that runs after the helper's own has been destroyed adds nothing to the log.
        Robolectric.buildActivity(Activity.class).setup().pause();
        assertEquals("[paused, destroyed]", calls.toString());
    }

    @Test
    public void loaderManagerReportsOnceAllAnswered() {
        LoadListener[] later = new LoadListener[1];
        // The first loader answers during initAds. The second keeps its listener and answers
        // later. The combined callback must wait for both and fire once, carrying the tag b of the
        // last answer.
        List<AdLoader> loaders = Arrays.asList(loader(listener -> listener.onResult(() -> true, "a", null)), loader(listener -> later[0] = listener));
        new AdLoaderManager(loaders).initAds(activity.getApplication(), (checker, tag, errMsg) -> calls.add(tag + " " + checker.isReady()));
        assertEquals("[]", calls.toString());
        later[0].onResult(() -> true, "b", null);
        assertEquals("[b true]", calls.toString());
    }

    /**
     * Builds an AdLoader whose initAds hands its listener to the given consumer and whose loadAd
     * does nothing.
     */
    private static AdLoader loader(Consumer<LoadListener> init) {
        return new AdLoader() {
            @Override
            public void loadAd(Activity activity, long tag, ExParams params, AdEventListener listener, BannerAdListener bannerAdListener) {
            }

            @Override
            public void initAds(Application application, LoadListener listener) {
                init.accept(listener);
            }
        };
    }
}
