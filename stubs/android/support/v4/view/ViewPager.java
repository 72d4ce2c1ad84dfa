// Stand-in for the support library's ViewPager: lays its pages side by side and turns them with a horizontal drag.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewPager extends ViewGroup {

    /**
     * Page change listener: a(int) when a page is selected, a(int, float) while the pages scroll
     * (left page and its offset), b(int) when dragging starts (1) and ends (0).
     */
    public interface e {
        void a(int position);

        void a(int position, float positionOffset);

        void b(int state);
    }

    /**
     * Supplies the pages. Each page is filled into a holder that is already attached to the pager,
     * so fragments can be added to it by its id.
     */
    public abstract static class Adapter {
        private ViewPager pager;

        public abstract int getCount();

        public abstract Object instantiateItem(ViewGroup page, int position);

        public abstract void destroyItem(ViewGroup page, int position, Object item);

        public void setPrimaryItem(int position, Object item) {
        }

        public void notifyDataSetChanged() {
            if (pager != null) {
                pager.dataSetChanged();
            }
        }
    }

    private final SparseArray<FrameLayout> pages = new SparseArray<>();
    private final int touchSlop;
    private Adapter adapter;
    private e listener;
    private int offscreenPageLimit = 1;
    private int currentItem = 0;
    private float downX, downY;
    private boolean dragging = false;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOffscreenPageLimit(int limit) {
        // Any value is taken, including 0 or less; the library raises a limit below 1 to 1.
        offscreenPageLimit = limit;
        populate();
    }

    public void setAdapter(Adapter newAdapter) {
        removePages();
        if (adapter != null) {
            adapter.pager = null;
        }
        adapter = newAdapter;
        // A null adapter throws here, while the library accepts null to empty the pager.
        adapter.pager = this;
        currentItem = 0;
        populate();
    }

    public void setOnPageChangeListener(e pageChangeListener) {
        listener = pageChangeListener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to a page, kept within the adapter's pages. The move is immediate, smooth or not.
     */
    public void a(int item, boolean smoothScroll) {
        int count = adapter == null ? 0 : adapter.getCount();
        int target = Math.max(0, Math.min(item, count - 1));
        boolean selected = target != currentItem;
        currentItem = target;
        populate();
        scrollTo(currentItem * getWidth(), 0);
        if (selected && listener != null) {
            listener.a(currentItem);
        }
    }

    private void dataSetChanged() {
        // Every page is destroyed and rebuilt, unlike the library, which asks the adapter's
        // getItemPosition which items to keep.
        removePages();
        a(currentItem, false);
    }

    private void removePages() {
        for (int i = 0; i < pages.size(); i++) {
            adapter.destroyItem(pages.valueAt(i), pages.keyAt(i), pages.valueAt(i).getTag());
        }
        pages.clear();
        removeAllViews();
    }

    /**
     * Keeps pages only for the current item and offscreenPageLimit items on each side.
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        for (int i = pages.size() - 1; i >= 0; i--) {
            int position = pages.keyAt(i);
            if (position < first || position > last) {
                FrameLayout page = pages.valueAt(i);
                adapter.destroyItem(page, position, page.getTag());
                removeView(page);
                pages.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (pages.get(position) == null) {
                FrameLayout page = new FrameLayout(getContext());
                addView(page);
                pages.put(position, page);
                page.setTag(adapter.instantiateItem(page, position));
            }
        }
        FrameLayout current = pages.get(currentItem);
        if (current != null) {
            adapter.setPrimaryItem(currentItem, current.getTag());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < pages.size(); i++) {
            int left = pages.keyAt(i) * width;
            pages.valueAt(i).layout(left, 0, left + width, b - t);
        }
        if (!dragging) {
            scrollTo(currentItem * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDragStart(ev);
        }
        return dragging;
    }

    /**
     * The pages follow the finger; a release past a quarter of the width turns to the next or
     * previous page, else the current page springs back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        int width = getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (dragging) {
                    int max = Math.max(0, adapter == null ? 0 : adapter.getCount() - 1) * width;
                    int x = Math.max(0, Math.min(max, (int) (currentItem * width - dx)));
                    scrollTo(x, 0);
                    if (listener != null && width > 0) {
                        listener.a(x / width, (x % width) / (float) width);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int target = currentItem;
                    // Only distance decides the page; the library also weighs fling velocity.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > width / 4) {
                        target += dx < 0 ? 1 : -1;
                    }
                    a(target, true);
                    if (listener != null) {
                        // The state goes straight back to 0 because the move is immediate; the
                        // library reports a settling state (2) first.
                        listener.b(0);
                    }
                }
                break;
        }
        return true;
    }

    private void checkDragStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                listener.b(1);
            }
        }
    }
}
