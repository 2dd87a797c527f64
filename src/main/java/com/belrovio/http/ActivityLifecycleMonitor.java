/*
 * Ties value holders to the Activity that owns them and clears those holders when that Activity is
 * destroyed. monitorActivity registers a single lifecycle listener with the Application on first
 * use, then records the pairing. onActivityDestroyed later drops every pairing for that Activity
 * and clears the referenced values.
 */
package com.belrovio.http;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络请求设置,如果Activity销毁了,释放保持的引用,防止内存泄露或者不必要的资源消耗
 *
 */
public class ActivityLifecycleMonitor {
    static class LifecycleListener implements Application.ActivityLifecycleCallbacks {

        //key : 需要监听的Activity className@identityHashCode + "-" + 持有引用的ValueHolder class name@identityHashCode
        //value : 持有的引用
        ConcurrentHashMap<String,SoftReferenceValueHolder> lceMapping = new ConcurrentHashMap<>();

        void setLceMapping(Activity activity, SoftReferenceValueHolder valueHolder){
            if(activity == null || valueHolder == null){
                return;
            }

            // Identity hash codes keep two live instances of the same Activity class apart, e.g.
            // MainActivity@1234-SoftReferenceValueHolder@5678; registering the same pair again
            // overwrites the same key.
            String key = activity.getClass().getName() + "@" + System.identityHashCode(activity) + "-" + valueHolder.getClass().getName() + "@" + System.identityHashCode(valueHolder);

            lceMapping.put(key,valueHolder);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            //解除activity和LCE的引用
            String activityClzName = activity.getClass().getName() + "@" + System.identityHashCode(activity);
            //移除键与LCE接口的映射
            Iterator<Map.Entry<String,SoftReferenceValueHolder>> it = lceMapping.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String,SoftReferenceValueHolder> entry = it.next();
                // Matching on the trailing '-' keeps an Activity with hash 123 from also removing
                // entries for hash 1234.
                if(entry.getKey().startsWith(activityClzName + "-")){
                    it.remove();
                    SoftReferenceValueHolder.clearValue(entry.getValue());
                }
            }
        }
    }

    static volatile LifecycleListener lifecycleListener = null;

    /**
     * Activity销毁的时候,释放对应持有的引用
     */
    public static void monitorActivity(Activity activity, SoftReferenceValueHolder valueHolder){
        if(activity == null){
            return;
        }

        if(lifecycleListener == null){
            synchronized (ActivityLifecycleMonitor.class){
                if(lifecycleListener == null){
                    lifecycleListener = new LifecycleListener();
                    // Registration happens once, through the Application of the first Activity
                    // passed in.
                    activity.getApplication().registerActivityLifecycleCallbacks(lifecycleListener);
                }
            }
        }

        //将lce和activity的映射关系保存起来
        lifecycleListener.setLceMapping(activity,valueHolder);
    }
}
