/*
 * Starts an activity for a result through a retained fragment that has no view.
 * beginStartActivityForResult adds the fragment to the caller's activity. onCreate launches the
 * stored intent, and onActivityResult passes the result code and data to the callback and then
 * removes the fragment.
 */
package com.sdk.tool.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

/**
 * 无界面的Fragment,代替Activity启动页面并接收返回结果
 */
public class FragmentForStartActivity extends Fragment {
    private static final int REQUEST_CODE = 1001;
    Intent intent;
    ActivityResultCallback callback;

    public static void beginStartActivityForResult(Activity activity, Intent intent, ActivityResultCallback callback) {
        FragmentForStartActivity fragment = new FragmentForStartActivity();
        fragment.intent = intent;
        fragment.callback = callback;
        //页面重建时保留intent和callback
        fragment.setRetainInstance(true);
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment's onCreate does not run again when its activity is recreated, so the
        // intent is launched once per fragment.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
        // The fragment removes itself after its single result. commitAllowingStateLoss lets the
        // removal go through even after the activity's state has been saved.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public interface ActivityResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }
}
