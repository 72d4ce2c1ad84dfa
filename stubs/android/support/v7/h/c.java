// Stand-in for the support library's DiffUtil: compares two lists through a Callback and tells an adapter which rows were removed, inserted or changed.
package android.support.v7.h;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class c {
    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldPosition, int newPosition);

        public abstract boolean areContentsTheSame(int oldPosition, int newPosition);
    }

    private static final int REMOVED = 0, INSERTED = 1, CHANGED = 2;

    /** Moves are told as a removal and an insertion, whatever detectMoves says. */
    public static b a(Callback callback, boolean detectMoves) {
        int n = callback.getOldListSize(), m = callback.getNewListSize();
        // common[i][j]: length of the longest common run of items of old[i..] and new[j..]
        int[][] common = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--)
            for (int j = m - 1; j >= 0; j--)
                common[i][j] = callback.areItemsTheSame(i, j) ? common[i + 1][j + 1] + 1
                        : Math.max(common[i + 1][j], common[i][j + 1]);
        b result = new b();
        int i = 0, j = 0, position = 0;
        while (i < n || j < m) {
            if (i < n && j < m && callback.areItemsTheSame(i, j) && common[i][j] == common[i + 1][j + 1] + 1) {
                if (!callback.areContentsTheSame(i, j))
                    result.ops.add(new int[] {CHANGED, position});
                i++;
                j++;
                position++;
            } else if (j == m || (i < n && common[i + 1][j] >= common[i][j + 1])) {
                result.ops.add(new int[] {REMOVED, position});
                i++;
            } else {
                result.ops.add(new int[] {INSERTED, position});
                j++;
                position++;
            }
        }
        return result;
    }

    public static class b {
        final List<int[]> ops = new ArrayList<int[]>();

        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            // One notify per row; the library batches runs into range calls.
            for (int[] op : ops) {
                if (op[0] == REMOVED)
                    adapter.notifyItemRemoved(op[1]);
                else if (op[0] == INSERTED)
                    adapter.notifyItemInserted(op[1]);
                else
                    adapter.notifyItemChanged(op[1]);
            }
        }
    }
}
