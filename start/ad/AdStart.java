/*
 * Builds a vertical layout holding two frame containers as the activity's content: a banner slot
 * with default layout params and a native slot 400 px tall. AdManager is then configured by hand.
 * Each numeric tag is put in both adInfos, with an AdInfo carrying the ad type id, and
 * placementIds. initAds is called before either loadAd. Each load gets a listener that hands its
 * own container to the binder on ready. The printout afterwards reads the first child of each
 * container, so it needs both loads to have bound a view before loadAd returns.
 */
package ad;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dout.sdk.duotsdk.ExParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BiConsumer;

import ad.fullscreenvideo.AdManager;
import ad.support.AdLoader;
import ad.support.AdTypes;

/**
 * The ad layer's example (README): it plays the host ad SDK's part. It registers two tags, inits
 * AdManager, loads a banner and a native express ad into two containers of an activity and prints
 * what they report. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdStart {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bannerContainer = new FrameLayout(activity);
        FrameLayout nativeContainer = new FrameLayout(activity);
        layout.addView(bannerContainer);
        layout.addView(nativeContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        activity.setContentView(layout);

        AdManager adManager = new AdManager();
        adManager.appId = "5100001";
        adManager.channel = "example";
        // The same tag key goes into adInfos and placementIds, which pairs the ad type with its
        // placement id.
        adManager.adInfos.put(1L, new AdLoader.AdInfo(AdTypes.Type.TYPE_BANNER.typeId));
        adManager.placementIds.put(1L, "9400001");
        adManager.adInfos.put(2L, new AdLoader.AdInfo(AdTypes.Type.TYPE_DY_INFO_FLOW.typeId));
        adManager.placementIds.put(2L, "9400002");
        // The init callback prints each tag and whether its checker reports ready.
        adManager.initAds(activity.getApplication(), (checker, tag, errMsg) -> System.out.println("init " + tag + ": ready " + checker.isReady()));

        adManager.loadAd(activity, 1L, new ExParams(), listener("banner", bannerContainer), null);
        adManager.loadAd(activity, 2L, new ExParams(), listener("native express", nativeContainer), null);
        // Prints the class and the width x height layout params of the view the banner binder
        // added. getChildAt(0) returns null, and this line throws, if nothing was bound.
        System.out.println("banner container: " + bannerContainer.getChildAt(0).getClass().getName()
                + " " + bannerContainer.getChildAt(0).getLayoutParams().width + "x" + bannerContainer.getChildAt(0).getLayoutParams().height);
        System.out.println("native express container: " + nativeContainer.getChildAt(0).getClass().getName());
    }

    private static AdLoader.AdEventListener listener(String name, ViewGroup container) {
        return new AdLoader.AdEventListener() {
            @Override
            public void onReady(BiConsumer<ViewGroup, Object> binder) {
                System.out.println(name + ": ready");
                // Binding happens here, inside onReady, so each ad view goes only into the
                // container its listener was created with.
                binder.accept(container, null);
            }

            @Override
            public void onShowSuccess() {
                System.out.println(name + ": shown");
            }

            @Override
            public void reportFailed(String params, String code, String errMsg) {
                System.out.println(name + ": failed " + params + " " + code + " " + errMsg);
            }
        };
    }
}
