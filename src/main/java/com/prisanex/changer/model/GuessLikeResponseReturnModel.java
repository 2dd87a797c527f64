/*
 * Plain serializable holder for a paged response: code, msg and url, plus a data block with paging
 * counters kept as strings and a list of items, each giving an id, a name and a list of icons.
 */
package com.prisanex.changer.model;

import java.io.Serializable;
import java.util.List;

public class GuessLikeResponseReturnModel implements Serializable {

    public static class GuessLikeItemContentModel implements Serializable {
        public String id;
        public String name;
        public List<String> icons;
    }

    public static class GuessLikeContentModel implements Serializable {
        public String totalSize;
        public String pageSize;
        public String pageIndex;
        public String totalPageCount;
        public List<GuessLikeItemContentModel> list;
    }

    public String code;
    public String msg;
    public GuessLikeContentModel data;
    public String url;
}
