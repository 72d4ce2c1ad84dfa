package breaking.news.world.ads;

/**
 * Ad unit names; with the stand-in AdBannerLoader they load nothing.
 */
public final class AdUnitIds {
    public static final String DEFAULT = "default";
}
