/*
 * Configures one RSS list screen by overriding RSSActivityBase hooks: feed address, title, theme,
 * card layout, grid sizing, decoration and detail screen. onCreate wires a pull-to-refresh gesture
 * to loadFeed(true), and prepareFeedRefresh and onFeedStopped switch the spinner on and off. The
 * showMedia flag feeds both the adapter and isMediaSupported.
 */
package breaking.news.world;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss83891 extends RSSActivityBase
{
	private boolean showMedia = true;
	/**
	 * Static, so one checker serves every instance of this screen; isParentReachable queries it
	 * with the "material" key.
	 */
	private static AndromoActivity.FeatureChecker parentChecker = new AndromoActivity.FeatureChecker();

	private static SquareTitleDescBindingUtils bindingUtils;
	/**
	 * Null until onCreate runs, and still null if the layout has no swipe_container view, which is
	 * why both refresh hooks check it first.
	 */
	private SwipeRefreshLayout swipeRefresh;
	int linkOpenMode = RSSActivityBase.LinkOpenMode.CONTENT_DETAIL;

	@Override protected final int getLinkOpenMode()
	{ return linkOpenMode; }

	@Override protected final String getFeedUrl()
	{ return getString(R.string.Rss83891_rss_feed_url); }

	@Override protected final boolean isMediaSupported()
	{ return showMedia; }

	@Override protected RecyclerView.Adapter createAdapter() {
		// The layout, the media flag and the "16:9" ratio passed here set how each card is
		// drawn; showMedia also drives isMediaSupported.
		return new EntryAdapter(this, this, this, R.layout.list_square_title_desc_date_01, showMedia, "16:9");
	}

	@Override protected final String getAnalyticsCategory() { return "RSS"; }

	@Override protected final String getAnalyticsTitle()
	{ return getString(R.string.Rss83891_activity_title); }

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
		// Created on the first call only; every later call, from any instance, gets the same
		// object back.
		if (bindingUtils == null)
			bindingUtils = new SquareTitleDescBindingUtils();
		return bindingUtils;
	}

	@Override protected int getLayoutColumns() { return 4; }

	@Override protected boolean getLayoutMatchNaturalSpanSize() { return true; }

	@Override protected float getLayoutMaxSpanSize() { return 0.0f; }

	/**
	 * With a minimum of 4 spans, a portrait maximum of 4 and a landscape maximum of 5, only
	 * landscape leaves room for more than 4 spans.
	 */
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
	 * The up intent targets this same class rather than a parent screen.
	 */
	@Override protected final Intent getUpIntent()
	{ return ActivityIntents.createIntent(this, Rss83891.class); }

	@Override protected boolean isParentReachable() { return parentChecker.isReachable(this, "material"); }

	@Override protected final int getThemeResourceId()
	{ return R.style.ActivityTheme_Rss83891; }

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Rss83891_activity_title);
		// Looked up after super.onCreate; when the layout lacks the view, pull-to-refresh is
		// simply not wired up.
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
		// The list menu is inflated before the base call, so the base class sees these items, and
		// its return value decides whether the menu is shown.
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * This override and the next two only delegate to the superclass.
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
