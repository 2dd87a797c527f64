/*
 * Base class for ad helpers that must follow one activity's lifecycle. The constructor stores the
 * activity, the placement id with spaces removed, the params and both listeners, and then
 * registers an application-wide callback. That callback forwards events only for this exact
 * activity instance to the empty hook methods, which subclasses override. When that activity is
 * destroyed, its hook runs first and then the callback unregisters itself. With a null activity
 * nothing is registered, so no hook ever fires.
 */
package ad.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dout.sdk.duotsdk.ExParams;

public class ActivityLifecycleHelper  implements Application.ActivityLifecycleCallbacks {
    /**
     * Each forwarded event checks this field first, so once it is null no hook runs.
     */
    public Activity activity;
    public String placementId;
    public ExParams extraParams;
    public AdLoader.AdEventListener listener;
    public AdLoader.BannerAdListener adCallback;


    public ActivityLifecycleHelper(Activity activity, String placementId, ExParams extraParams, AdLoader.AdEventListener listener, AdLoader.BannerAdListener adCallback) {
        this.activity = activity;
        // All spaces are stripped, so "12 34" becomes "1234"; a null placementId throws
        // NullPointerException here.
        this.placementId = placementId.replace(" ","");
        this.extraParams = extraParams;
        this.listener = listener;
        this.adCallback = adCallback;
        // Registration happens during construction; if the activity was already created by then,
        // its onActivityCreated hook will not fire.
        registerLifecycle(activity);
    }

    /**
     * Final, so subclasses can change how events are handled but not how they are registered or
     * filtered.
     */
    public final void registerLifecycle(final Activity activity) {
        if(activity == null) {
            return;
        }
        // Registered on the Application, so this callback and the helper it refers to stay
        // reachable until the unregister call in onActivityDestroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity thisActivity, Bundle bundle) {
                if(ActivityLifecycleHelper.this.activity == null) {
                    return;
                }
                // Matching is by instance, so another instance of the same activity class does
                // not trigger these hooks.
                if(thisActivity == ActivityLifecycleHelper.this.activity) {
                    ActivityLifecycleHelper.this.onActivityCreated(thisActivity,bundle);
                }
            }

            @Override
            public void onActivityDestroyed(Activity thisActivity) {
                if(ActivityLifecycleHelper.this.activity == null) {
                    return;
                }
                if(thisActivity == ActivityLifecycleHelper.this.activity) {
                    // The subclass hook runs before unregistering, so it still gets the destroy
                    // event.
                    ActivityLifecycleHelper.this.onActivityDestroyed(thisActivity);
                    // Removed when its own activity is destroyed.
                    thisActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityPaused(Activity thisActivity) {
                if(ActivityLifecycleHelper.this.activity == null) {
                    return;
                }
                if(thisActivity == ActivityLifecycleHelper.this.activity) {
                    ActivityLifecycleHelper.this.onActivityPaused(thisActivity);
                }
            }

            @Override
            public void onActivityResumed(Activity thisActivity) {
                if(ActivityLifecycleHelper.this.activity == null) {
                    return;
                }
                if(thisActivity == ActivityLifecycleHelper.this.activity) {
                    ActivityLifecycleHelper.this.onActivityResumed(thisActivity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity thisActivity, Bundle bundle) {
                if(ActivityLifecycleHelper.this.activity == null) {
                    return;
                }
                if(thisActivity == ActivityLifecycleHelper.this.activity) {
                    ActivityLifecycleHelper.this.onActivitySaveInstanceState(thisActivity,bundle);
                }
            }

            @Override
            public void onActivityStarted(Activity thisActivity) {
                if(ActivityLifecycleHelper.this.activity == null) {
                    return;
                }
                if(thisActivity == ActivityLifecycleHelper.this.activity) {
                    ActivityLifecycleHelper.this.onActivityStarted(thisActivity);
                }
            }

            @Override
            public void onActivityStopped(Activity thisActivity) {
                if(ActivityLifecycleHelper.this.activity == null) {
                    return;
                }
                if(thisActivity == ActivityLifecycleHelper.this.activity) {
                    ActivityLifecycleHelper.this.onActivityStopped(thisActivity);
                }
            }
        });
    }

    /**
     * Empty by default; subclasses override only the hooks they need, and the instance filtering
     * is already done by the caller.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

}
