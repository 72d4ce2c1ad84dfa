package breaking.news.world;

/**
 * App-wide theme values. An accentColor of 0 means none is set, and the cards use the theme's
 * primary colour instead.
 */
public final class AppTheme {
    /**
     * 0 is transparent black, so it cannot be chosen as an accent; it stands for unset.
     */
    public static int accentColor = 0;

    private AppTheme() {
    }
}
