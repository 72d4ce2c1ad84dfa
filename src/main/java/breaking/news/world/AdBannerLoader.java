package breaking.news.world;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is a service not part of this app: it shows no ad and
 * leaves the ad area hidden.
 */
public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout) {
        // Uses the content ad unit with the flag off.
        loadBanner(activity, adLayout, AdConfig.AdUnitIds.CONTENT, false);
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, String adUnitId, boolean suppressAdmob) {
        // A null layout is ignored; otherwise the area is hidden whatever unit or flag is given.
        if (adLayout != null)
            adLayout.setVisibility(View.GONE);
    }
}
