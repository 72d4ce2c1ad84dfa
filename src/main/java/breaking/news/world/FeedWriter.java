package breaking.news.world;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores what the feed handlers read for one channel: its title and each entry. An entry whose
 * link is already stored for the channel is updated, not added again. Every entry written between
 * beginUpdate and endUpdate gets the stamp beginUpdate took, from the clock of RssService's
 * refresh date, so last_update compares with that date.
 */
public class FeedWriter {
    /**
     * Captures the src value of the first img tag, in either quote style and any letter case. For
     * example, <IMG class="a" SRC='p.jpg'> gives p.jpg.
     */
    private static final Pattern firstImage = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)", Pattern.CASE_INSENSITIVE);
    private final ContentResolver resolver;
    private final long channelId;
    private final boolean mediaSupport;
    private final boolean pinterestFeed;
    private String stamp;
    private ContentValues entry = null;

    public FeedWriter(ContentResolver resolver, long channelId, boolean mediaSupport, boolean pinterestFeed) {
        this.resolver = resolver;
        this.channelId = channelId;
        this.mediaSupport = mediaSupport;
        this.pinterestFeed = pinterestFeed;
    }

    public void beginUpdate() {
        // One stamp serves the whole refresh, so every entry written before endUpdate carries the
        // same last_update, not its own write time.
        stamp = DateParser.now();
        entry = null;
    }

    /**
     * Drops an entry a broken feed left open.
     */
    public void endUpdate() {
        entry = null;
    }

    public void setChannelTitle(String title) {
        ContentValues values = new ContentValues();
        // title must not be null; it is stored trimmed.
        values.put("title", title.trim());
        resolver.update(FeedContract.Channels.contentUri, values, "_id=?", new String[] {String.valueOf(channelId)});
    }

    public void beginEntry() {
        entry = new ContentValues();
    }

    /**
     * Sets a column of the open entry (none outside an entry); media_link and thumb are kept only
     * with media support.
     */
    public void set(String column, String value) {
        // Values set outside beginEntry..endEntry, and null values, are dropped.
        if (entry == null || value == null)
            return;
        if (!mediaSupport && (column.equals("media_link") || column.equals("thumb")))
            return;
        entry.put(column, value.trim());
    }

    public boolean has(String column) {
        return entry != null && entry.containsKey(column);
    }

    public void endEntry() {
        // The entry is closed before it is written, so a failing write cannot leave it open for
        // later set() calls.
        ContentValues values = entry;
        entry = null;
        if (values == null)
            return;
        if (pinterestFeed && mediaSupport && values.getAsString("description") != null) {
            // A pin's image is the first one in its description.
            Matcher m = firstImage.matcher(values.getAsString("description"));
            if (m.find()) {
                values.put("media_link", m.group(1));
                values.put("thumb", m.group(1));
            }
        }
        // A missing link is stored as "" so the channel_id/link lookup has a value to bind. All
        // link-less entries of a channel therefore share one row.
        if (values.getAsString("link") == null)
            values.put("link", "");
        values.put("channel_id", channelId);
        values.put("last_update", stamp);
        String[] args = {String.valueOf(channelId), values.getAsString("link")};
        Cursor cursor = resolver.query(FeedContract.Entries.contentUri, new String[] {"_id"}, "channel_id=? AND link=?", args, null);
        long id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst())
                id = cursor.getLong(0);
            cursor.close();
        }
        // With no row for this channel and link it inserts; otherwise the existing row is
        // overwritten and keeps its _id.
        if (id < 0)
            resolver.insert(FeedContract.Entries.contentUri, values);
        else
            resolver.update(FeedContract.Entries.contentUri, values, "_id=?", new String[] {String.valueOf(id)});
    }
}
