/*
 * Shows a feed's entries one per page in a swipeable pager, as the detail screen for the feed
 * list. The pager and its cursor adapter come from the hooks that the parent's onCreate calls.
 * Each page's fragment is built from one cursor row. The options menu chosen depends on the entry
 * at the current page and on whether links open in-app.
 */
package breaking.news.world;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {

    @Override
    protected final CursorPagerAdapter createPagerAdapter() {
        return new ClassicPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected final ViewPager createPager() {
        // Finds the pager in the rss_details_main layout, which setContentView below installs.
        return findViewById(R.id.pager);
    }

    @Override
    protected final int getMenuResId() {
        // Determine if link can be opened in-app
        String link = "";
        Cursor cursor = pagerAdapter.getCursor();
        if(cursor != null && pager != null && cursor.moveToPosition(pager.getCurrentItem())) {
            link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        }
        // The in-app menu is used only when links open in-app and the current entry has a link.
        // With no cursor or pager yet, or no entry at the current page, link stays empty.
        boolean linkCanBeOpenedInApp = (openLinkInApp && link != null && !link.equals(""));
        return linkCanBeOpenedInApp? R.menu.rss_content_options_menu : R.menu.rss_content_options_menu_no_refresh;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "RSS Content";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_details_main);
    }

    /**
     * An inner class, so it can read the activity's openLinkInApp flag for every page it builds.
     */
    public final class ClassicPagerAdapter extends CursorPagerAdapter {

        public ClassicPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public final Fragment createFragment(Cursor cursor) {
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            // Uses the content column, then description, then summary, or "" when all are null or
            // empty.
            String content = getContentText(cursor);
            String date = "";
            String pubdateStr = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
            // The date stays "" when pubdate is null, empty or fails to parse, so the fragment
            // gets no date text.
            if(pubdateStr != null && !pubdateStr.equals("")) {
                Date pubdate = DateParser.parse(pubdateStr);
                // Elapsed time is measured once, against the clock when the fragment is created.
                Date currentDate = new Date();
                if(pubdate != null)
                    date = DateParser.formatElapsed(pubdate, currentDate);
            }
            // openLinkInApp comes from the launch intent's OPEN_LINK_IN_APP extra, which defaults
            // to false.
            return RSSContentFragment.newInstance(title, link, content, date, openLinkInApp);
        }
    }
}
