/*
 * Serves two SQLite tables, channels and entries, through content URIs. The matcher's code picks
 * the table and tells whether the URI names one row, and where and whereArgs fold that row's id
 * into the caller's selection before query, update or delete run. The helper made in onCreate
 * opens the database on first use and creates the schema at version 1. A change that writes at
 * least one row notifies the URI's observers, and query cursors watch that same URI. Inserting a
 * channel first looks up its link and returns the stored row's URI rather than adding a second
 * row.
 */
package breaking.news.world;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * SQLite store behind FeedContract: feed channels and their entries. channels/# and entries/#
 * address one row; each change notifies the observers of its URI.
 */
public class FeedProvider extends ContentProvider {
    /**
     * Callers' URIs must carry this authority; any other authority fails to match, and table()
     * then throws.
     */
    private static final String AUTHORITY = "breaking.news.world.provider.RSSFeed";
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Even codes are tables, odd ones a row of the table before them.
        uriMatcher.addURI(AUTHORITY, "channels", 0);
        // # matches only a numeric segment, so channels/abc gives NO_MATCH (-1).
        uriMatcher.addURI(AUTHORITY, "channels/#", 1);
        uriMatcher.addURI(AUTHORITY, "entries", 2);
        uriMatcher.addURI(AUTHORITY, "entries/#", 3);
    }
    /**
     * Set once in onCreate; each provider method gets its database from it.
     */
    private SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        // The file rssfeed.db is at version 1; the helper runs the inner onCreate when it first
        // creates the file.
        dbHelper = new SQLiteOpenHelper(getContext(), "rssfeed.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT keeps SQLite from handing a deleted row's id out again.
                db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT, last_update TEXT)");
                // channel_id holds a channels._id, but no foreign key ties the two tables.
                db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, "
                        + "summary TEXT, description TEXT, content TEXT, link TEXT, media_link TEXT, pubdate TEXT, "
                        + "_data TEXT, thumb TEXT, last_update TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Codes 0 and 1 map to channels and 2 and 3 to entries; NO_MATCH is -1, so an unknown URI
     * throws before the database is touched.
     */
    private static String table(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code < 0)
            throw new IllegalArgumentException("Unknown URI " + uri);
        return code < 2 ? "channels" : "entries";
    }

    private static boolean isRow(Uri uri) {
        // Odd codes are the /# patterns; in Java -1 % 2 is -1, so an unmatched URI never counts as
        // a row.
        return uriMatcher.match(uri) % 2 == 1;
    }

    private static String where(Uri uri, String selection) {
        if (!isRow(uri))
            return selection;
        // Example: entries/5 with selection "link=?" becomes "_id=? AND (link=?)"; the parentheses
        // stop an OR in the caller's clause from escaping the id test.
        return selection == null || selection.equals("") ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isRow(uri))
            return selectionArgs;
        // The id goes first to fill the leading _id=? placeholder: entries/5 with {"x"} gives
        // {"5", "x"}, and no caller args gives {"5"}.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0)
            System.arraycopy(selectionArgs, 0, args, 1, count);
        return args;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Lets whoever holds the cursor hear notifyChange calls on this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A channel whose link is already stored is not added again: its row's URI is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (table.equals("channels")) {
            // When a channel with the same link exists, its URI is returned with nothing written
            // and no notification sent.
            Cursor cursor = db.query("channels", new String[] {"_id"}, "link=?",
                    new String[] {values.getAsString("link")}, null, null, null);
            try {
                if (cursor.moveToFirst())
                    return ContentUris.withAppendedId(uri, cursor.getLong(0));
            } finally {
                // Closing in finally keeps the early return from leaking the cursor.
                cursor.close();
            }
        }
        long id = db.insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no
        // notification goes out.
        if (id < 0)
            return null;
        notifyChange(uri);
        // Appends the new id to the URI passed in: entries with id 12 gives entries/12.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A count of 0 sends no notification; the same holds in delete.
        int count = dbHelper.getWritableDatabase().update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0)
            notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0)
            notifyChange(uri);
        return count;
    }
}
