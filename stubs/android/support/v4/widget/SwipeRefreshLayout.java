// Stand-in for the support library's SwipeRefreshLayout: pulling its list down from the top calls the listener; a spinner shows while refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private final ProgressBar spinner;
    private final int touchSlop;
    private final float pullDistance;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        // On a white disc, as the library draws it
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(Color.WHITE);
        spinner.setBackground(disc);
        spinner.setElevation(4 * density);
        spinner.setPadding((int) (8 * density), (int) (8 * density), (int) (8 * density), (int) (8 * density));
        spinner.setVisibility(GONE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 64 * density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the list so it is drawn over it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = spinner.getPaddingTop() * 2;
        addView(spinner, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = event.getY();
        View list = getChildAt(0);
        // A downward drag is taken from the list only while the list is at its top.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop
                && (list == spinner || !list.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fires after 64dp of finger travel; the library halves the drag, so needs 128dp.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - downY > pullDistance
                && spinner.getVisibility() != VISIBLE) {
            setRefreshing(true);
            if (listener != null)
                listener.onRefresh();
        }
        return true;
    }
}
