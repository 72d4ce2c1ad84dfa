/*
 * Lists the app's screens and opens the one tapped. onCreate takes each activity's label from the
 * package manager and falls back to its simple class name, and a list position is also the index
 * into screens.
 */
package breaking.news.world;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Start screen and the parent of every other screen: lists the screens by their titles and opens
 * the one tapped.
 */
public class MainActivity extends ListActivity {
    /**
     * Their order here is their order on screen; onListItemClick indexes this array by the tapped
     * position.
     */
    static final Class<?>[] screens = {
            Rss80436.class, Rss80437.class, Rss83879.class, Rss83880.class, Rss83881.class,
            Rss83882.class, Rss83883.class, Rss83884.class, Rss83885.class, Rss83886.class,
            Rss83887.class, Rss83888.class, Rss83891.class, Rss83892.class, Custompage738430.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[screens.length];
        PackageManager pm = getPackageManager();
        for (int i = 0; i < screens.length; i++) {
            try {
                titles[i] = pm.getActivityInfo(new ComponentName(this, screens[i]), 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // With this fallback the list stays filled when an activity cannot be found.
                titles[i] = screens[i].getSimpleName();
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(new Intent(this, screens[position]));
    }
}
