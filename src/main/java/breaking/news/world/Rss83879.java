/*
 * Configures one RSS list screen for RSSActivityBase by answering its hooks with constants and
 * with resources named for this class: the feed URL, title and theme. The list uses layout variant
 * 02 and the SquareTitleDescBindingUtilsAlt binder. onCreate connects the swipe_container pull
 * gesture to loadFeed(true), and prepareFeedRefresh and onFeedStopped toggle that same view's
 * spinner. The binder and the reachability checker are static, so all instances share them.
 */
package breaking.news.world;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss83879 extends RSSActivityBase {
    /**
     * Assigned only in onCreate and only if swipe_container exists; until then, and without that
     * view, it is null and each use checks it.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Static and filled lazily by getItemBindingUtils, so one binder serves every instance of this
     * class.
     */
    private static SquareTitleDescBindingUtilsAlt cachedItemBindingUtils;

    private static AndromoActivity.FeatureChecker reachabilityChecker = new AndromoActivity.FeatureChecker();

    /**
     * createAdapter and isMediaSupported both take their value from this flag.
     */
    private boolean showMedia = true;
    /**
     * Package-visible and mutable; getLinkOpenMode returns its current value, which starts as
     * CONTENT_DETAIL.
     */
    int linkOpenMode = LinkOpenMode.CONTENT_DETAIL;

    @Override
    protected final int getLinkOpenMode() {
        return linkOpenMode;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss83879_rss_feed_url);
    }

    @Override
    protected final boolean isMediaSupported() {
        return showMedia;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter uses layout variant 02, receives the same showMedia flag and a "16:9" aspect
        // string.
        return new EntryAdapter(this, this, this, R.layout.list_square_title_desc_date_02, showMedia, "16:9");
    }

    @Override
    protected final String getAnalyticsCategory() {
        return "RSS";
    }

    @Override
    protected final String getAnalyticsTitle() {
        return getString(R.string.Rss83879_activity_title);
    }

    @Override
    protected final void onFeedStopped() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    @Override
    protected final void prepareFeedRefresh() {
        // Turns the spinner on for any refresh, including ones no swipe began; skipped when the
        // view was not found.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (cachedItemBindingUtils == null)
            cachedItemBindingUtils = new SquareTitleDescBindingUtilsAlt();

        return cachedItemBindingUtils;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180;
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
        // Targets this very class, not an entry of getParentClassNamesArray.
        return ActivityIntents.createIntent(this, Rss83879.class);
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss83879;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the lookup below, which only succeeds if the view hierarchy exists by then;
        // a null result leaves pull-to-refresh unwired.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss83879_activity_title);

        refreshLayout = findViewById(R.id.swipe_container);
        if (refreshLayout != null)
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    loadFeed(true);
                }
            });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Done before super so the base class works with a menu already holding these items.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void setContentView() {
        // Must include swipe_container, or the refresh hooks have nothing to act on and silently
        // do nothing.
        setContentView(R.layout.rss_main);
    }
}
