/*
 * Configures a second RSS list screen through the same RSSActivityBase hooks as Rss83891. It
 * differs only in its feed, title and theme resources, its up-intent target, the
 * list_square_title_desc_date_02 card layout and a SquareTitleDescBindingUtilsAlt helper. A pull
 * on the swipe container found in onCreate calls loadFeed(true), and the two refresh hooks turn
 * the spinner on and off. Grid, decoration and link-open values are the same as the first
 * screen's.
 */
package breaking.news.world;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss83892 extends RSSActivityBase
{
	private boolean showMedia = true;
	/**
	 * Static, so every instance shares one checker; isParentReachable asks it about the "material"
	 * key.
	 */
	private static AndromoActivity.FeatureChecker parentChecker = new AndromoActivity.FeatureChecker();

	private static SquareTitleDescBindingUtilsAlt bindingUtils;
	/**
	 * Stays null when the layout has no swipe_container view; onFeedStopped and prepareFeedRefresh
	 * then do nothing.
	 */
	private SwipeRefreshLayout swipeRefresh;
	int linkOpenMode = RSSActivityBase.LinkOpenMode.CONTENT_DETAIL;

	@Override protected final int getLinkOpenMode()
	{ return linkOpenMode; }

	@Override protected final String getFeedUrl()
	{ return getString(R.string.Rss83892_rss_feed_url); }

	@Override protected final boolean isMediaSupported()
	{ return showMedia; }

	@Override protected RecyclerView.Adapter createAdapter() {
		// The showMedia flag passed here is the same one isMediaSupported returns, so the adapter
		// and the base class agree on media.
		return new EntryAdapter(this, this, this, R.layout.list_square_title_desc_date_02, showMedia, "16:9");
	}

	@Override protected final String getAnalyticsCategory() { return "RSS"; }

	@Override protected final String getAnalyticsTitle()
	{ return getString(R.string.Rss83892_activity_title); }

	@Override protected final void onFeedStopped()
	{
		if (this.swipeRefresh != null)
			this.swipeRefresh.setRefreshing(false);
	}

	@Override protected final void prepareFeedRefresh()
	{
		if (this.swipeRefresh != null)
			this.swipeRefresh.setRefreshing(true);
	}

	@Override protected float getDecorationSize() { return 4.0f; }

	@Override protected int getDecorationType() { return 1; }

	@Override protected boolean getHandleCustomWindowColor() { return false; }

	@Override public ItemBindingUtils getItemBindingUtils()
	{
		// Built on the first call and reused afterwards by every instance, since the field is
		// static.
		if (bindingUtils == null)
			bindingUtils = new SquareTitleDescBindingUtilsAlt();
		return bindingUtils;
	}

	@Override protected int getLayoutColumns() { return 4; }

	@Override protected boolean getLayoutMatchNaturalSpanSize() { return true; }

	@Override protected float getLayoutMaxSpanSize() { return 0.0f; }

	@Override protected int getLayoutMaxSpansLandscape() { return 5; }

	@Override protected int getLayoutMaxSpansPortrait() { return 4; }

	@Override protected float getLayoutMinSpanSize() { return 180.0f; }

	@Override protected int getLayoutMinSpans() { return 4; }

	@Override protected int getLayoutStyle() { return 0; }

	@Override public String[] getParentClassNamesArray()
	{ return getResources().getStringArray(R.array.activity_000_classes); }

	@Override protected final Class<?> getDetailActivityClass()
	{ return RSSClassicContentActivity.class; }

	/**
	 * The up intent points back at this same class.
	 */
	@Override protected final Intent getUpIntent()
	{ return ActivityIntents.createIntent(this, Rss83892.class); }

	@Override protected boolean isParentReachable() { return parentChecker.isReachable(this, "material"); }

	@Override protected final int getThemeResourceId()
	{ return R.style.ActivityTheme_Rss83892; }

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Rss83892_activity_title);
		// Must follow super.onCreate; if no such view exists, no refresh listener is set.
		this.swipeRefresh = findViewById(R.id.swipe_container);
		if (this.swipeRefresh != null) {
			this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override public final void onRefresh()
				{ loadFeed(true); }
			});
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
		// Menu items are inflated first, and the superclass result decides whether the menu is
		// displayed.
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * These three lifecycle overrides only call through to the superclass.
	 */
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override protected void onResume()
	{
		super.onResume();
	}

	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override protected void setContentView() { setContentView(R.layout.rss_main); }
}
