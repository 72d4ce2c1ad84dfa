/*
 * Holds the content URIs for the feed provider's entries, entries list and channels; each nested
 * class also inherits the standard BaseColumns _ID and _COUNT names.
 */
package breaking.news.world;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedContract {
    public static final class Entries implements BaseColumns {

        public static final Uri contentUri = Uri.parse("content://breaking.news.world.provider.RSSFeed/entries");

        public static final Uri listUri = Uri.parse("content://breaking.news.world.provider.RSSFeed/entrieslist");
    }

    public static final class Channels implements BaseColumns {

        public static final Uri contentUri = Uri.parse("content://breaking.news.world.provider.RSSFeed/channels");
    }
}
