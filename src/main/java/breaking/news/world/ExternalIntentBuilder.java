package breaking.news.world;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Builds the Uris that links handed to other apps are launched with.
 */
public final class ExternalIntentBuilder {

    private ExternalIntentBuilder() {
    }

    /**
     * Returns the Uri the launch uses: the link itself. The flags number does not change it.
     */
    public static Uri withFlags(Uri uri, int flags) {
        // The flags are not applied; the same Uri comes back.
        return uri;
    }

    /**
     * An intent: link carries the address a browser can open as its browser_fallback_url extra;
     * that address is returned. Any other link, or an intent: link without one, is returned as it
     * is.
     *
     * @throws URISyntaxException when an intent: link cannot be read
     */
    public static Uri unwrap(Uri uri) throws URISyntaxException {
        if ("intent".equalsIgnoreCase(uri.getScheme())) {
            // An unreadable link throws URISyntaxException to the caller.
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            // An empty fallback counts as none.
            if (fallbackUrl != null && !fallbackUrl.equals(""))
                return Uri.parse(fallbackUrl);
        }
        return uri;
    }
}
