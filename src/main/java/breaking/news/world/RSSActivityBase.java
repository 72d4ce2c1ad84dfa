package breaking.news.world;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

/**
 * List screen for one RSS feed. It inserts the feed's channel row, starts RssService when the feed
 * is stale or a refresh is asked for, and tracks the refresh state through two broadcast
 * receivers.
 */
public abstract class RSSActivityBase extends AndromoRecyclerActivity
        implements LoaderManager.LoaderCallbacks,
        EntryAdapter.ClickListener,
        EntryAdapter.LongClickListener {
    int feedTitleResId = -1;
    private long channelId = -1;
    /**
     * This screen's feed URL, set in onCreate. Both receivers compare incoming URLs against it.
     */
    private String feedUrl = null;
    private MenuItem refreshMenuItem = null;
    public class RSSResponseReceiver extends BroadcastReceiver {
        public RSSResponseReceiver() {
         }

        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);

            // A start broadcast for any feed turns the spinner on here, before the URL check. Only
            // the processed broadcast is filtered by feed.
            if(intent.getAction().equals("breaking.news.world.intent.action.FEED_STARTING")) {
                startRefreshing();
            } else {
                // Make sure receiver is for our feed
                if(url == null || !url.equals(feedUrl))
                    return;

                // Stop refreshing
                if(!starting) {
                    stopRefreshing();
                    unregisterResponseReceiver();

                    // Update last refresh time
                    String lastUpdateStr = DateParser.now();
                    ContentResolver cr = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("last_update", lastUpdateStr);
                    // channelId is -1 until loadFeed has read the channel row. In that case this
                    // update matches no row.
                    cr.update(FeedContract.Channels.contentUri, values, "_id=?", new String[] {"" + channelId});
                } else
                    startRefreshing();
            }
        }
    }
    private RSSResponseReceiver responseReceiver = null;
    public class RSSStartReceiver extends BroadcastReceiver {
        public RSSStartReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("URL");

            // Make sure receiver is for our feed
            if(url == null || !url.equals(feedUrl))
                return;

            startRefreshing();
        }
    }
    private RSSStartReceiver startReceiver = null;
    /**
     * Set when a refresh starts before the options menu exists. onCreateOptionsMenu replays it
     * once refreshMenuItem is known.
     */
    private boolean refreshPending = false;

    /**
     * Does nothing if the receiver is already registered, so onCreate followed by onResume
     * registers it only once. onPause clears it so the next onResume registers it again.
     */
    private void registerStartReceiver() {
        if(startReceiver == null) {
            // Set up service start receiver
            IntentFilter filter = new IntentFilter("breaking.news.world.intent.action.FEED_STARTING");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new RSSStartReceiver();
            registerReceiver(startReceiver, filter);
        }
    }
    /**
     * Integer constants for how a tapped entry opens. values() returns a clone so callers cannot
     * change the shared array.
     */
    public static final class LinkOpenMode {
        public static final int CONTENT_DETAIL = 1;
        public static final int CONTENT_IN_APP = 2;
        public static final int EXTERNAL_BROWSER = 3;
        private static final int[] modes = {
                CONTENT_DETAIL, CONTENT_IN_APP, EXTERNAL_BROWSER
        };

        public static int[] values() {
            return modes.clone();
        }

        protected LinkOpenMode() {}
    }

    protected abstract int getLinkOpenMode();

    /**
     * Negative positions are ignored. For EXTERNAL_BROWSER no detail intent is built, so the
     * extras block below is skipped.
     */
    @Override
    public final void onClick(Cursor cursor, int position) {
        if(position >= 0) {
            String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            Intent intent = null;
            switch(getLinkOpenMode()) {

                case LinkOpenMode.CONTENT_DETAIL:
                    intent = new Intent(this, getDetailActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", false);
                    break;

                case LinkOpenMode.CONTENT_IN_APP:
                    intent = new Intent(this, getDetailActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", true);
                    break;

                case LinkOpenMode.EXTERNAL_BROWSER:
                    try {
                        BrowserUtils.openInBrowser(this, link);
                    } catch(android.content.ActivityNotFoundException e) {
                        Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }

            // Open RSS details activity
            if(intent != null) {
                intent.putExtra("POSITION", position);
                intent.putExtra("CHANNELID", channelId);
                intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityIntents.getFeedTitle(this, feedTitleResId));
                intent.putExtra("SUPPRESS_ADMOB", false);
                intent.putExtra("SUPPRESS_ADS", false);
                intent.putExtra("UP_INTENT", getUpIntent());
                intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                intent.putExtra("ThemeResourceId", getThemeResourceId());
                // A missing detail activity is swallowed silently. Only the browser path shows a
                // toast.
                try {
                    IntentUtils.startActivity(this, intent);
                } catch(android.content.ActivityNotFoundException e) {
                    // Don't error out.  Just don't open the detail screen
                }
            }
        }
    }

    /**
     * If any updates are needed, initiates a service to download RSS feed from the Internet and place it in the
     * local content provider.  Also inserts a record for this feed's channel if one does not already exist in the
     * local DB.
     *
     * @param forceRefresh If false, will only cause the feed to be fetched from Internet if it has been more than five
     *                     minutes since the last check.  Otherwise, will always
     *                     cause the feed to be downloaded.
     */
    public final void loadFeed(boolean forceRefresh) {
        // Don't pile on too many requests
        if(responseReceiver != null || feedUrl == null || feedUrl.equals(""))
            return;

        // Insert feed info for this feed as a channel if it's not already there
        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("title", feedUrl);
        values.put("link", feedUrl);
        // The returned URI is used as the channel row to read. Its id becomes channelId, which the
        // loader and the service both need.
        Uri uri = cr.insert(FeedContract.Channels.contentUri, values);
        String now = DateParser.now();

        // Check channels and see if it's been at least 5 min since last update of this feed
        // or they explicitly told us to refresh it
        boolean updateNeeded = false;
        Cursor cursor = cr.query(uri, null, null, null, null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                // channelId is set only when the row can be read. On failure updateNeeded stays
                // false, and the else branch below leaves nothing registered.
                channelId = ContentUris.parseId(uri);

                if(forceRefresh)
                    updateNeeded = true;
                else {
                    String lastUpdateStr = cursor.getString(cursor.getColumnIndexOrThrow("last_update"));
                    if (lastUpdateStr != null && !lastUpdateStr.equals("")) {
                        Date lastUpdate = DateParser.parse(lastUpdateStr);
                        if (lastUpdate != null) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(lastUpdate);
                            cal.add(Calendar.MINUTE, 5);
                            Date fiveMinAfterLastUpdate = cal.getTime();
                            Date currentDate = DateParser.parse(now);
                            // rc stays -1 if either date fails to parse, which forces an update
                            // rather than skipping one.
                            int rc = -1;
                            if (fiveMinAfterLastUpdate != null && currentDate != null)
                                rc = fiveMinAfterLastUpdate.compareTo(currentDate);
                            updateNeeded = (rc < 0);
                        } else
                            updateNeeded = true;
                    } else
                        updateNeeded = true;
                }
            }
            cursor.close();
        }

        // Make service request for feed download if it's been more then 5 min. from the last update of the feed
        if(updateNeeded) {
            // Do anything that needs to be done before starting download
            if(!forceRefresh)
                prepareFeedRefresh();

            // Register response receiver
            IntentFilter filter = new IntentFilter("breaking.news.world.intent.action.FEED_PROCESSED");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            responseReceiver = new RSSResponseReceiver();
            registerReceiver(responseReceiver, filter);

            // Clear last update date
            values = new ContentValues();
            values.put("last_update", "");
            cr.update(FeedContract.Channels.contentUri, values, "_id=?", new String[]{channelId + ""});

            // Now start downloading the feed
            Intent serviceIntent = new Intent(this, RssService.class);
            serviceIntent.putExtra("URL", feedUrl);
            serviceIntent.putExtra("CHANNEL_ID", channelId);
            serviceIntent.putExtra("MEDIA_SUPPORT", isMediaSupported());
            serviceIntent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
            startService(serviceIntent);
        } else {  // Feed is up-to-date.  Don't do anything
            unregisterResponseReceiver();
        }
    }

    protected abstract String getFeedUrl();

    protected abstract boolean isMediaSupported();

    @Override
    public final void onLongClick(Cursor cursor, int position) {
        if(position >= 0) {
            // Share link
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The same text as the detail screen's Share.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, RSSContentActivity.getShareText(cursor));
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)));
        }
    }

    protected abstract void prepareFeedRefresh();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getAnalyticsTitle();
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return getAnalyticsCategory();
    }

    protected abstract String getAnalyticsTitle();

    protected abstract String getAnalyticsCategory();

    protected abstract Class<?> getDetailActivityClass();

    protected abstract Intent getUpIntent();

    protected abstract int getThemeResourceId();

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize feed url
        feedUrl = getFeedUrl();

        if(feedTitleResId == -1)
            feedTitleResId = ActivityIntents.getFeedTitleResId(this);

        registerStartReceiver();
        // onResume calls loadFeed again. The responseReceiver guard and the five-minute check keep
        // the second call from starting a duplicate download.
        loadFeed(false);

        // This activity implements LoaderCallbacks so it in effect becomes the "Loader".  The loader
        // initiates a background (async) loading of a resource and notifies its callback (this activity) when done
        // loading (onLoadFinished()).
        if(feedUrl != null && !feedUrl.equals(""))
            getSupportLoaderManager().initLoader(1, null, this);

        // Load content ad
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Both receivers are unregistered and the service is stopped, so a paused screen gets no
     * broadcasts. A later onResume starts the whole cycle again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }
        unregisterResponseReceiver();
        stopRefreshing();

        // Stop service if it's still running
        stopService(new Intent(this, RssService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerStartReceiver();
        loadFeed(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected final void unregisterResponseReceiver() {
        if(responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    protected abstract void onFeedStopped();

    /**
     * If the menu is not inflated yet, the request is remembered in refreshPending and not lost.
     */
    protected final void startRefreshing() {
        if(refreshMenuItem != null) {
            android.support.v4.view.g.b(refreshMenuItem);
            refreshPending = false;
        } else
            refreshPending = true;
    }

    /**
     * onFeedStopped runs even when there is no menu item to update.
     */
    protected final void stopRefreshing() {
        if(refreshMenuItem != null) {
            android.support.v4.view.g.a(refreshMenuItem);
        }
        onFeedStopped();
        refreshPending = false;
    }

    /**
     * Creates a new CursorLoader (see LoaderCallbacks)
     *
     * @param id Loader id
     */
    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Select all entries with matching channel id
        String[] projection = {"_id", "title", "summary", "description", "content", "link", "media_link", "pubdate", "_data", "thumb"};

        // The query uses channelId as it stands when the loader is created. If loadFeed has not
        // found the channel, that is -1 and no entries match.
        String[] selectionArgs = {Long.toString(channelId)};

        return new android.support.v4.content.d(this, FeedContract.Entries.contentUri, projection, "channel_id = ?", selectionArgs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        refreshMenuItem = menu.findItem(R.id.refresh);
        if(refreshPending) {
            startRefreshing();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reload content ad
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * The loader has finished running and the new data can now be swapped in
     *
     * @param loader The loader that finished
     * @param data Cursor object containing the results matching the CursorLoader params
     */
    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        Cursor cursor = (Cursor)data;

        // Swap out the new cursor from our loader
        switch (loader.n) {
            case 1:
                swapCursor(cursor);
                break;
        }
    }

    /**
     * Cleans up the existing Cursor on the loader
     *
     * @param loader The loader being reset
     */
    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
        // Clean up the existing Cursor
        swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // A manual refresh skips the five-minute check. It is still ignored while a download
            // is in flight.
            case R.id.refresh:
                // Trigger refresh
                loadFeed(true);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
