/*
 * Shared constants: preference and directory key strings, plus the two cache directories that stay
 * null until APP.onCreate assigns them. debug mirrors the build type and is passed to CommonLog
 * calls.
 */
package com.prisanex.changer;

import java.io.File;

public class APP_CONSTS {

    /**
     * debug 开关
     */
    public static boolean debug = BuildConfig.DEBUG;

    /**
     * 文件下载目录名
     */
    public static final String DOWN_DIR = "wall_papers";

    public static final String HAD_SHOW_PROTOCEL = "has_show_protocel";


    public static final String STATIC_WALL_DOWN_CACHE = "static_wall_down_cache";
    public static final String DY_WALL_DOWN_CACHE = "dy_wall_down_cache";

    public static final String WALL_PLAY_DIR = "wall_play_dir";

    public static final String WIFI_AUTO_PLAY_FLAG = "wifi_auto_play";

    public static File VIDEO_CACHE_DIR;
    public static File WALL_CACHE_DIR;

}
