/*
 * Configures one RSS list screen for RSSActivityBase: the feed URL, title and theme are read from
 * resources named after this class, while the adapter, item binder and grid values are fixed in
 * code. The base class reads these values through the overridden hooks. prepareFeedRefresh turns
 * the swipe spinner on and onFeedStopped turns it off, and a pull on that spinner calls
 * loadFeed(true). Both spinner hooks do nothing until onCreate has found the swipe container,
 * because refreshLayout is null before then.
 */
package breaking.news.world;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss83886 extends RSSActivityBase {
    private boolean showMedia = true;
    /**
     * The field is neither final nor private, but getLinkOpenMode is final and only returns it, so
     * this field is the one place where the screen's mode is chosen.
     */
    int linkOpenMode = LinkOpenMode.CONTENT_DETAIL;
    /**
     * Because the field is static, every instance of this activity shares one binder, and it stays
     * null until getItemBindingUtils first runs.
     */
    private static SquareTitleDescBindingUtilsAlt cachedBindingUtils;
    /**
     * Static and created when the class loads, so all instances share one checker; only
     * isParentReachable uses it.
     */
    private static AndromoActivity.FeatureChecker featureChecker = new AndromoActivity.FeatureChecker();

    @Override
    protected final int getLinkOpenMode() {
        return linkOpenMode;
    }

    @Override
    protected final String getFeedUrl() {
        // Resolved with getString on every call rather than stored, so it follows the resources in
        // effect at that moment.
        return getString(R.string.Rss83886_rss_feed_url);
    }
    
    @Override
    protected final boolean isMediaSupported() {
        // The same showMedia flag is also passed to the adapter, so changing it affects both
        // media support and the adapter together.
        return showMedia;
    }
    
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Date-style layout; it is paired with SquareTitleDescBindingUtilsAlt below, so change both
        // together.
        return new EntryAdapter(this, this, this,
                R.layout.list_square_title_desc_date_02, showMedia, "16:9");
    }
    
    @Override
    protected final String getAnalyticsCategory() {
        return "RSS";
    }
    
    @Override
    protected final String getAnalyticsTitle() {
        return getString(R.string.Rss83886_activity_title);
    }
    
    @Override
    protected final void onFeedStopped() {
        // refreshLayout is null before onCreate finds the container, and also if the layout has
        // none; this check turns a feed event at that point into a no-op instead of a
        // NullPointerException.
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
    
    @Override
    protected final void prepareFeedRefresh() {
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }
    
    /**
     * These getters return plain constants to the base class's decoration and grid hooks; nothing
     * in this class reads them itself.
     */
    @Override
    protected float getDecorationSize() {
        return 4.0f;
    }
    @Override
    protected int getDecorationType() {
        return 1;
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    /**
     * The first call creates the binder and every later call returns that same object; its type
     * goes with the _02 layout used in createAdapter.
     */
    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if(cachedBindingUtils == null) {
            cachedBindingUtils = new SquareTitleDescBindingUtilsAlt();
        }
        return cachedBindingUtils;
    }
    @Override
    protected int getLayoutColumns() {
        return 4;
    }
    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }
    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0f;
    }
    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }
    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }
    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0f;
    }
    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }
    @Override
    protected int getLayoutStyle() {
        return 0;
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }
    
    @Override
    protected final Intent getUpIntent() {
        return ActivityIntents.createIntent(this, Rss83886.class);
    }
    
    @Override
    protected boolean isParentReachable() {
        // Evaluated on each call by asking the shared checker about "material".
        return featureChecker.isReachable(this, "material");
    }
    
    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss83886;
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_main);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private SwipeRefreshLayout refreshLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss83886_activity_title);
        
        // Looked up after super.onCreate so that a layout set during base creation can be found;
        // if the lookup returns null, pull-to-refresh stays unwired.
        refreshLayout = findViewById(R.id.swipe_container);
        if(refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // A pull reloads through the base class with true as the argument; this class
                    // clears the spinner only in onFeedStopped.
                    Rss83886.this.loadFeed(true);
                }
            });
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        // Returns the superclass result, so its own menu handling still applies after the inflate.
        return super.onCreateOptionsMenu(menu);
    }
    

}
