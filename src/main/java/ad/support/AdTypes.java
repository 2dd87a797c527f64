package ad.support;

/**
 * The ad types a tag is registered with; typeId is what AdLoader.adInfos keeps as appAdTypeId.
 */
public final class AdTypes {

    /**
     * The typeIds are what adInfos stores, so renumbering changes the type of every registered
     * tag.
     */
    public enum Type {
        TYPE_SPLASH(1),
        TYPE_DY_INFO_FLOW(2),
        TYPE_INCENTIVE_VIDEO(3),
        TYPE_BANNER(4),
        TYPE_INSERT_SCREEN(5),
        TYPE_VIDEO_PATCH(6);

        public final int typeId;

        Type(int typeId) {
            this.typeId = typeId;
        }
    }
}
