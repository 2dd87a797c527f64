/*
 * Checks the ends of the URLs the builders produce. A page size of 0 is sent as pc=30, while a
 * nonzero size passes through unchanged. Search keywords are form-encoded, so a space becomes +
 * and & becomes %26.
 */
package com.prisanex.changer;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class URLSTest {

    @Test
    public void pageSizeZeroBecomes30() {
        assertTrue(URLS.getStatictUrl(2, 0).endsWith("listid=20001&pg=2&pc=30&spvideo=1"));
        assertTrue(URLS.getDyUrl(0, 0).endsWith("listid=30001&pg=0&pc=30&spvideo=1"));
        assertTrue(URLS.getDyUrl(1, 12).endsWith("listid=30001&pg=1&pc=12&spvideo=1"));
    }

    @Test
    public void searchKeywordIsEncoded() {
        assertTrue(URLS.search4wordVideo(3, "猫 咪").endsWith("keyword=%E7%8C%AB+%E5%92%AA&pg=3&res=video&src=user_input"));
        assertTrue(URLS.search4wordPng(1, "a&b").endsWith("keyword=a%26b&pg=1&res=pic&src=user_input"));
    }
}
