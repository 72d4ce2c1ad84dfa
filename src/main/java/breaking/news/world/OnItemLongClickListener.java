/*
 * Called on long press; returning true consumes the press.
 */
package breaking.news.world;

public interface OnItemLongClickListener {
    boolean onItemLongClick(EntryViewHolder viewHolder);
}
