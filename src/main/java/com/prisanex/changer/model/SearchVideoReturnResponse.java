/*
 * Holds a search response: an err string plus a data block with a boxed hasmore flag, null if
 * unset, and hits giving url, thumb and preview_url.
 */
package com.prisanex.changer.model;

import java.util.List;

public class SearchVideoReturnResponse {

    public static class SearchVideoDataContent {
        public String url;
        public String thumb;
        public String preview_url;
    }

    public static class SearchVideoDataContentList {
        public Boolean hasmore;
        public List<SearchVideoDataContent> hit;
    }

    public String err;
    public SearchVideoDataContentList data;

}
