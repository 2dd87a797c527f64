package ad.support;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.dout.sdk.duotsdk.ExParams;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Base of one ad network's loader. The host registers each tag's ad type and placement id, sets
 * appId and channel, then inits once and loads by tag.
 */
public abstract class AdLoader {
    /**
     * Both maps are keyed by tag; a tag the host never registered has no entry in either.
     */
    public Map<Long, AdInfo> adInfos = new HashMap<>();
    public Map<Long, String> placementIds = new HashMap<>();
    public String appId;
    public String channel;
    public boolean initialized = false;

    public String getChannel() {
        return channel;
    }

    /**
     * Reports the init result; the checker answers whether the loader is initialized.
     */
    public void initAds(LoadListener listener) {
        // The checker reads initialized each time it is asked, so it turns true if init finishes
        // after this report.
        listener.onResult(() -> initialized, appId, null);
    }

    public abstract void loadAd(Activity activity, long tag, ExParams params, AdEventListener listener, BannerAdListener bannerAdListener);

    /**
     * Implementations answer through listener. AdLoaderManager waits for one answer from every
     * loader before it reports anything.
     */
    public abstract void initAds(Application application, LoadListener listener);

    public static class AdInfo {
        public final int appAdTypeId;

        public AdInfo(int appAdTypeId) {
            this.appAdTypeId = appAdTypeId;
        }
    }

    /**
     * Events of one ad. onReady and onLoaded hand a binder: call it with a container (or null
     * for full-screen ads) to show the ad.
     */
    public interface AdEventListener {
        default void onReady(BiConsumer<ViewGroup, Object> binder) {}

        default void onLoaded(BiConsumer<ViewGroup, Object> binder) {}

        default void onLoadError(String params, String code, String errMsg) {}

        default void reportFailed(String params, String code, String errMsg) {}

        default void onShowSuccess() {}

        default void onShowFailed(String code, String errMsg) {}

        default void onClicked() {}

        default void onVideoBarClick() {}
    }

    public interface BannerAdListener {
        default void startDown() {}

        default void onAdClosed() {}
    }
}
