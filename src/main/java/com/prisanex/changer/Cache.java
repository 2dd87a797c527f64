/*
 * Process-wide SharedPreferences wrapper over the APP_CACHES file, created once by init with
 * double-checked locking on a volatile field; getInstance returns null until init has run. Empty
 * keys or values are not stored, and an empty key reads as the default. clearCache wipes the file
 * and both cache directories from APP_CONSTS, so APP.onCreate must have set them.
 */
package com.prisanex.changer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belrovio.util.CommonUtil;

public class Cache {
    Context context;

    SharedPreferences sh;

    static volatile Cache instance;

    private Cache(Context context) {
        sh = context.getSharedPreferences("APP_CACHES", Context.MODE_MULTI_PROCESS);
    }

    public static void init(Context context) {
        if (instance == null)
            synchronized (Cache.class) {
                if (instance == null) instance = new Cache(context);
            }
    }

    public static Cache getInstance() {
        return instance;
    }


    public void putValue(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
        sh.edit().putString(key, value).commit();
    }


    public String getValue(String key, String def) {
        if (TextUtils.isEmpty(key)) return def;
        return sh.getString(key, def);
    }

    public void clearCache() {
        sh.edit().clear().commit();
        CommonUtil.delFiles(APP_CONSTS.VIDEO_CACHE_DIR);
        CommonUtil.delFiles(APP_CONSTS.WALL_CACHE_DIR);
    }
}
