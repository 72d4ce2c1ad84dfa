package breaking.news.world;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of every screen: sets the screen's layout, shows the window's action bar as its toolbar
 * with Up when the parent screen can be reached, and opens that parent on Up.
 */
public abstract class AndromoActivity extends FragmentActivity {

    /**
     * Tells whether the parent screen named first by getParentClassNamesArray() exists in this
     * app. The feature name is not looked at.
     */
    public static class FeatureChecker {
        public boolean isReachable(AndromoActivity activity, String feature) {
            String[] parents = activity.getParentClassNamesArray();
            if (parents == null || parents.length == 0)
                return false;
            try {
                // Loaded without initialising, so none of the parent's static code runs just to
                // test it.
                Class.forName(parents[0], false, activity.getClassLoader());
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * When true, the window background takes the colour of the theme's window background.
     */
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected final void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    protected final void setToolbarTitle(String title) {
        setTitle(title);
    }

    /**
     * Runs a moment after the screen shows, so subclasses can load their ads again.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A detail screen takes the theme of the list that opened it.
        int themeResId = getIntent().getIntExtra("ThemeResourceId", 0);
        // setTheme must come before super.onCreate and setContentView, or the views are inflated
        // with the manifest's theme.
        if (isDetailActivity() && themeResId != 0)
            setTheme(themeResId);
        super.onCreate(savedInstanceState);
        setContentView();

        // After the theme is set, so the colour comes from the theme in force.
        if (getHandleCustomWindowColor())
            getWindow().setBackgroundDrawable(new ColorDrawable(ActivityIntents.resolveWindowColor(this)));

        // Null when the theme has no action bar; then the screen gets neither the toolbar settings
        // nor Up.
        ActionBar toolbar = getActionBar();
        if (toolbar != null) {
            if (isToolbarEnabled()) {
                toolbar.show();
                toolbar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else
                toolbar.hide();
        }

        // Runs on the main thread about 1000 ms after onCreate.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stand-in for the analytics service, which is not part of this app: the screen view
        // only goes to the log.
        Log.i("Analytics", getActivityTypeForAnalytics() + ": " + getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled here only when a parent is reachable; otherwise the default handling runs.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                // The parent is brought forward rather than opened again on top, through
                // createIntent's flags.
                Intent upIntent = ActivityIntents.createIntent(this, Class.forName(getParentClassNamesArray()[0]));
                IntentUtils.startActivity(this, upIntent);
                return true;
            } catch (ClassNotFoundException e) {
                // Not reachable after all: handled as any other item
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
