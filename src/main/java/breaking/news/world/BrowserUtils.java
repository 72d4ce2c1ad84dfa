package breaking.news.world;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens links outside the WebView: in a browser, in this app's own screens, or in the SMS app.
 */
public final class BrowserUtils {

    private BrowserUtils() {
    }

    /**
     * @throws android.content.ActivityNotFoundException when no app takes the link
     */
    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // BROWSABLE limits the choice to apps that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Starting an activity from a context that is not an activity needs NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the screen an internal link names by its class name, as in "andromo:Rss80436" or
     * "andromo://Rss80436". Returns false when no screen of this app has that name.
     */
    public static boolean openUri(Activity activity, Uri uri) {
        String screen = uri.getSchemeSpecificPart();
        while (screen.startsWith("/"))
            screen = screen.substring(1);
        ComponentName component = new ComponentName(activity, activity.getPackageName() + "." + screen);
        try {
            // Only checks that the screen is declared in this package; the info returned is not
            // used.
            activity.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        activity.startActivity(new Intent().setComponent(component));
        return true;
    }

    /**
     * The intent that writes a message for an sms: or smsto: link; a "body=" query fills in the
     * text.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        String recipient = uri.getSchemeSpecificPart();
        String body = null;
        int query = recipient.indexOf('?');
        if (query >= 0) {
            // When several parameters start with body=, the last one is kept.
            for (String param : recipient.substring(query + 1).split("&")) {
                if (param.startsWith("body="))
                    body = param.substring(5);
            }
            // Example: "sms:12345?body=Hi" gives recipient "12345" and body "Hi".
            recipient = recipient.substring(0, query);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, recipient, null));
        // sms_body is the extra messaging apps read as the draft text.
        if (body != null)
            intent.putExtra("sms_body", body);
        return intent;
    }
}
