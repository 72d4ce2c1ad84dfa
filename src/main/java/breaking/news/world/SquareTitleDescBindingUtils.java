package breaking.news.world;

/**
 * Binder of list_square_title_desc_date_01: image above the texts, date in the accent colour.
 */
public final class SquareTitleDescBindingUtils extends ItemBindingUtils {
    @Override
    protected void applyAccentColor(EntryViewHolder holder, int color) {
        // Only the date text takes the accent colour; the other texts keep the layout's colours.
        holder.date.setTextColor(color);
    }
}
