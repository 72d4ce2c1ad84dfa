// Stand-in for the support library's CursorLoader: queries the ContentResolver and queries again whenever the URI changes.
package android.support.v4.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class d extends Loader<Cursor> {
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Cursor cursor;
    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            // Main-thread query; the library queries in the background.
            Cursor data = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            Cursor old = cursor;
            cursor = data;
            deliverResult(data);
            // The old cursor is closed only after the callbacks have moved to the new one.
            if (old != null && old != data)
                old.close();
        }
    };
    private final ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            forceLoad();
        }
    };

    public d(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /** Several changes in a row give one query. */
    void forceLoad() {
        handler.removeCallbacks(load);
        handler.post(load);
    }

    @Override
    public void onStartLoading() {
        // Watches the URI tree; the library watches the cursor.
        context.getContentResolver().registerContentObserver(uri, true, observer);
        forceLoad();
    }

    @Override
    protected void onReset() {
        handler.removeCallbacks(load);
        context.getContentResolver().unregisterContentObserver(observer);
        if (cursor != null)
            cursor.close();
        cursor = null;
    }
}
