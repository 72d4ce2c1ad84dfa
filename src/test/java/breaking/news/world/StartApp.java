/*
 * Runs the launcher, then optionally a chosen screen and one entry's detail, and dumps the final
 * screen as text and as a PNG. Each step goes through open(), which builds the activity the
 * previous one started. open() runs every RssService request that activity makes and idles the
 * looper for twenty 100 ms rounds so that loaders and images settle. find() and print() walk the
 * view tree depth-first.
 */
package breaking.news.world;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program with Robolectric as its host (not a test: surefire's default includes skip it).
 * -Dscreen=Rss80436 opens that screen from the launcher, -Dtap=N then taps entry N to reach the
 * detail screen. The texts on the screen are printed and a picture is written to -Dshot.file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        localhost.FeedHost.start(18080);
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            ListView list = shown.findViewById(android.R.id.list);
            // Screens are matched by simple class name, and a matching index in
            // MainActivity.screens is also the row that is clicked.
            for (int i = 0; i < MainActivity.screens.length; i++)
                if (MainActivity.screens[i].getSimpleName().equals(screen))
                    list.performItemClick(null, i, i);
            shown = open(shown);
            String tap = System.getProperty("tap", "");
            if (!tap.isEmpty()) {
                AbsListView grid = (AbsListView) find(shown.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
                // setSelection brings the entry into view. Only visible rows are children, so the
                // child index is tap minus the first visible position: tap 12 with row 10 first
                // visible is child 2.
                grid.setSelection(Integer.parseInt(tap));
                shadowOf(Looper.getMainLooper()).idle();
                grid.getChildAt(Integer.parseInt(tap) - grid.getFirstVisiblePosition()).performClick();
                shown = open(shown);
            }
        }
        print(shown.getWindow().getDecorView());
        View decor = shown.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and the whole window is drawn into
        // it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot.file", "shot.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + System.getProperty("shot.file", "shot.png"));
    }

    /** Starts the activity that the shown one asked for, and plays the host for the services it starts. */
    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Twenty rounds of 100 ms give about two seconds. Services started during a callback are
        // picked up in a later round, and requests for services other than RssService are popped
        // without being run.
        for (int round = 0; round < 20; round++) {
            Intent service;
            while ((service = shadowOf(next.getApplication()).getNextStartedService()) != null) {
                if (service.getComponent().getClassName().equals(RssService.class.getName())) {
                    Robolectric.buildService(RssService.class, service).create().get().onHandleIntent(service);
                }
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    /**
     * Depth-first search that returns the first view of the given type, cast to ViewGroup, or null
     * when there is none.
     */
    private static ViewGroup find(View view, Class<?> type) {
        if (type.isInstance(view))
            return (ViewGroup) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Prints the non-empty text of each visible view. A hidden group is skipped together with all
     * of its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
