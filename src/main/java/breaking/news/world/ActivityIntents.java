package breaking.news.world;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.TypedValue;

public final class ActivityIntents {
    private ActivityIntents() {
    }

    /**
     * Opens the screen of the given class; one already in the back stack is brought forward and
     * the screens above it are closed, as Up expects.
     */
    public static Intent createIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // CLEAR_TOP closes the screens above an existing instance; SINGLE_TOP hands that instance
        // the intent through onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * The string resource of the screen's label in the manifest, or 0 when it has none.
     */
    public static int getFeedTitleResId(Activity activity) {
        try {
            // Flags 0 is enough, as only labelRes is read. A label written as literal text rather
            // than a resource also gives 0.
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).labelRes;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getFeedTitle(Context context, int titleResId) {
        // An id of 0 or below gives an empty title instead of a lookup that would throw.
        return titleResId > 0 ? context.getString(titleResId) : "";
    }

    /**
     * The theme's window background colour, or white when the background is not a plain colour.
     */
    public static int resolveWindowColor(Activity activity) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references; a drawable background resolves to a non-colour type
        // and falls through to white.
        if (activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
            return value.data;
        return Color.WHITE;
    }
}
