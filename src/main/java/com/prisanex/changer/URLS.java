/*
 * Builds request URLs for a remote wallpaper list service as fixed query strings with paging or
 * keyword values appended. The list methods share one template and differ only in their listid
 * value and in whether a page size of 0 is replaced with 30. The two search methods URL-encode the
 * keyword and pick res=video or res=pic. The methods keep no state and depend on no call order.
 */
package com.prisanex.changer;

import java.net.URLEncoder;

public class URLS {
    /**
     * Appends pg and pc unchanged, so pc=0 is sent as 0. For example, pg=2 and pc=30 give a URL
     * ending in "&pg=2&pc=30&spvideo=1".
     */
    public static String getCareVideoSelectUrl(int pg, int pc) {
        return "https://www.bizhiduoduo.com/wallpaper/wplist.php?user=DEFAULT_USER&uid=YOUR_DEVICE_ID&prod=WallpaperDuoduo5.3.0.0&isrc=WallpaperDuoduo5.3.0.0_xiaomi.apk&dev=Xiaomi%3Epyxis%3EMI+CC+9&pkg=com.shoujiduoduo.wallpaper&vc=6005300&av=30&utoken=&suid=0&platform=Android&type=getlistv2&listid=30000&pg="
                + pg
                + "&pc="
                + pc
                + "&spvideo=1";
    }

    /**
     * Uses the same template as getCareVideoSelectUrl with a different listid, and also passes pc
     * through unchanged.
     */
    public static String getCarePngSelectUrl(int pg, int pc) {
        return "https://www.bizhiduoduo.com/wallpaper/wplist.php?user=DEFAULT_USER&uid=YOUR_DEVICE_ID&prod=WallpaperDuoduo5.3.0.0&isrc=WallpaperDuoduo5.3.0.0_xiaomi.apk&dev=Xiaomi%3Epyxis%3EMI+CC+9&pkg=com.shoujiduoduo.wallpaper&vc=6005300&av=30&utoken=&suid=0&platform=Android&type=getlistv2&listid=20000&pg="
                + pg
                + "&pc="
                + pc
                + "&spvideo=1";
    }

    /**
     * A page size of 0 is replaced with 30 before it is appended. For example, pg=1 and pc=0 give
     * "&pg=1&pc=30&spvideo=1", while pc=12 stays 12.
     */
    public static String getStatictUrl(int pg, int pc) {
        return "https://www.bizhiduoduo.com/wallpaper/wplist.php?user=DEFAULT_USER&uid=YOUR_DEVICE_ID&prod=WallpaperDuoduo5.3.0.0&isrc=WallpaperDuoduo5.3.0.0_xiaomi.apk&dev=Xiaomi%3Epyxis%3EMI+CC+9&pkg=com.shoujiduoduo.wallpaper&vc=6005300&av=30&utoken=&suid=0&platform=Android&type=getlistv2&listid=20001&pg="
                + pg
                + "&pc="
                + (pc == 0 ? 30 : pc)
                + "&spvideo=1";
    }

    /**
     * Follows the same pc==0 to 30 rule as getStatictUrl, but with a different listid.
     */
    public static String getDyUrl(int pg, int pc) {
        return "https://www.bizhiduoduo.com/wallpaper/wplist.php?user=DEFAULT_USER&uid=YOUR_DEVICE_ID&prod=WallpaperDuoduo5.3.0.0&isrc=WallpaperDuoduo5.3.0.0_xiaomi.apk&dev=Xiaomi%3Epyxis%3EMI+CC+9&pkg=com.shoujiduoduo.wallpaper&vc=6005300&av=30&utoken=&suid=0&platform=Android&type=getlistv2&listid=30001&pg="
                + pg
                + "&pc="
                + (pc == 0 ? 30 : pc)
                + "&spvideo=1";
    }

    /**
     * The keyword is encoded as UTF-8 form data, so a space becomes '+' and each non-ASCII byte
     * becomes %XX. No page-size parameter is sent, only the page number. If encoding throws any
     * exception, the stack trace is printed and null is returned, so callers must handle a null
     * URL.
     */
    public static String search4wordVideo(int page, String query) {
        try {
            return "https://www.bizhiduoduo.com/wallpaper/wplist.php?user=DEFAULT_USER&uid=YOUR_DEVICE_ID&prod=WallpaperDuoduo5.3.0.0&isrc=WallpaperDuoduo5.3.0.0_xiaomi.apk&dev=Xiaomi%3Epyxis%3EMI+CC+9&pkg=com.shoujiduoduo.wallpaper&vc=6005300&av=30&utoken=&suid=0&platform=Android&type=searchv2&keyword="
                    + URLEncoder.encode(query, "utf-8")
                    + "&pg="
                    + page//content页数
                    + "&res=video&src=user_input";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the string above threw an exception.
        return null;
    }

    /**
     * Same as search4wordVideo except that it requests res=pic, and it returns null on an encoding
     * failure in the same way.
     */
    public static String search4wordPng(int page, String query) {
        try {
            return "https://www.bizhiduoduo.com/wallpaper/wplist.php?user=DEFAULT_USER&uid=YOUR_DEVICE_ID&prod=WallpaperDuoduo5.3.0.0&isrc=WallpaperDuoduo5.3.0.0_xiaomi.apk&dev=Xiaomi%3Epyxis%3EMI+CC+9&pkg=com.shoujiduoduo.wallpaper&vc=6005300&av=30&utoken=&suid=0&platform=Android&type=searchv2&keyword="
                    + URLEncoder.encode(query, "utf-8")
                    + "&pg="
                    + page
                    + "&res=pic&src=user_input";
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * pg and pc are ignored, so every call returns the same hot-keyword URL.
     */
    public static String getGuessLike(int pg, int pc) {
        return "https://www.bizhiduoduo.com/wallpaper/wplist.php?user=DEFAULT_USER&uid=YOUR_DEVICE_ID&prod=WallpaperDuoduo5.3.0.0&isrc=WallpaperDuoduo5.3.0.0_xiaomi.apk&dev=Xiaomi%3Epyxis%3EMI+CC+9&pkg=com.shoujiduoduo.wallpaper&vc=6005300&av=30&utoken=&suid=0&platform=Android&type=gethotkeyword";
    }
}
