package breaking.news.world;

/**
 * Names the card layout an adapter's items use.
 */
public final class EntryKey {
    /**
     * Inflated for every card in onCreateViewHolder.
     */
    public final int layoutId;

    public EntryKey(int layoutId) {
        this.layoutId = layoutId;
    }
}
