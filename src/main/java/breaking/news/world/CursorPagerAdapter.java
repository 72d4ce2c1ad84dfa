package breaking.news.world;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over a cursor: one page per row, each page a fragment from createFragment.
 * Only the current page's fragment takes part in the options menu.
 */
public abstract class CursorPagerAdapter extends ViewPager.Adapter {
    private final FragmentManager fragmentManager;
    private Cursor cursor;
    private Fragment primaryFragment;

    public CursorPagerAdapter(Context context, FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Builds the page of the row the cursor is on.
     */
    public abstract Fragment createFragment(Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * The old cursor is not closed: the loader that delivered it owns it.
     */
    public void swapCursor(Cursor newCursor) {
        // The same cursor again does not refresh the pages.
        if (newCursor == cursor)
            return;
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup page, int position) {
        // Only called while a cursor is set, as getCount() is 0 without one.
        cursor.moveToPosition(position);
        Fragment fragment = createFragment(cursor);
        // Kept out of the menu until setPrimaryItem makes it the current page.
        fragment.setMenuVisibility(false);
        // Each page gets a fresh view id so the transaction has a container to add the fragment
        // to.
        page.setId(View.generateViewId());
        // Allows state loss, so a page created after the state is saved still gets its fragment.
        fragmentManager.beginTransaction().add(page.getId(), fragment).commitAllowingStateLoss();
        // Runs the add now so the fragment is in place when the pager returns it.
        fragmentManager.executePendingTransactions();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup page, int position, Object item) {
        if (item == primaryFragment)
            primaryFragment = null;
        // When the activity is destroyed (and its loader resets), its fragments are already gone.
        if (fragmentManager.isDestroyed())
            return;
        fragmentManager.beginTransaction().remove((Fragment) item).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void setPrimaryItem(int position, Object item) {
        // The same page again keeps its menu as it is.
        if (item == primaryFragment)
            return;
        if (primaryFragment != null)
            primaryFragment.setMenuVisibility(false);
        primaryFragment = (Fragment) item;
        primaryFragment.setMenuVisibility(true);
    }
}
