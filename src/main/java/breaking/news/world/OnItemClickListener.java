/*
 * Called with the tapped view and its card's holder.
 */
package breaking.news.world;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, EntryViewHolder viewHolder);
}
