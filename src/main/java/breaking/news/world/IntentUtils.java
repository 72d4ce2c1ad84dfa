/*
 * Starts the given intent from the given activity and adds nothing to it.
 */
package breaking.news.world;

import android.app.Activity;
import android.content.Intent;

public final class IntentUtils {
    private IntentUtils() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
