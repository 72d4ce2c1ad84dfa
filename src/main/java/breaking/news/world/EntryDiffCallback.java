/*
 * Answers a diff's questions about two entry cursors by moving each one to the asked position, so
 * both must stay open and unmoved by other code while the diff runs. Rows match by _id, and a
 * match counts as unchanged only when the two version numbers agree and the six shown columns hold
 * equal text.
 */
package breaking.news.world;

import android.database.Cursor;

/**
 * Compares the rows of two entry cursors: the same _id is the same entry, and its card is
 * unchanged when the versions match and the shown columns hold the same text.
 */
public final class EntryDiffCallback extends android.support.v7.h.c.Callback {
    /**
     * A column missing from one cursor reads as null there, so it differs from any text in the
     * other cursor.
     */
    private static final String[] shownColumns = {"title", "summary", "pubdate", "thumb", "media_link", "link"};
    private final Cursor oldList;
    private final Cursor newList;
    private final int oldVersion;
    private final int newVersion;

    public EntryDiffCallback(Cursor oldList, Cursor newList, int oldVersion, int newVersion) {
        this.oldList = oldList;
        this.newList = newList;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

    @Override
    public int getOldListSize() {
        return oldList.getCount();
    }

    @Override
    public int getNewListSize() {
        return newList.getCount();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        oldList.moveToPosition(oldPosition);
        newList.moveToPosition(newPosition);
        return oldList.getLong(oldList.getColumnIndexOrThrow("_id")) == newList.getLong(newList.getColumnIndexOrThrow("_id"));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        // Versions 0 and 2 give false for every pair, so every kept card rebinds even when its
        // text is equal.
        if (oldVersion != newVersion)
            return false;
        oldList.moveToPosition(oldPosition);
        newList.moveToPosition(newPosition);
        for (String column : shownColumns) {
            int oldIndex = oldList.getColumnIndex(column);
            int newIndex = newList.getColumnIndex(column);
            String oldText = oldIndex < 0 ? null : oldList.getString(oldIndex);
            String newText = newIndex < 0 ? null : newList.getString(newIndex);
            // Two nulls match, but null against empty text does not.
            if (oldText == null ? newText != null : !oldText.equals(newText))
                return false;
        }
        return true;
    }
}
