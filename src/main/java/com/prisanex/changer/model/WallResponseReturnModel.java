/*
 * Holds a paged wallpaper response and tags each entry with a display type. Entries start as
 * TYPE_NONE, which isEmpty reports, until transOption stamps TYPE_STAITC, TYPE_DY or a random one
 * of the two onto every item of a list. Equality and hashing use visitUrl alone.
 */
package com.prisanex.changer.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class WallResponseReturnModel implements Serializable {

    public enum WALL_TYPE {
        TYPE_STAITC,
        TYPE_DY,
        TYPE_NONE
    }

    public static class WallDataModel implements Serializable {
        public String id;
        public String smallUrl;
        public String movUrl;
        public String visitUrl;
        public WALL_TYPE wallType = WALL_TYPE.TYPE_NONE;
        public List<String> tags;

        public boolean isEmpty() {
            return wallType == WALL_TYPE.TYPE_NONE;
        }

        // 同一张壁纸(visitUrl相同)视为同一条,下载记录的查重和删除按此比较
        @Override
        public boolean equals(Object o) {
            return o instanceof WallDataModel && Objects.equals(visitUrl, ((WallDataModel) o).visitUrl);
        }

        @Override
        public int hashCode() {
            // Hashes visitUrl alone to match equals; entries with a null visitUrl are equal and
            // hash to 0.
            return Objects.hashCode(visitUrl);
        }
    }

    public static class WallContentDataModel implements Serializable {
        public String totalSize;
        public String pageSize;
        public String pageIndex;
        public String totalPageCount;
        public List<WallDataModel> list;
    }

    public String code;
    public String msg;
    public WallContentDataModel data;
    public String url;


    static WALL_TYPE randomBoolean() {
        // Math.random() in [0,1) scaled to 0..99, so 50..99 (e.g. 0.73 gives 73) yields TYPE_DY
        // and 0..49 yields TYPE_STAITC, an even split.
        int i = (int) (Math.random() * 100);
        if (i >= 50) {
            return WALL_TYPE.TYPE_DY;
        } else {
            return WALL_TYPE.TYPE_STAITC;
        }
    }

    /**
     * 0 static type
     * 1 dy type
     * 2 random type
     *
     * @param option type option to apply to every model
     */
    public static void transOption(List<WallDataModel> models, int option) {
        if (models == null || models.isEmpty()) {
            return;
        }
        // Options 0 and 1 index this array, so any option but 0, 1 or 2 throws
        // ArrayIndexOutOfBoundsException on the first item.
        WALL_TYPE[] types = new WALL_TYPE[]{WALL_TYPE.TYPE_STAITC, WALL_TYPE.TYPE_DY};
        for (WallDataModel item : models) {
            if (option == 2) {
                item.wallType = randomBoolean();
            } else {
                item.wallType = types[option];
            }
        }
    }

}
