/*
 * Robolectric tests of the entry detail screen. Most tests store five entries of channel 7, open
 * RSSClassicContentActivity at a position with the extras it reads, and check the shown page,
 * swiping, sharing, the refresh menu and Up. The shown page is taken to be the only fragment whose
 * menu is visible. Drags are built as streams of touch events on the pager, and idling the main
 * looper after setup lets the pages load before anything is checked.
 */
package breaking.news.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * A parseable timestamp used by every entry but 3, so the expected date text can be worked out
     * with the same DateParser calls.
     */
    private static final String OLD_DATE = "2020-01-02T03:04:05Z";

    /** Adds entries e0..e4 of channel 7; entry 1 has only a description, entry 4 no title. */
    private static void addEntries() {
        for (int i = 0; i < 5; i++) {
            ContentValues values = new ContentValues();
            values.put("channel_id", 7);
            // Entry 4's null title lets the sharing test check that the link is shared alone.
            values.put("title", i == 4 ? null : "Title " + i);
            values.put("link", "http://example.com/" + i);
            // Entry 1 keeps its body under description, not content, which is checked when the
            // pager is back on page 1.
            values.put(i == 1 ? "description" : "content", "<p>Body " + i + "</p>");
            values.put("summary", "Summary " + i);
            // Entry 3's pubdate cannot be parsed, so its date line is expected to be empty.
            values.put("pubdate", i == 3 ? "not a date" : OLD_DATE);
            // A bare activity is built here only to get a ContentResolver for the insert.
            Activity context = Robolectric.buildActivity(Activity.class).get();
            context.getContentResolver().insert(FeedContract.Entries.contentUri, values);
        }
    }

    private static ActivityController<RSSClassicContentActivity> start(int position, boolean inApp, Intent upIntent) {
        addEntries();
        // POSITION picks the starting page, CHANNELID the entries, OPEN_LINK_IN_APP how pages
        // render and UP_INTENT what Up starts.
        Intent intent = new Intent().putExtra("POSITION", position).putExtra("CHANNELID", 7L)
                .putExtra("FEED_LIST_ACTIVITY_TITLE", "World").putExtra("OPEN_LINK_IN_APP", inApp)
                .putExtra("UP_INTENT", upIntent);
        intent.setClassName("breaking.news.world", RSSClassicContentActivity.class.getName());
        ActivityController<RSSClassicContentActivity> controller =
                Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup();
        // Runs pending main-thread work so the pages exist before the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static RSSClassicContentActivity open(int position, boolean inApp, Intent upIntent) {
        return start(position, inApp, upIntent).get();
    }

    /**
     * Refresh must reload only the WebView of the shown page, once; every other fragment's count
     * must stay 0.
     */
    private static void assertOnlyShownPageReloads(Activity activity) {
        View page = shownPage(activity);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        for (Fragment fragment : activity.getFragmentManager().getFragments())
            assertEquals(fragment.getView() == page ? 1 : 0, web(fragment.getView()).getReloadInvocations());
    }

    /** The page that takes part in the menu is the one shown. */
    private static View shownPage(Activity activity) {
        View shown = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if ((Boolean) ReflectionHelpers.getField(fragment, "mMenuVisible")) {
                // A second fragment with a visible menu fails here, so exactly one page may count
                // as shown.
                assertNull(shown);
                shown = fragment.getView();
            }
        }
        return shown;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static ShadowWebView web(View page) {
        return shadowOf((WebView) page.findViewById(R.id.contentWebView));
    }

    /**
     * Sends DOWN, four evenly spaced MOVEs 10 ms apart and UP at 50 ms along the vertical middle;
     * from 900 to 100 the moves land at 700, 500, 300 and 100.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void opensOnTappedEntryAndSwipesBetweenEntries() {
        RSSClassicContentActivity activity = open(2, false, null);
        WebViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        View page = shownPage(activity);
        assertEquals("Title 2", text(page, R.id.contentTitle));
        assertEquals(DateParser.formatElapsed(DateParser.parse(OLD_DATE), new java.util.Date()),
                text(page, R.id.contentDate));
        assertEquals("<p>Body 2</p>", web(page).getLastLoadDataWithBaseURL().data);
        assertEquals("http://example.com/2", web(page).getLastLoadDataWithBaseURL().baseUrl);

        int width = pager.getWidth();
        assertTrue(width > 0);
        // Dragging from 90% to 10% of the width goes left, which turns from page 2 to page 3.
        drag(pager, width * 0.9f, width * 0.1f);
        assertEquals(3, pager.getCurrentItem());
        page = shownPage(activity);
        assertEquals("Title 3", text(page, R.id.contentTitle));
        assertEquals("", text(page, R.id.contentDate)); // unreadable pubdate
        // A short drag springs back; dragging right goes back; no page before the first.
        drag(pager, width * 0.5f, width * 0.4f);
        assertEquals(3, pager.getCurrentItem());
        drag(pager, width * 0.1f, width * 0.9f);
        // Two long rightward drags step back twice, from 3 through 2 to 1.
        drag(pager, width * 0.1f, width * 0.9f);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("<p>Body 1</p>", web(shownPage(activity)).getLastLoadDataWithBaseURL().data); // description
        pager.a(0, false);
        drag(pager, width * 0.1f, width * 0.9f);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Title 0", text(shownPage(activity), R.id.contentTitle));
    }

    @Test
    public void shareOffersTitleAndLinkOfShownEntry() {
        RSSClassicContentActivity activity = open(2, false, null);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title, a colon and a space, then the link.
        assertEquals("Title 2: http://example.com/2", share.getStringExtra(Intent.EXTRA_TEXT));
        // Without an up intent, Up shares too; an entry without a title shares the link alone.
        ((WebViewPager) activity.findViewById(R.id.pager)).a(4, false);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals("http://example.com/4",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void channelWithoutEntriesBuildsItsMenuAndSharesNothing() {
        // Channel 8 has no entries, so no pages exist even though in-app links are on.
        Intent intent = new Intent().putExtra("CHANNELID", 8L).putExtra("OPEN_LINK_IN_APP", true);
        intent.setClassName("breaking.news.world", RSSClassicContentActivity.class.getName());
        RSSClassicContentActivity activity = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Rebuilds the menu with no pages; refresh is expected to be missing and Up to start
        // nothing.
        activity.invalidateOptionsMenu();
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.refresh));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linkInAppLoadsTheLinkAndRefreshReloadsIt() {
        ActivityController<RSSClassicContentActivity> controller = start(1, true, null);
        RSSClassicContentActivity activity = controller.get();
        View page = shownPage(activity);
        // In-app mode loads entry 1's link itself in the WebView instead of its HTML body, and
        // hides the title.
        assertEquals("http://example.com/1", web(page).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.contentTitle).getVisibility());
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.refresh));
        assertOnlyShownPageReloads(activity);
        // After the activity is recreated, the pages the framework restored leave: the new ones serve.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // 4 fragments here means the restored ones have removed themselves and only the pager's
        // new pages remain.
        assertEquals(4, controller.get().getFragmentManager().getFragments().size());
        assertOnlyShownPageReloads(controller.get());
    }

    @Test
    public void upStartsTheUpIntent() {
        // The test later checks only that the started component's class is this one.
        Intent up = new Intent().setClassName("breaking.news.world", "breaking.news.world.Rss80437");
        RSSClassicContentActivity activity = open(0, false, up);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("breaking.news.world.Rss80437", started.getComponent().getClassName());
    }
}
