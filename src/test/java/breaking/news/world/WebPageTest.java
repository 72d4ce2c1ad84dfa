/*
 * Robolectric tests that start the Custompage738430 activity, with or without a navigation page
 * extra, and check it through the shadow of its WebView. They check which asset URL the WebView
 * loads, how its WebViewClient routes tapped links to the dialer, mail, browser or other screens,
 * and how a failed page leads to a retry dialog and a reload. The helpers build the activity
 * through its lifecycle, then find the WebView by id and the client installed on it. Each test
 * then calls the client's callbacks directly. Started intents are taken from the shadow activity
 * one at a time, so each assertion consumes the intent started by the call just before it.
 */
package breaking.news.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * The configured page: a missing or refused navigation page must end up here.
     */
    private static final String PAGE = "file:///android_asset/Custompage738430/index.html";

    /**
     * setup() runs create, start and resume, so the WebView has already been given its first URL
     * when this returns.
     */
    private static Custompage738430 open(String navigationPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Custompage738430.class);
        // A null value exercises the case of no navigation page.
        intent.putExtra("breaking.news.world.NAVIGATION_PAGE", navigationPage);
        return Robolectric.buildActivity(Custompage738430.class, intent).setup().get();
    }

    private static WebView webView(Custompage738430 activity) {
        return activity.findViewById(R.id.webView1);
    }

    private static WebViewClient client(Custompage738430 activity) {
        // The shadow gives back the client the activity registered, so tests can feed it URLs and
        // errors without loading real pages.
        return shadowOf(webView(activity)).getWebViewClient();
    }

    @Test
    public void loadsItsPageOrAnAssetPageThatStaysInItsFolder() throws Exception {
        assertEquals(PAGE, shadowOf(webView(open(null))).getLastLoadedUrl());
        assertEquals(PAGE, shadowOf(webView(open("/index.html"))).getLastLoadedUrl());
        // The ".." here is only in the query string, not in a path segment, so the page is
        // accepted as the folder prefix plus "/a.html?x=../y".
        assertEquals("file:///android_asset/Custompage738430/a.html?x=../y",
                shadowOf(webView(open("/a.html?x=../y"))).getLastLoadedUrl());
        // A ".." segment, also escaped or with a backslash, falls back to the configured page.
        for (String refused : new String[] {"/../x", "/%2E%2E/x", "/..\\x"})
            assertEquals(PAGE, shadowOf(webView(open(refused))).getLastLoadedUrl());
        // The shipped page exists.
        RuntimeEnvironment.getApplication().getAssets().open("Custompage738430/index.html").close();
    }

    @Test
    public void linksGoToOtherAppsOrStayInTheWebView() {
        Custompage738430 activity = open(null);
        WebView view = webView(activity);
        WebViewClient client = client(activity);
        // True means the client took the link itself rather than letting the WebView load it; here
        // it started a dial intent.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:555-1234"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-1234", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:a@example.com"));
        assertEquals("mailto:a@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        // An https link gives false, so the WebView loads it in place and no intent is queued.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/news"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An intent: link goes to the browser as its fallback address, another scheme as it is.
        assertTrue(client.shouldOverrideUrlLoading(view,
                "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=http%3A%2F%2Fexample.com%2Fapp;end"));
        assertEquals("http://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "ftp://example.com/f"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("ftp://example.com/f", browser.getDataString());
        // With no app to take it, a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an intent that no activity resolves fails, yet the
        // link is still reported as handled and a toast is shown instead.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:555"));
        assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void internalLinksOpenTheNamedScreen() {
        Custompage738430 activity = open(null);
        WebView view = webView(activity);
        assertTrue(client(activity).shouldOverrideUrlLoading(view, "andromo:Rss80437"));
        assertEquals(Rss80437.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client(activity).shouldOverrideUrlLoading(view, "andromo://Rss83879"));
        assertEquals(Rss83879.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An unknown name starts nothing but is still consumed, and the toast quotes the whole
        // link.
        assertTrue(client(activity).shouldOverrideUrlLoading(view, "andromo:NoSuchScreen"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.failed_to_open_url, "andromo:NoSuchScreen"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPageShowsRetryAndRefreshReloads() {
        Custompage738430 activity = open(null);
        WebView view = webView(activity);
        WebViewClient client = client(activity);
        // Before any page has started, Refresh reloads.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(1, shadowOf(view).getReloadInvocations());

        client.onPageStarted(view, PAGE, null);
        // An error for a URL other than the started page, such as an image, must not raise the
        // dialog.
        client.onReceivedError(view, -2, "failed", "http://example.com/image.png");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An error for the started page swaps in about:blank, and the retry dialog is expected
        // only once that blank page has started.
        client.onReceivedError(view, -2, "failed", PAGE);
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
        client.onPageStarted(view, "about:blank", null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog delivers its button listener through a handler message, so the main looper is
        // drained before the reload is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());

        // With the blank page showing, Refresh must load the configured page rather than reload
        // about:blank.
        view.loadUrl("about:blank");
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
    }
}
