/*
 * Robolectric tests of the feed list screens and of the adapter, binding and diff pieces behind
 * their cards. A local feed host on port 18080 is started once for the class. Each screen test
 * builds an activity and then plays the system's part: it runs the RssService download the screen
 * asked for and drains the main looper, so that broadcasts and loader results reach the views. It
 * then reads the grid's cards, taps or long-presses them and checks the intents the shadow
 * activity recorded. The lower-level tests call EntryAdapter.buildItem,
 * SquareTitleDescBindingUtilsAlt.bind and EntryDiffCallback directly, using MatrixCursor rows laid
 * out by the shared columns array.
 */
package breaking.news.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {
    /**
     * Column order for every MatrixCursor here and for the first-card projection. Each row added
     * in a test must give exactly these ten values in this order.
     */
    private static final String[] columns = {"_id", "title", "summary", "description", "content", "link", "media_link", "pubdate", "_data", "thumb"};

    /**
     * Screen variant whose only parent class name cannot be loaded, used to check how Up behaves
     * when the parent screen does not exist.
     */
    public static class NoParent extends Rss80436 {
        @Override
        public String[] getParentClassNamesArray() {
            return new String[] {"breaking.news.world.NoSuchScreen"};
        }
    }

    /**
     * Runs once for the class; the feeds and the image loaded in these tests are served from
     * localhost:18080.
     */
    @BeforeClass
    public static void startFeedHost() {
        localhost.FeedHost.start(18080);
    }

    private static void idle() {
        // Runs every message queued on the main looper, so that service broadcasts, loader
        // callbacks and posted view updates take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system's part: runs the download the screen asked for and delivers what follows. */
    private static void runDownload(Activity screen) {
        // Pops the oldest recorded startService intent; when the screen requested nothing, the
        // assertion fails the test.
        Intent request = shadowOf(screen.getApplication()).getNextStartedService();
        assertNotNull("no download started", request);
        // onHandleIntent is called on the test thread, so the download and its database writes
        // finish before idle delivers the resulting broadcasts.
        Robolectric.buildService(RssService.class, request).create().get().onHandleIntent(request);
        idle();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup drives the activity through create, start and resume and makes it visible; that is
        // where it requests its first download.
        T activity = Robolectric.buildActivity(screen).setup().get();
        runDownload(activity);
        return activity;
    }

    /**
     * All entries of every channel, in the provider's default order; the caller closes the cursor.
     */
    private static Cursor entries(Context context) {
        return context.getContentResolver().query(FeedContract.Entries.contentUri, null, null, null, null);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * True when any direct child of the swipe container is a visible ProgressBar; deeper
     * descendants are not examined.
     */
    private static boolean spinning(ViewGroup swipe) {
        for (int i = 0; i < swipe.getChildCount(); i++)
            if (swipe.getChildAt(i) instanceof ProgressBar && swipe.getChildAt(i).getVisibility() == View.VISIBLE)
                return true;
        return false;
    }

    private static boolean showsPlaceholder(ImageView image) {
        // The shadow drawable records the resource id it was inflated from, so the placeholder is
        // recognised by id rather than by pixels.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.ic_rss_feed_black_48dp;
    }

    @Test
    public void screenListsItsFeed_tapOpensTheEntry_longPressSharesItsLink() {
        Rss80436 screen = open(Rss80436.class);
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        Cursor rows = entries(screen);
        // At least two rows are needed, because the long-press below uses the second card.
        assertTrue(rows.getCount() > 1);
        assertEquals(rows.getCount(), grid.getCount());
        // At the default screen size the grid has a single column and one card per entry.
        assertEquals(1, grid.getNumColumns());
        assertEquals("Top Stories", screen.getTitle().toString());

        // The first card shows the first row of the loader's query
        Cursor shown = screen.getContentResolver().query(FeedContract.Entries.contentUri, columns, "channel_id = ?",
                new String[] {rows.moveToFirst() ? rows.getString(rows.getColumnIndexOrThrow("channel_id")) : ""}, null);
        // Row 0 of this channel-filtered query is what the first card is expected to show.
        shown.moveToFirst();
        View card = grid.getChildAt(0);
        assertEquals(shown.getString(shown.getColumnIndexOrThrow("title")), text(card, R.id.title));
        assertEquals(shown.getString(shown.getColumnIndexOrThrow("summary")), text(card, R.id.summary));
        // The date is shown as relative text, so only its ending is stable enough to compare.
        assertTrue(text(card, R.id.date).endsWith("ago"));

        // A tap starts the detail screen with the entry's position, the list's title and this
        // screen's theme as extras.
        card.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("POSITION", -1));
        assertEquals("Top Stories", detail.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        // The default of 0 makes a missing theme extra fail the assertion.
        assertEquals(R.style.ActivityTheme_Rss80436, detail.getIntExtra("ThemeResourceId", 0));

        // A long press wraps a share intent in a chooser; the shared text for the second card is
        // row 1's title, ": " and its link.
        grid.getChildAt(1).performLongClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        shown.moveToPosition(1);
        assertEquals(shown.getString(shown.getColumnIndexOrThrow("title")) + ": " + shown.getString(shown.getColumnIndexOrThrow("link")),
                share.getStringExtra(Intent.EXTRA_TEXT));
        rows.close();
        shown.close();

        // Reopened within five minutes: no new download
        Robolectric.buildActivity(Rss80436.class).setup();
        // runDownload already consumed the first request, so any service recorded now would come
        // from the reopened screen. Null means its loadFeed found the channel updated less than
        // five minutes ago.
        assertNull(shadowOf(screen.getApplication()).getNextStartedService());
    }

    @Test
    public void untitledEntryIsListed_longPressSharesItsLinkAlone() {
        Rss83884 screen = open(Rss83884.class);
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // The Rss83884 feed yields four entries; the second one has no title.
        assertEquals(4, grid.getCount());
        // An untitled entry still gets a card, and its title view shows empty text.
        assertEquals("", text(grid.getChildAt(1), R.id.title));
        grid.getChildAt(1).performLongClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no title, the shared text is the bare link, without the ": " separator.
        assertEquals("http://localhost:18080/entertainment/weekend-listings", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOnTheFirstScreen_itLoadsItsOwnFeed() {
        // Opening a second screen and pausing it mimics navigating forward and back. Clearing the
        // recorded services drops both screens' first requests, so only the request made by the
        // resume remains.
        ActivityController<Rss80436> first = Robolectric.buildActivity(Rss80436.class).setup().pause();
        Robolectric.buildActivity(Rss80437.class).setup().pause();
        shadowOf(first.get().getApplication()).clearStartedServices();
        first.resume();
        Intent request = shadowOf(first.get().getApplication()).getNextStartedService();
        // The resumed screen asks for its own feed URL, not the one the second screen loaded.
        assertEquals(first.get().getString(R.string.Rss80436_rss_feed_url), request.getStringExtra("URL"));
    }

    @Test
    public void refreshItemAndPullDownDownloadAgain_progressEndsWhenTheFeedIsProcessed() {
        Rss83883 screen = open(Rss83883.class);
        MenuItem refresh = shadowOf(screen).getOptionsMenu().findItem(R.id.refresh);
        // At rest the refresh item has no action view, which means no progress is shown.
        assertNull(refresh.getActionView());

        // The click records a download request. The service is not run yet, so the test sends the
        // starting broadcast itself to observe the in-progress state.
        shadowOf(screen).clickMenuItem(R.id.refresh);
        Intent request = shadowOf(screen.getApplication()).getNextStartedService();
        assertNotNull(request);
        // The service's start broadcast, on its own, to see the progress before the end
        screen.sendBroadcast(new Intent("breaking.news.world.intent.action.FEED_STARTING")
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("URL", request.getStringExtra("URL")).putExtra("STARTING", true));
        idle();
        // While a feed for this URL is running, the refresh item's action view is a ProgressBar.
        assertTrue(refresh.getActionView() instanceof ProgressBar);
        Robolectric.buildService(RssService.class, request).create().get().onHandleIntent(request);
        idle();
        // The FEED_PROCESSED broadcast sent at the end of onHandleIntent clears the action view
        // again.
        assertNull(refresh.getActionView());

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);
        // The drag runs down the horizontal centre of the container.
        float x = swipe.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down at y=10, move and up at y=200: a 190-pixel pull over 100 ms, which the test expects
        // to start a refresh and show the spinner.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 200, 0));
        assertTrue(spinning(swipe));
        // The pull recorded a download request; running it sends the processed broadcast, which
        // stops the spinner and leaves the refresh item idle.
        runDownload(screen);
        assertFalse(spinning(swipe));
        assertNull(refresh.getActionView());
    }

    @Test
    public void upOpensTheParentOnlyWhenThatScreenExists() {
        // Rss83891's parent is MainActivity, so home-as-up is enabled and a home click starts
        // MainActivity.
        Rss83891 screen = Robolectric.buildActivity(Rss83891.class).setup().get();
        assertTrue((screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());

        NoParent orphan = Robolectric.buildActivity(NoParent.class).setup().get();
        // The feature checker reports the orphan's parent as not reachable. Home-as-up then stays
        // off, and a home click starts no activity.
        assertFalse(new AndromoActivity.FeatureChecker().isReachable(orphan, "material"));
        assertEquals(0, orphan.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(orphan).clickMenuItem(android.R.id.home);
        assertNull(shadowOf(orphan).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w800dp-h1200dp-port")
    public void wideScreenFitsAsManyColumnsAsTheMinimumCardWidthAllows() {
        RecyclerView grid = Robolectric.buildActivity(Rss80436.class).setup().get().findViewById(R.id.recycler_view);
        idle();
        // 4 spans of 200dp, each wide enough for a 180dp card; 4dp between cards
        assertEquals(4, grid.getNumColumns());
        // Spacing is 4dp converted to pixels and rounded; at density 2 that would be 8 pixels.
        assertEquals(Math.round(4 * grid.getResources().getDisplayMetrics().density), grid.getHorizontalSpacing());
    }

    @Test
    public void buildItem_summaryRules_dateAndImageKeys() {
        // The theme wrapper lets the adapter resolve theme attributes such as the primary colour
        // used for the accent below.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The fifth argument is true here; the adapter built below with false yields no thumbnail
        // URL.
        EntryAdapter adapter = new EntryAdapter(context, null, null, R.layout.list_square_title_desc_date_01, true, "16:9");
        MatrixCursor rows = new MatrixCursor(columns);
        String date = "Fri, 11 Dec 2026 14:55:00 +0000";
        // Row 1's title holds HTML, and its summary equals the title's plain text. Row 2 has an
        // empty summary and an empty date. Row 3's summary is mostly whitespace, and row 4's
        // summary is null.
        rows.addRow(new Object[] {1, "<b>Same</b> text", "Same text", "", "", "l1", "http://m/1.png", date, "", "http://t/1.png"});
        rows.addRow(new Object[] {2, "Title", "", "", "", "l2", "", "", "", ""});
        rows.addRow(new Object[] {3, "Title", " \n Body ", "", "", "l3", null, null, "", null});
        rows.addRow(new Object[] {4, "Title", null, "", "", "l4", null, null, "", null});
        ListItem[] items = new ListItem[4];
        for (int i = 0; i < 4; i++) {
            rows.moveToPosition(i);
            // buildItem reads the cursor's current row, so the cursor is positioned first; the
            // loop index is passed as the position.
            items[i] = adapter.buildItem(context, rows, i);
        }
        // A null cursor yields a null item rather than an exception.
        assertNull(adapter.buildItem(context, null, 0));
        // Tags are stripped from the title: "<b>Same</b> text" becomes "Same text". A summary
        // identical to that title is then dropped to null.
        assertEquals("Same text", items[0].title.toString());
        assertNull(items[0].summary);
        assertNull(items[1].summary);
        // " \n Body " becomes "Body ": leading whitespace is trimmed and the trailing space is
        // kept. Empty and null summaries both end up null.
        assertEquals("Body ", items[2].summary);
        assertNull(items[3].summary);

        assertNotNull(items[0].pubDate);
        assertNull(items[1].pubDate);
        // A dated entry's thumbnail key is built from its raw date string. Entries without a date,
        // whether empty or null, share the key returned by g.b.a().
        assertEquals(new com.bumptech.glide.g.c(date), items[0].thumbnailKey);
        assertEquals(com.bumptech.glide.g.b.a(), items[1].thumbnailKey);
        assertEquals(com.bumptech.glide.g.b.a(), items[2].thumbnailKey);
        assertEquals("http://t/1.png", items[0].thumbnailUrl);
        assertEquals("16:9", items[0].aspectRatio);
        // No app accent colour: the theme's primary colour
        assertEquals(0xFF1565C0, items[0].accentColor);

        rows.moveToFirst();
        // With the media flag off there is no thumbnail URL, but the placeholder resource is still
        // set.
        ListItem noMedia = new EntryAdapter(context, null, null, R.layout.list_square_title_desc_date_01, false, "16:9").buildItem(context, rows, 0);
        assertNull(noMedia.thumbnailUrl);
        assertEquals(R.drawable.ic_rss_feed_black_48dp, noMedia.thumbnailPlaceholder);
        rows.close();
    }

    @Test
    public void cardShowsThePlaceholderUntilTheImageArrives_andAgainWhenItsKeyChanges() throws Exception {
        // A plain activity supplies the context for inflating the card layout.
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        EntryViewHolder card = new EntryViewHolder(LayoutInflater.from(context).inflate(R.layout.list_square_title_desc_date_02, null));
        String url = "http://localhost:18080/img/red.png";
        // The item has neither a summary nor a date, and its aspect ratio is "16:9".
        ListItem item = new EntryItem.Builder().setTitle("T").setThumbnail(url, new com.bumptech.glide.g.c("v1"), R.drawable.ic_rss_feed_black_48dp)
                .setAspectRatio("16:9").setAccentColor(0xFF00FF00).build();
        ItemBindingUtils binder = new SquareTitleDescBindingUtilsAlt();
        binder.bind(card, item);
        // The placeholder shows while the image is pending. Summary and date are GONE because the
        // item has none. The aspect is height over width: 9/16 = 0.5625.
        assertTrue(showsPlaceholder(card.image));
        assertEquals(View.GONE, card.summary.getVisibility());
        assertEquals(View.GONE, card.date.getVisibility());
        assertEquals(9f / 16, card.aspect, 1e-6);
        // Polls at most 100 times, 50 ms apart (about 5 s), idling the looper each time so that
        // the loaded image can be posted to the view.
        for (int i = 0; i < 100 && showsPlaceholder(card.image); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(showsPlaceholder(card.image));

        // Same key: the cached image at once; another key: stale, placeholder until fetched again
        binder.bind(card, item);
        // The same URL and key are bound again, so the image comes straight from the cache with no
        // placeholder.
        assertFalse(showsPlaceholder(card.image));
        binder.bind(card, new EntryItem.Builder().setTitle("T").setThumbnail(url, new com.bumptech.glide.g.c("v2"), R.drawable.ic_rss_feed_black_48dp).build());
        assertTrue(showsPlaceholder(card.image));
        // aspectOf parses a "w:h" string; text that does not parse, such as "wide", gives 0.
        assertNotEquals(0f, ItemBindingUtils.aspectOf("4:3"));
        assertEquals(0f, ItemBindingUtils.aspectOf("wide"), 0);
    }

    @Test
    public void diffCallback_sameEntryById_changedWhenShownTextOrVersionDiffers() {
        // before has one row. after has that same row, a row with the same id and a changed title,
        // and a row with a different id.
        MatrixCursor before = new MatrixCursor(columns);
        MatrixCursor after = new MatrixCursor(columns);
        before.addRow(new Object[] {1, "A", "s", "", "", "l", "", "d", "", ""});
        after.addRow(new Object[] {1, "A", "s", "", "", "l", "", "d", "", ""});
        after.addRow(new Object[] {1, "A2", "s", "", "", "l", "", "d", "", ""});
        after.addRow(new Object[] {2, "A", "s", "", "", "l", "", "d", "", ""});
        // Both trailing numbers are 0 here; with 0 and 1 (last line) even identical rows count as
        // changed.
        EntryDiffCallback diff = new EntryDiffCallback(before, after, 0, 0);
        assertTrue(diff.areItemsTheSame(0, 0) && diff.areContentsTheSame(0, 0));
        // The same id 1 with title A2 instead of A: the same item, but with changed contents.
        assertTrue(diff.areItemsTheSame(0, 1) && !diff.areContentsTheSame(0, 1));
        assertFalse(diff.areItemsTheSame(0, 2));
        assertFalse(new EntryDiffCallback(before, after, 0, 1).areContentsTheSame(0, 0));
        before.close();
        after.close();
    }
}
