package breaking.news.world;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of rss_details_main. Its pages hold WebViews; a horizontal drag turns the page.
 */
public class WebViewPager extends ViewPager {

    /**
     * This two-argument constructor lets the layout inflater build the pager from XML.
     */
    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
