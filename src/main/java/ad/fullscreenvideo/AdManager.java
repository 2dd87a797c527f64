/*
 * Picks an ad helper from the ad type registered for a tag and starts it, and initializes the SDK
 * before running the base loader's init. loadAd reads the type from adInfos and the placement from
 * placementIds, both keyed by the tag. Each branch builds a fresh helper with the same activity,
 * placement, params and both listeners.
 */
package ad.fullscreenvideo;

import android.app.Activity;
import android.app.Application;

import com.dout.csj.CSJFullScreenVideoAdHelper;
import com.dout.csj.CSJRewardVideoAdHelper;
import com.dout.csj.CSJSplashAdHelper;
import com.dout.sdk.duotsdk.ExParams;
import com.dout.sdk.duotsdk.util.TTAdManagerHolder;

import ad.support.AdLoader;
import ad.support.AdTypes;
import ad.support.LoadListener;
import ad.wrapper.BannerAdWrapper;
import ad.wrapper.NativeExpressAdWrapper;

public class AdManager extends AdLoader {
    /**
     * Passed to TTAdManagerHolder.init, so it only has an effect if set before initAds runs.
     */
    public boolean debugMode = false;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
    @Override
    public void loadAd(Activity activity, long tag, ExParams params, AdEventListener listener, BannerAdListener bannerAdListener) {
        // A type id that matches none of the branches below falls through, so nothing is loaded
        // and no listener is called.
        int appAdTypeId = adInfos.get(tag).appAdTypeId;
        if(appAdTypeId == AdTypes.Type.TYPE_SPLASH.typeId) {
            // Splash is the only type started with show(); every other helper is started with a
            // load call.
            new CSJSplashAdHelper(activity,placementIds.get(tag),params,listener,bannerAdListener).show();
        }else if(appAdTypeId == AdTypes.Type.TYPE_DY_INFO_FLOW.typeId) {
            new NativeExpressAdWrapper(activity,placementIds.get(tag),params,listener,bannerAdListener).loadAd();
        }else if(appAdTypeId == AdTypes.Type.TYPE_INCENTIVE_VIDEO.typeId) {
            new CSJRewardVideoAdHelper(activity,placementIds.get(tag),params,listener,bannerAdListener).loadAd();
        }else if(appAdTypeId == AdTypes.Type.TYPE_BANNER.typeId) {
            new BannerAdWrapper(activity,placementIds.get(tag),params,listener,bannerAdListener).loadBanner();
        }else if(appAdTypeId == AdTypes.Type.TYPE_INSERT_SCREEN.typeId) {
            new FullScreenVideoAdManager(activity,placementIds.get(tag),params,listener,bannerAdListener).loadAd();
        }else if(appAdTypeId == AdTypes.Type.TYPE_VIDEO_PATCH.typeId) {
            new CSJFullScreenVideoAdHelper(activity,placementIds.get(tag),params,listener,bannerAdListener).loadAd();
        }
    }

    @Override
    public void initAds(Application application, LoadListener listener) {
        // The SDK is set up and the initialized flag is set before the base initAds(listener)
        // runs, so that init sees a ready SDK.
        TTAdManagerHolder.init(application, appId,getChannel(), debugMode);
        initialized = true;
        initAds(listener);
    }
}
