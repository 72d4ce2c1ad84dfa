package breaking.news.world;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Screen whose rss_main layout holds a grid of the adapter from createAdapter(). The number of
 * columns and the spacing come from the subclass's layout and decoration values.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {
    private BaseCursorAdapter adapter;

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract int getLayoutColumns();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract float getLayoutMinSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract int getLayoutStyle();

    protected abstract int getDecorationType();

    protected abstract float getDecorationSize();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setNumColumns(computeColumns());
        // Decoration type 0 draws no spacing; any other type keeps the given dp between cards.
        int spacing = getDecorationType() == 0 ? 0 : (int) (getDecorationSize() * getResources().getDisplayMetrics().density);
        // Example: 8.5 dp at density 1.5 is 12.75 px; the cast drops the fraction, giving 12 px.
        list.setHorizontalSpacing(spacing);
        list.setVerticalSpacing(spacing);
        list.setPadding(spacing, spacing, spacing, spacing);

        // createAdapter() must return a BaseCursorAdapter or this cast throws; the binder is set
        // before the list first asks for cards.
        adapter = (BaseCursorAdapter) createAdapter();
        adapter.itemBindingUtils = getItemBindingUtils();
        list.setAdapter(adapter);
    }

    /**
     * Style 0 is a grid of min..max spans for the orientation; a card covers as many spans as it
     * needs to be at least the minimum span size (dp) wide, and at most the maximum size when one
     * is given. Without natural span sizes the grid has getLayoutColumns() columns; other styles
     * are a single column.
     */
    int computeColumns() {
        if (getLayoutStyle() != 0)
            return 1;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int spans = Math.max(getLayoutMinSpans(), landscape ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait());
        int columns = getLayoutColumns();
        if (getLayoutMatchNaturalSpanSize() && getLayoutMinSpanSize() > 0)
            columns = spans / Math.min(spans, (int) Math.ceil(getLayoutMinSpanSize() * spans / widthDp));
        if (getLayoutMaxSpanSize() > 0)
            columns = Math.max(columns, (int) Math.ceil(widthDp / getLayoutMaxSpanSize()));
        // Kept within 1..spans.
        return Math.max(1, Math.min(columns, spans));
    }

    protected void swapCursor(Cursor cursor) {
        // A cursor given before onCreate builds the adapter is ignored.
        if (adapter != null)
            adapter.swapCursor(cursor);
    }
}
