/*
 * Robolectric tests of the download path. Channel rows are stored in the content provider,
 * RssService parses feeds served by the local host into entry rows, and the tests cover failure
 * toasts and broadcasts, the removal of stale entries, the five-minute refresh gate and
 * DateParser. Each test inserts a channel and builds a service intent with URL, CHANNEL_ID and
 * MEDIA_SUPPORT extras. It calls onHandleIntent on the test thread, idles the main looper and then
 * reads rows back through the ContentResolver. Broadcasts come from Robolectric's list of sent
 * intents, with the newest last.
 */
package breaking.news.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import localhost.FeedHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private static final String HOST = "http://localhost:18080/";
    private Application app;
    private ContentResolver cr;

    @Before
    public void setUp() {
        // Called before each test; every test expects its feeds under HOST.
        FeedHost.start(18080);
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
    }

    // Inserts the channel row as RSSActivityBase.loadFeed does and returns its id.
    private long channel(String url) {
        ContentValues values = new ContentValues();
        values.put("title", url);
        values.put("link", url);
        // The insert returns a URI ending in the row id, which parseId extracts.
        return ContentUris.parseId(cr.insert(FeedContract.Channels.contentUri, values));
    }

    private Intent serviceIntent(String url, long channelId, boolean media) {
        Intent intent = new Intent(app, RssService.class);
        intent.putExtra("URL", url);
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("MEDIA_SUPPORT", media);
        return intent;
    }

    private void run(Intent intent) {
        RssService service = Robolectric.buildService(RssService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The channel's entries, one array of the given columns each, in feed order.
    private List<String[]> entries(long channelId, String... columns) {
        List<String[]> rows = new ArrayList<>();
        // Sorting by _id keeps the rows in insertion order, which here is the order of the feed.
        Cursor c = cr.query(FeedContract.Entries.contentUri, columns, "channel_id = ?", new String[] {"" + channelId}, "_id");
        while (c.moveToNext()) {
            String[] row = new String[columns.length];
            for (int i = 0; i < columns.length; i++)
                row[i] = c.getString(i);
            rows.add(row);
        }
        c.close();
        return rows;
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast; this throws if nothing has been sent.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void serviceFillsEntriesAndSecondRunUpdates() {
        String url = HOST + "Rss80436.xml";
        long id = channel(url);
        // Inserting the same URL again returns the same id, so the second call adds no channel
        // row.
        assertEquals(id, channel(url));
        run(serviceIntent(url, id, true));

        // Indexes 0 to 7 follow this column list, for example first[3] is the summary and first[7]
        // is the description.
        List<String[]> rows = entries(id, "_id", "title", "link", "summary", "pubdate", "media_link", "thumb", "description");
        assertEquals(4, rows.size());
        String[] first = rows.get(0);
        assertEquals("Storm closes coastal highway as crews clear fallen trees", first[1]);
        assertEquals("http://localhost:18080/top-stories/storm-closes-coastal", first[2]);
        // The summary is plain text without tags, while the description keeps its HTML, as the
        // later check on first[7] shows.
        assertTrue(first[3], first[3].startsWith("Emergency services reopened one lane") && !first[3].contains("<"));
        // Dates are compared after parsing, because the stored string need not keep the feed's
        // format.
        assertEquals(DateParser.parse("2026-12-11T14:55:00Z"), DateParser.parse(first[4]));
        // With media support on, the same image is stored both as the media link and as the
        // thumbnail.
        assertEquals("http://localhost:18080/img/red.png", first[5]);
        assertEquals("http://localhost:18080/img/red.png", first[6]);
        assertTrue(first[7].startsWith("<p>"));
        Cursor c = cr.query(FeedContract.Channels.contentUri, new String[] {"title"}, "_id=?", new String[] {"" + id}, null);
        c.moveToFirst();
        // The feed's title replaces the URL that channel() stored as the title.
        assertEquals("Top Stories", c.getString(0));
        c.close();
        assertEquals("breaking.news.world.intent.action.FEED_PROCESSED", lastBroadcast().getAction());
        assertEquals(url, lastBroadcast().getStringExtra("URL"));

        // A second run over the same feed updates the rows in place: the count stays 4 and the
        // first row keeps its _id.
        run(serviceIntent(url, id, true));
        List<String[]> again = entries(id, "_id", "title");
        assertEquals(4, again.size());
        assertEquals(first[0], again.get(0)[0]);
    }

    @Test
    public void atomAndRdfFeedsStore() {
        long atom = channel(HOST + "Rss83881.xml");
        run(serviceIntent(HOST + "Rss83881.xml", atom, true));
        // An Atom feed stores plain text as the summary and the HTML as the content.
        List<String[]> rows = entries(atom, "title", "link", "summary", "content", "pubdate", "thumb");
        assertEquals(3, rows.size());
        assertEquals("Telescope captures sharpest image yet of distant galaxy", rows.get(0)[0]);
        assertEquals("http://localhost:18080/science/telescope-captures-sharpest", rows.get(0)[1]);
        assertTrue(rows.get(0)[2].startsWith("Astronomers say"));
        assertTrue(rows.get(0)[3].startsWith("<p>Astronomers say"));
        // published, not the later updated
        assertTrue(rows.get(0)[4].startsWith("2026-12-11T") && rows.get(0)[4].endsWith(":00Z"));
        assertEquals(DateParser.parse("2026-12-11T12:27:00Z"), DateParser.parse(rows.get(0)[4]));
        assertEquals("http://localhost:18080/img/red.png", rows.get(0)[5]);

        // Without media support no media or thumbnail link is stored.
        long rdf = channel(HOST + "Rss83885.xml");
        long rss = channel(HOST + "Rss83882.xml");
        // An RDF feed and an RSS feed, both run with media support off.
        run(serviceIntent(HOST + "Rss83885.xml", rdf, false));
        run(serviceIntent(HOST + "Rss83882.xml", rss, false));
        rows = entries(rdf, "title", "link", "summary", "pubdate");
        assertEquals(3, rows.size());
        assertEquals("Parliament passes budget after marathon session", rows.get(0)[0]);
        assertEquals("http://localhost:18080/politics/parliament-passes-budget", rows.get(0)[1]);
        assertTrue(rows.get(0)[2].startsWith("The bill cleared"));
        assertNotNull(DateParser.parse(rows.get(0)[3]));
        for (String[] row : entries(rss, "media_link", "thumb")) {
            assertNull(row[0]);
            assertNull(row[1]);
        }
    }

    @Test
    public void gzipResponseIsRead() throws Exception {
        // A server that compresses whether asked or not, as some do.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request gets the Rss83883 stub file, gzip-compressed and labelled with
        // Content-Encoding. A response length of 0 makes the server send a chunked body of unknown
        // length.
        server.createContext("/", exchange -> {
            byte[] feed = Files.readAllBytes(new File("stubs/localhost/feeds/Rss83883.xml").toPath());
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                out.write(feed);
            }
        });
        server.start();
        try {
            // Port 0 at creation let the system choose a free port; the URL uses the port that was
            // actually bound.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml";
            long id = channel(url);
            run(serviceIntent(url, id, true));
            List<String[]> rows = entries(id, "title", "media_link");
            assertEquals(3, rows.size());
            assertEquals("Late goal sends champions into cup quarter-finals", rows.get(0)[0]);
            // from the enclosure
            assertEquals("http://localhost:18080/img/red.png", rows.get(0)[1]);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void failuresToastAndStillBroadcastProcessed() {
        // Each pair is a URL and its expected toast: a host that cannot be resolved, a URL with no
        // scheme, and a URL that serves an image instead of XML.
        String[][] cases = {
                {"http://news.invalid/feed.xml", app.getString(R.string.unable_to_resolve_host)},
                {"news.example/feed.xml", app.getString(R.string.invalid_url_unable_to_process_data)},
                {HOST + "img/red.png", app.getString(R.string.error_parsing_xml)}};
        for (String[] c : cases) {
            long id = channel(c[0]);
            run(serviceIntent(c[0], id, true));
            // The URL serves as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertEquals("breaking.news.world.intent.action.FEED_PROCESSED", lastBroadcast().getAction());
            assertEquals(c[0], lastBroadcast().getStringExtra("URL"));
            // Besides the toast, every failure still broadcasts FEED_PROCESSED for its URL and
            // stores no entries.
            assertEquals(0, entries(id, "_id").size());
        }
    }

    @Test
    public void removeItemsNotInFeedKeepsOnlyThisRun() {
        String url = HOST + "Rss80437.xml";
        long id = channel(url);
        long other = channel(HOST + "Rss83888.xml");
        for (long channelId : new long[] {id, other}) {
            // Each of the two channels gets one stale entry with a last_update from 2020.
            ContentValues stale = new ContentValues();
            stale.put("channel_id", channelId);
            stale.put("title", "Old story");
            stale.put("link", "http://localhost:18080/world/old");
            stale.put("last_update", "2020-01-01T00:00:00.000Z");
            cr.insert(FeedContract.Entries.contentUri, stale);
        }
        Intent intent = serviceIntent(url, id, true);
        // With this flag, entries of this channel that the run did not touch are deleted. The
        // feed's three stay, and the other channel keeps its stale row.
        intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
        run(intent);
        assertEquals(3, entries(id, "title").size());
        assertEquals(1, entries(other, "title").size());

        // RSSContentActivity's ONLY_SHOW_ITEMS_IN_FEED query sees every entry of the run.
        String stamp = app.getSharedPreferences("breaking.news.world.RssRefreshDates", 0).getString("" + id, null);
        Cursor c = cr.query(FeedContract.Entries.contentUri, null, "channel_id = ? AND last_update >= ?", new String[] {"" + id, stamp}, null);
        assertEquals(3, c.getCount());
        c.close();

        // A failed fetch, by the server or the network, removes nothing.
        for (String failing : new String[] {HOST + "missing.xml", "http://news.invalid/feed.xml"}) {
            // The same intent, with the removal flag still set, is reused with failing URLs.
            // Neither a missing file nor an unresolvable host deletes anything.
            intent.putExtra("URL", failing);
            run(intent);
            assertEquals(failing, 3, entries(id, "title").size());
        }
    }

    // A stamp in DateParser.now()'s form, minutes before now.
    private static String minutesAgo(int minutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Formats the time in UTC so that the stamp compares with stored stamps as text.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The multiplication is done in long; for 6 minutes it gives 360000 ms before now.
        return format.format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    @Test
    public void loadFeedWaitsFiveMinutesAfterLastUpdate() {
        Rss80436 activity = Robolectric.buildActivity(Rss80436.class).setup().get();
        ShadowApplication shadowApp = shadowOf(app);
        // The request started by setup's resume, for the screen's feed URL.
        Intent first = shadowApp.getNextStartedService();
        assertEquals(HOST + "Rss80436.xml", first.getStringExtra("URL"));
        // onResume's loadFeed started nothing while the first download runs.
        assertNull(shadowApp.getNextStartedService());
        run(first);
        assertEquals(4, entries(first.getLongExtra("CHANNEL_ID", -1), "_id").size());

        // The channel was just updated, so loading without forcing starts nothing.
        activity.loadFeed(false);
        assertNull(shadowApp.getNextStartedService());
        ContentValues values = new ContentValues();
        values.put("last_update", minutesAgo(4));
        // This updates last_update of every channel. At 4 minutes ago the channel is still inside
        // the five-minute window, so nothing starts.
        cr.update(FeedContract.Channels.contentUri, values, null, null);
        activity.loadFeed(false);
        assertNull(shadowApp.getNextStartedService());
        // At 6 minutes ago the window has passed, and loadFeed(false) requests a download.
        values.put("last_update", minutesAgo(6));
        cr.update(FeedContract.Channels.contentUri, values, null, null);
        activity.loadFeed(false);
        assertNotNull(shadowApp.getNextStartedService());
    }

    @Test
    public void dateParserReadsItsOwnAndFeedFormats() throws Exception {
        // now() strings sort by time. The 2 ms sleep guarantees a different millisecond, so before
        // sorts strictly first.
        String before = DateParser.now();
        Thread.sleep(2);
        String after = DateParser.now();
        assertTrue(before.compareTo(after) < 0);
        // The parsed stamp lies within one second of the system clock.
        assertTrue(Math.abs(DateParser.parse(after).getTime() - System.currentTimeMillis()) < 1000);

        Date expected = DateParser.parse("2026-12-11T14:55:00Z");
        // All four strings name the same instant. For example, 16:55 +0200 is 14:55 UTC, and 09:55
        // EST (UTC-5) with a two-digit year is also 14:55 UTC.
        assertEquals(expected, DateParser.parse("Fri, 11 Dec 2026 14:55:00 GMT"));
        assertEquals(expected, DateParser.parse("Fri, 11 Dec 2026 16:55:00 +0200"));
        assertEquals(expected, DateParser.parse("11 Dec 26 09:55 EST"));
        assertEquals(expected, DateParser.parse("2026-12-11T16:55:00.000+02:00"));
        // A fraction of ".5" second parses as 500 ms.
        assertEquals(expected.getTime() + 500, DateParser.parse("2026-12-11T14:55:00.5Z").getTime());
        // Free text and a date without a time both give null.
        assertNull(DateParser.parse("yesterday"));
        assertNull(DateParser.parse("Fri, 11 Dec 2026"));

        Date now = new Date();
        // A gap of 5 × 60000 ms is formatted as "5 minutes ago".
        assertEquals("5 minutes ago", DateParser.formatElapsed(new Date(now.getTime() - 5 * 60000), now));
    }
}
