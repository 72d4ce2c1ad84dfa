package breaking.news.world;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Grid adapter over a cursor: each row becomes a ListItem that the screen's ItemBindingUtils
 * puts into a card of the itemKey's layout.
 */
public abstract class BaseCursorAdapter extends RecyclerView.Adapter<EntryViewHolder> {
    public static final class ColorScheme {
        int accentColor;

        public void setAccentColor(int accentColor) {
            this.accentColor = accentColor;
        }
    }

    protected boolean hasStableIds;
    protected final ColorScheme colorScheme = new ColorScheme();
    protected int flags;
    /** Handed to every item; the binders read it as the card image's aspect ratio ("16:9"). */
    protected final String aspectRatio;
    protected final EntryKey itemKey;
    ItemBindingUtils itemBindingUtils;
    private Cursor cursor;
    /** The flags in force when the current cursor was shown. */
    private int cursorVersion;

    public BaseCursorAdapter(EntryKey itemKey, String aspectRatio) {
        this.itemKey = itemKey;
        this.aspectRatio = aspectRatio;
    }

    public abstract ListItem buildItem(Context context, Cursor cursor, int position);

    protected abstract android.support.v7.h.c.b computeDiff(Cursor oldList, Cursor newList, int oldVersion, int newVersion);

    /**
     * The cursor moved to the row at position, or null when there is no cursor.
     */
    public final Cursor getItemCursor(int position) {
        // The result of moveToPosition is not checked; out of range, the cursor sits before the
        // first or after the last row.
        if (cursor != null)
            cursor.moveToPosition(position);
        return cursor;
    }

    /**
     * Shows the rows of newCursor. The caller keeps ownership of both cursors; the old one must
     * stay open until this returns, as the diff reads it.
     */
    public void swapCursor(Cursor newCursor) {
        // The same cursor again changes nothing, even when flags have changed since.
        if (newCursor == cursor)
            return;
        Cursor oldCursor = cursor;
        // A diff needs both cursors and an old one still open to read; otherwise the whole list is
        // redrawn.
        if (oldCursor != null && newCursor != null && !oldCursor.isClosed()) {
            // The diff gets the flags the old rows were shown with and the current ones, so it can
            // tell rows shown under other flags.
            android.support.v7.h.c.b diff = computeDiff(oldCursor, newCursor, cursorVersion, flags);
            // Swapped before dispatching, so the counts and binds the updates lead to read the new
            // cursor.
            cursor = newCursor;
            cursorVersion = flags;
            diff.dispatchUpdatesTo(this);
        } else {
            cursor = newCursor;
            cursorVersion = flags;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty rather than being asked for its count.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        // -1 is RecyclerView.NO_ID. With stable ids on, the cursor must have an "_id" column or
        // getColumnIndexOrThrow throws.
        if (!hasStableIds || getItemCursor(position) == null)
            return -1;
        return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemKey.layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        ListItem item = buildItem(holder.itemView.getContext(), getItemCursor(position), position);
        // A null item, or no binder set, leaves the card as inflated.
        if (item != null && itemBindingUtils != null)
            itemBindingUtils.bind(holder, item);
    }
}
