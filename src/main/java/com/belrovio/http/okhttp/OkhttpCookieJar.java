/*
 * In-memory CookieJar for OkHttp that keeps all cookies in one synchronized list. Responses add
 * cookies, replacing any stored cookie with the same name, domain and path. Requests get back the
 * stored cookies that have not expired and match the URL. Nothing is persisted, so cookies last
 * only as long as this instance.
 */
package com.belrovio.http.okhttp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 内存中的cookie管理
 */
public class OkhttpCookieJar implements CookieJar {
    /**
     * Guarded by this object's monitor, since both CookieJar methods are synchronized.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        for (Cookie newCookie : newCookies) {
            //同名同域同路径的cookie被新的替换
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.name().equals(newCookie.name()) && cookie.domain().equals(newCookie.domain())
                        && cookie.path().equals(newCookie.path())) {
                    it.remove();
                }
            }
            cookies.add(newCookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            // Expired cookies are skipped here but stay in the list. matches(url) applies OkHttp's
            // domain, path and secure-only rules.
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
