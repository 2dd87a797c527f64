/*
 * Base Application that detects when the whole app moves between background and foreground by
 * counting started activities through activity lifecycle callbacks. A count going from 0 to 1 is
 * reported as front and 1 to 0 as back. The listener passes front events to the subclass's
 * appBackgroundToFront unless onFrontIgnore says to skip that activity. The callbacks are
 * registered in onCreate, so a subclass has to call super.onCreate for any of this to work.
 */
package com.prisanex.changer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class MonitorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront(Activity activity) {
                if (onFrontIgnore(activity)) return;
                appBackgroundToFront(activity);
            }

            @Override
            public void onBack(Activity activity) {

            }
        });
    }


    //通过 app背景运行到前台 时 回调  ... 该回调将被最外层的前台activity触发
    public abstract void appBackgroundToFront(Activity activity);

    //通过 app背景运行到前台时 , 过滤执行 appBackgroundToFront 方法的Activity
    //如果返回值是true 将被忽略
    public abstract boolean onFrontIgnore(Activity activity);


    public static class AppFrontBackHelper {
        /**
         * 监听APP前后台的切换
         *
         * @param application 记得在application里面进行监听
         */
        public void register(Application application, OnAppStatusListener listener) {
            // Only one listener is held; a second register replaces it.
            mOnAppStatusListener = listener;
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        public void unRegister(Application application) {
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        private OnAppStatusListener mOnAppStatusListener;

        interface OnAppStatusListener {
            void onFront(Activity activity);

            void onBack(Activity activity);
        }

        private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            // Counts onStart minus onStop calls. A configuration change that recreates an activity
            // stops and starts it again, so that stop and start are not reported.
            private int activityStartCount = 0;
            // Holds the flag of the most recently stopped activity and is read on the next start,
            // so a rotated activity's stop and restart both skip the listener.
            private boolean isChangingConfigurations = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                /**
                 *  当 Activity 执行 onStart、onStop 时，Activity 个数会相加减 1 ，依此来判断 切换前后台
                 */
                activityStartCount++;
                // Example: the user opens A (count 1, front), then B (2), and A stops (1);
                // pressing Home stops B (0, back), and on return B starts (1, front).
                if (activityStartCount == 1 && !isChangingConfigurations && mOnAppStatusListener != null)//说明从后台回到了前台
                    mOnAppStatusListener.onFront(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Read before decrementing, so the flag is already set when onActivityStarted of
                // the recreated activity checks it.
                isChangingConfigurations = activity.isChangingConfigurations();
                activityStartCount--;
                if (activityStartCount == 0 && !isChangingConfigurations && mOnAppStatusListener != null) //说明是前台到了后台
                    mOnAppStatusListener.onBack(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }
}
