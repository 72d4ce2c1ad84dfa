package breaking.news.world;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Pager of a channel's entries, opened from the feed list with extras such as POSITION, CHANNELID
 * and UP_INTENT.
 */
public abstract class RSSContentActivity extends AndromoActivity
        implements LoaderManager.LoaderCallbacks, ViewPager.e {
    String title = "";
    boolean openLinkInApp = false;
    int startPosition = -1;
    protected ViewPager pager;
    protected CursorPagerAdapter pagerAdapter;
    private long channelId = 0;
    private int position = -1;
    private Intent upIntent;
    private boolean onlyShowFeedItems = false;
    private boolean suppressAdmob, suppressAds;

    /**
     * Fallback order is content, then description, then summary. The result is never null, so
     * callers can use it directly.
     */
    protected static String getContentText(Cursor cursor) {
        String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        if(content == null || content.equals(""))
            content = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        if(content == null || content.equals(""))
            content = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
        if(content == null)
            content = "";
        return content;
    }

    /**
     * The text an entry is shared with: "title: link", or just the link when the title is empty
     * or null.
     */
    static String getShareText(Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        if (title != null && !title.equals(""))
            title += ": ";
        else
            title = "";
        return title + link;
    }

    protected abstract CursorPagerAdapter createPagerAdapter();

    @Override
    public final void a(int position) {
        // Empty
    }

    @Override
    public final void a(int position, float positionOffset) {
        // Empty
    }

    protected abstract ViewPager createPager();

    @Override
    public final void b(int state) {
        // Empty
    }

    protected abstract int getMenuResId();

    @Override
    protected String getActivityTitleForAnalytics() {
        return title;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras, channelId stays 0, position stays -1 and title is empty.
        if(extras != null) {
            position = extras.getInt("POSITION", 0);
            channelId = extras.getLong("CHANNELID", -1);
            title = extras.getString("FEED_LIST_ACTIVITY_TITLE");
            openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP", false);
            suppressAdmob = extras.getBoolean("SUPPRESS_ADMOB", false);
            suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
            upIntent = extras.getParcelable("UP_INTENT");
            onlyShowFeedItems = extras.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
        }

        // Ensure title isn't null
        if(title == null)
            title = "";

        // Set up the toolbar
        setToolbarTitle(title);

        pager =  createPager();
        // Keeps two pages on each side of the current one alive while swiping.
        pager.setOffscreenPageLimit(2);
        pagerAdapter = createPagerAdapter();

        // Bind adapters to view pager
        pager.setAdapter(pagerAdapter);

        // Listen to change events
        pager.setOnPageChangeListener(this);

        getSupportLoaderManager().initLoader(1, null, this);

        if(!suppressAds) {
            // Load content ad
            AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdUnitIds.CONTENT, suppressAdmob);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Creates a new CursorLoader (see LoaderCallbacks)
     *
     * @param id Loader id
     */
    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Select all entries with matching channel id
        String[] projection = {"_id", "title", "summary",
                "description", "content", "link",
                "media_link", "pubdate", "_data",
                "thumb"};

        // When onlyShowFeedItems is set and a refresh date is stored under this channel id, only
        // entries updated at or after it are shown. With no stored date, every entry for the
        // channel is listed.
        String channelIdArg = Long.toString(channelId);
        String[] selectionArgs = {channelIdArg};
        String where = "channel_id = ?";
        if(onlyShowFeedItems) {    // Only show items from most recent refresh
            SharedPreferences prefs = getSharedPreferences("breaking.news.world.RssRefreshDates", MODE_PRIVATE);
            String lastUpdateStr = null;
            if(prefs != null)
                lastUpdateStr = prefs.getString(channelIdArg, null);
            if(lastUpdateStr != null) {
                where += " AND last_update >= ?";
                selectionArgs = new String[]{channelIdArg, lastUpdateStr};
            }
        }

        return new android.support.v4.content.d(this, FeedContract.Entries.contentUri, projection, where, selectionArgs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(getMenuResId(), menu);

        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if(shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        if(!suppressAds) {
            // Reload content ad
            AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdUnitIds.CONTENT, suppressAdmob);
        }
    }

    /**
     * The loader has finished running and the data can now be rebound to the pager adapter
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
                // Bind adapters to view pager
                if(pagerAdapter != null)
                    pagerAdapter.swapCursor(cursor);
                if(pager != null)
                    pager.a(position, false);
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
        pagerAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Parse which option it was
        switch (item.getItemId()) {
            // Up launches upIntent if one exists. Otherwise it falls through and shares the
            // current entry.
            case android.R.id.home:
                // Special handling for Up button: launch the up intent if there is one
                if(upIntent != null) {
                    IntentUtils.startActivity(this, upIntent);
                    return true;
                }
                // No break, falls through to sharing

            case R.id.share:
                int curItem = pager.getCurrentItem();
                Intent shareIntent = null;
                Cursor cursor = pagerAdapter.getCursor();

                // shareIntent stays null if there is no cursor, or it is empty, or the current
                // index is negative. Then nothing is shared.
                if(curItem >= 0 && cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(curItem);
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getShareText(cursor));
                }
                if(shareIntent != null)
                    startActivity(shareIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
