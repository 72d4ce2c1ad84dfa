package breaking.news.world;

import android.net.Uri;

/**
 * Tells the kinds of links a web page can hold apart, and writes them out for messages.
 */
public final class UrlSchemeUtils {
    private static final int MAX_DISPLAY_LENGTH = 60;

    private UrlSchemeUtils() {
    }

    /**
     * The app's own links, such as "andromo:Rss80436", which name one of its screens.
     */
    public static boolean isInternalLink(Uri uri) {
        // Schemes compare ignoring case; a URI with no scheme gives null and is not internal.
        return "andromo".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isWebUrl(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * The number of a tel: link, written again as a tel: Uri for ACTION_DIAL.
     */
    public static Uri toDialUri(Uri uri) {
        // getSchemeSpecificPart gives the decoded number, e.g. "+123" from tel:%2B123, and
        // fromParts encodes it again.
        return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
    }

    /**
     * The link with its percent-escapes decoded.
     */
    public static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * Shortens a long link to MAX_DISPLAY_LENGTH characters, ending in "...".
     */
    public static String formatDisplayString(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH)
            return text;
        // For example, a 100-character link keeps its first 57 characters plus "...", 60
        // characters in all.
        return text.substring(0, MAX_DISPLAY_LENGTH - 3) + "...";
    }
}
