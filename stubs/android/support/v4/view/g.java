// Stand-in for the support library's MenuItemCompat: b shows a spinner in place of a menu item, a puts the item back.
package android.support.v4.view;

import android.view.MenuItem;
import android.widget.ProgressBar;

public final class g {
    public static void b(MenuItem item) {
        if (item.getActionView() instanceof ProgressBar)
            return;
        // A menu item hands out no Context; the view inflated from a framework layout brings the menu's one.
        item.setActionView(android.R.layout.simple_list_item_1);
        item.setActionView(new ProgressBar(item.getActionView().getContext(), null, android.R.attr.progressBarStyleSmall));
    }

    public static void a(MenuItem item) {
        item.setActionView(null);
    }
}
