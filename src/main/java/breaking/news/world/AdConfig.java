package breaking.news.world;

/**
 * Ad unit names; with the stand-in AdBannerLoader they load nothing.
 */
public final class AdConfig {
    public static final class AdUnitIds {
        /**
         * The unit of loadBanner's two-argument form.
         */
        public static final String CONTENT = "content";
    }
}
