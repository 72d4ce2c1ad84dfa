package breaking.news.world;

/**
 * The card of one feed entry.
 */
public final class EntryItem extends ListItem {
    public static final class Builder extends ListItem.Builder {
        public Builder() {
            // Hands the builder an EntryItem to fill.
            super(new EntryItem());
        }
    }
}
