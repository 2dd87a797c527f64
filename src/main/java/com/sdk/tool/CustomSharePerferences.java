/*
 * Keeps one app-wide SharedPreferences file behind static boolean get and put calls. init must run
 * first, because until then the static field is null and get or put throws NullPointerException.
 */
package com.sdk.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局的SharedPreferences,使用前先在Application中init
 */
public class CustomSharePerferences {
    static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences("custom_share_perferences", Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static void put(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
