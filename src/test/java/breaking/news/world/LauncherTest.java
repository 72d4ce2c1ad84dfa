/*
 * Checks that the launcher lists fifteen screens by title, from "Top Stories" to "About", and that
 * tapping a row starts that screen's activity.
 */
package breaking.news.world;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void listsTheScreensByTitleAndOpensTheOneTapped() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = launcher.getListView();
        assertEquals(15, list.getCount());
        assertEquals("Top Stories", list.getItemAtPosition(0));
        assertEquals("About", list.getItemAtPosition(14));

        // Row 13 is expected to open Rss83892.
        list.performItemClick(null, 13, 13);
        assertEquals(Rss83892.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
